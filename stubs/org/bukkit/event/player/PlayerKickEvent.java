// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player _player) {
		super(Type.PLAYER_KICK, _player);
	}
}
