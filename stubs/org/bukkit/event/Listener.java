// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit.event;

public interface Listener {
}
