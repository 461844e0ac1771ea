// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	protected Map<String, Object> yml;

	public PluginDescriptionFile(InputStream _in) {
		yml = new Yaml().load(_in);
	}

	public String getName() {
		// A plugin.yml without a name gives the text "null" here, while Bukkit rejects such a file
		// when reading it.
		return String.valueOf(yml.get("name"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> entry(String _section, String _name) {
		Map<String, Map<String, Object>> section = (Map<String, Map<String, Object>>) yml.get(_section);
		return (section == null) ? null : section.get(_name);
	}

	/**
	 * The usage line of one of the plug-in's commands; null when the plug-in has no such command.
	 */
	public String getUsage(String _command) {
		Map<String, Object> command = entry("commands", _command);
		return (command == null) ? null : String.valueOf(command.getOrDefault("usage", ""));
	}

	/**
	 * True when plugin.yml gives the permission to every player (default: true).
	 */
	public boolean isDefaultPermission(String _perm) {
		Map<String, Object> perm = entry("permissions", _perm);
		return (perm != null) && Boolean.TRUE.equals(perm.get("default"));
	}
}
