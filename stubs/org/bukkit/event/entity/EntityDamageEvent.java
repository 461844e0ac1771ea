// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	protected Entity entity;
	protected int damage;
	protected boolean cancelled = false;

	public EntityDamageEvent(Entity _entity, int _damage) {
		super(Type.ENTITY_DAMAGE);
		entity = _entity;
		damage = _damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public int getDamage() {
		return damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean _cancel) {
		cancelled = _cancel;
	}
}
