// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	protected Entity damager;

	public EntityDamageByEntityEvent(Entity _damager, Entity _entity, int _damage) {
		super(_entity, _damage);
		damager = _damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
