// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
}
