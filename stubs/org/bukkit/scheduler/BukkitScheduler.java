// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.scheduler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	// one timer thread per plug-in, so that its tasks end with it
	protected HashMap<JavaPlugin, Timer> timers = new HashMap<JavaPlugin, Timer>();

	/**
	 * Runs the task off the main thread, first after _delay ticks and then every _period ticks of
	 * 50 ms.
	 */
	public void scheduleAsyncRepeatingTask(JavaPlugin _plugin, Runnable _task, long _delay, long _period) {
		// Unlike Bukkit, this stub returns no task id.
		timers.computeIfAbsent(_plugin, p -> new Timer(true)).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				_task.run();
			}
		}, _delay * 50, _period * 50);
	}

	public void cancelTasks(JavaPlugin _plugin) {
		Timer t = timers.remove(_plugin);
		if (t != null) {
			t.cancel();
		}
	}
}
