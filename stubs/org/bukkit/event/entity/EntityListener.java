// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.entity;

import org.bukkit.event.Listener;

public class EntityListener implements Listener {
	public void onEntityDeath(EntityDeathEvent _e) {
	}

	public void onEntityDamage(EntityDamageEvent _e) {
	}
}
