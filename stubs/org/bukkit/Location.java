// Stand-in of the game server's API, not the real one: only what PlaytimeTracker and the console call.
package org.bukkit;

public class Location {
	protected World world;
	protected double x, y, z;

	public Location(World _world, double _x, double _y, double _z) {
		world = _world;
		x = _x;
		y = _y;
		z = _z;
	}

	public World getWorld() {
		return world;
	}

	public double distance(Location _o) {
		return Math.sqrt( (x - _o.x) * (x - _o.x) + (y - _o.y) * (y - _o.y) + (z - _o.z) * (z - _o.z) );
	}
}
