// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_JOIN, PLAYER_KICK, PLAYER_QUIT, PLAYER_MOVE, ENTITY_DEATH, ENTITY_DAMAGE, BLOCK_BREAK, BLOCK_PLACE
	}

	// listeners of a type are called in this order
	public enum Priority {
		/**
		 * Bukkit's Priority also has Low, High, Highest and Monitor, but this stub has only these
		 * two.
		 */
		Lowest, Normal
	}

	protected Type type;

	public Event(Type _type) {
		type = _type;
	}

	public Type getType() {
		return type;
	}
}
