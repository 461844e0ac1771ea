// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

public class BlockListener implements Listener {
	public void onBlockBreak(BlockBreakEvent _e) {
	}

	public void onBlockPlace(BlockPlaceEvent _e) {
	}
}
