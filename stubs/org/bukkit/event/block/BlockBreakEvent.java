// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BlockBreakEvent extends PlayerEvent {
	public BlockBreakEvent(Player _player) {
		super(Type.BLOCK_BREAK, _player);
	}
}
