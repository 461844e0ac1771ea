// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;

	// the host hands these in when it loads the plug-in
	public void initialize(Server _server, PluginDescriptionFile _description) {
		server = _server;
		description = _description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public boolean onCommand(CommandSender _sender, Command _cmd, String _label, String[] _args) {
		return false;
	}
}
