// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerJoin(PlayerJoinEvent _e) {
	}

	public void onPlayerKick(PlayerKickEvent _e) {
	}

	public void onPlayerQuit(PlayerQuitEvent _e) {
	}

	public void onPlayerMove(PlayerMoveEvent _e) {
	}
}
