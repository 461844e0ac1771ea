// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BlockPlaceEvent extends PlayerEvent {
	public BlockPlaceEvent(Player _player) {
		super(Type.BLOCK_PLACE, _player);
	}
}
