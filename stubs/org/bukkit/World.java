// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit;

public class World {
	protected String name;

	public World(String _name) {
		name = _name;
	}

	public String getName() {
		return name;
	}
}
