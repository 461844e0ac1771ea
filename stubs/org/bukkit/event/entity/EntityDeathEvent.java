// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
	protected Entity entity;

	public EntityDeathEvent(Entity _entity) {
		super(Type.ENTITY_DEATH);
		entity = _entity;
	}

	public Entity getEntity() {
		return entity;
	}
}
