// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	protected record Registration(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
	}

	protected Server server;
	protected LinkedHashMap<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	protected List<Registration> registrations = new ArrayList<Registration>();

	public PluginManager(Server _server) {
		server = _server;
	}

	public void loadPlugin(PluginDescriptionFile _pdf) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName(_pdf.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, _pdf);
		plugins.put(_pdf.getName(), plugin);
	}

	public JavaPlugin getPlugin(String _name) {
		return plugins.get(_name);
	}

	/**
	 * In load order.
	 */
	public Collection<JavaPlugin> getPlugins() {
		return plugins.values();
	}

	/**
	 * Stops the plug-in's tasks, calls its onDisable and drops its listeners.
	 */
	public void disablePlugin(JavaPlugin _plugin) {
		server.getScheduler().cancelTasks(_plugin);
		_plugin.onDisable();
		registrations.removeIf(r -> r.plugin() == _plugin);
	}

	public void registerEvent(Event.Type _type, Listener _listener, Event.Priority _priority, JavaPlugin _plugin) {
		registrations.add(new Registration(_type, _listener, _priority, _plugin));
		registrations.sort(Comparator.comparing(Registration::priority));
	}

	/**
	 * Calls the listeners of the event's type, lowest priority first; a listener's exception is
	 * printed and the next listener still runs.
	 */
	public void callEvent(Event _e) {
		for (Registration r : new ArrayList<Registration>(registrations)) {
			if (r.type() == _e.getType()) {
				try {
					// This stub calls listeners only for these eight event types, so a listener
					// registered for any other type is never called; the game server dispatches
					// every type.
					switch (r.type()) {
						case PLAYER_JOIN -> ((PlayerListener) r.listener()).onPlayerJoin((PlayerJoinEvent) _e);
						case PLAYER_KICK -> ((PlayerListener) r.listener()).onPlayerKick((PlayerKickEvent) _e);
						case PLAYER_QUIT -> ((PlayerListener) r.listener()).onPlayerQuit((PlayerQuitEvent) _e);
						case PLAYER_MOVE -> ((PlayerListener) r.listener()).onPlayerMove((PlayerMoveEvent) _e);
						case ENTITY_DEATH -> ((EntityListener) r.listener()).onEntityDeath((EntityDeathEvent) _e);
						case ENTITY_DAMAGE -> ((EntityListener) r.listener()).onEntityDamage((EntityDamageEvent) _e);
						case BLOCK_BREAK -> ((BlockListener) r.listener()).onBlockBreak((BlockBreakEvent) _e);
						case BLOCK_PLACE -> ((BlockListener) r.listener()).onBlockPlace((BlockPlaceEvent) _e);
					}
				}
				catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
