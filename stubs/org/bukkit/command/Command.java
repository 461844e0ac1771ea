// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.command;

public class Command {
	protected String name;

	public Command(String _name) {
		name = _name;
	}

	public String getName() {
		return name;
	}
}
