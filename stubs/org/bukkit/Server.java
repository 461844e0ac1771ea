// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	protected PluginManager pluginManager = new PluginManager(this);
	protected BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Hands the line to the plug-in that has its command; when onCommand returns false the sender
	 * gets the usage from plugin.yml. An exception is printed and the server goes on.
	 */
	public boolean dispatchCommand(CommandSender _sender, String _line) {
		boolean retval = false;
		String[] words = _line.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);

		for (JavaPlugin p : pluginManager.getPlugins()) {
			String usage = p.getDescription().getUsage(words[0]);
			if (!retval && usage != null) {
				retval = true;
				try {
					if (!p.onCommand(_sender, new Command(words[0]), words[0], args)) {
						_sender.sendMessage(usage.replace("<command>", words[0]));
					}
				}
				catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return retval;
	}
}
