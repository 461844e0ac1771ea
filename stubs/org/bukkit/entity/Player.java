// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
	public String getName();

	public World getWorld();
}
