// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
	protected Location from;
	protected Location to;

	public PlayerMoveEvent(Player _player, Location _from, Location _to) {
		super(Type.PLAYER_MOVE, _player);
		from = _from;
		to = _to;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}
}
