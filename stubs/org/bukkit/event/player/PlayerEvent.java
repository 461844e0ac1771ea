// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerEvent extends Event {
	protected Player player;

	public PlayerEvent(Type _type, Player _player) {
		super(_type);
		player = _player;
	}

	public Player getPlayer() {
		return player;
	}
}
