// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.command;

public interface CommandSender {
	public void sendMessage(String _msg);

	public boolean hasPermission(String _perm);
}
