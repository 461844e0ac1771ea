/*
 * Keeps one player's statistics split by world name, backed by rows of the tracker table. The
 * constructor queries every world stored for the player and loads each through getWorld, which
 * builds a PlaytimePlayerStatWorld that reads or inserts its own row. Event methods route each
 * event to the counters of the world the player is in and mark this object dirty. getStat either
 * sums a stat over the cached worlds or reads one world, and writeToDB asks each cached world to
 * save itself.
 */
package moc.PlaytimeTracker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import moc.MOCDBLib.DBConnector;

import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Squid;

public class PlaytimePlayerStat {
	public static Logger log;
	private boolean dirty = false;
	private String player;
	private DBConnector db;

	protected HashMap<String, PlaytimePlayerStatWorld> perworldstats = new HashMap<String, PlaytimePlayerStatWorld>();

	public boolean isDirty() {
		return dirty;
	}

	public String getPlayer() {
		return player;
	}

	public void addBPlaced(Player _p) {
		this.getWorld(_p.getWorld().getName()).addBlockPlaced();
		dirty = true;
	}

	public void addBDestroyed(Player _p) {
		this.getWorld(_p.getWorld().getName()).addBlockDestroyed();
		dirty = true;
	}

	public void addMoved(Player _p, double _move) {
		this.getWorld(_p.getWorld().getName()).addMoved(_move);
		dirty = true;
	}

	public void addDied(Player _p) {
		this.getWorld(_p.getWorld().getName()).addDied();
		dirty = true;
	}

	/**
	 * Kills are counted in the attacker's world, not the defender's.
	 */
	public void addKill(Player _p, LivingEntity _defender) {
		if(_defender instanceof Player ) {
			this.getWorld(_p.getWorld().getName()).addPlayerKill();
		} else if(_defender instanceof Animals || _defender instanceof Squid ) {
			this.getWorld(_p.getWorld().getName()).addFriendlyKill();
		} else {
			// everything that is neither a player nor an animal/squid counts as hostile
			this.getWorld(_p.getWorld().getName()).addHostileKill();
		}
		dirty = true;
	}
	
	public double getStat(String _stat) {
		return getStat(_stat, null);
	}
	
	/**
	 * A null world sums only worlds already in the map, so with place 3 in one world and 5 in
	 * another the result is 8. An unknown stat name adds 0 for every world.
	 */
	public double getStat(String _stat, String _world) {
		double retval = 0;
		if(_world ==null ) {
			Collection<PlaytimePlayerStatWorld> e = perworldstats.values();
			Iterator<PlaytimePlayerStatWorld> itr = e.iterator();
			while (itr.hasNext()) {
				retval += itr.next().getStat(_stat);
			}
			
			return retval;
		}
		// A named world goes through getWorld, so asking about a world the player never visited
		// inserts a zeroed row and returns 0.
		PlaytimePlayerStatWorld w = getWorld(_world);
		retval += w.getStat(_stat);
		return retval;
	}
	
	public PlaytimePlayerStat(String _player, DBConnector _db) {
		player = _player;
		db = _db;
		// Preloading every stored world here is what lets the null-world sum in getStat include
		// worlds the player has not touched this session.
		PreparedStatement ps = db.prepareStatement("SELECT world from " + PlaytimeTracker.tablename + " WHERE player=?;");
		try {
			ps.setString(1, player);
			ResultSet rs = db.sqlQuery(ps);
			// Each row causes a second query per world inside getWorld, which reads that world's
			// counters.
			while(rs.next())
				getWorld(rs.getString("world"));
			ps.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		
	}

	protected boolean isWorld(String _world) {
		boolean retval = false;
		
		// Checks only the in-memory map, not the database.
		if(perworldstats.get(_world) != null)
			retval = true;
		
		return retval;
	}
	
	/**
	 * Never returns null: a missing world is built, which reads or inserts its row, and cached once
	 * that row is read.
	 */
	protected PlaytimePlayerStatWorld getWorld(String _world) {
		PlaytimePlayerStatWorld retval;
		
		retval = perworldstats.get(_world);
		
		if(retval == null) {
			// CRAP, need to Data from the DB
			retval = new PlaytimePlayerStatWorld(db, player, _world);
			// writeToDB iterates this map, so only worlds cached here are ever written.
			if (retval.loaded)
				perworldstats.put(_world, retval);
		}

		return retval;
	}

	public void writeToDB () {
		PlaytimePlayerStatWorld ppsw;
		
		Iterator<PlaytimePlayerStatWorld> worlds = perworldstats.values().iterator();
		
		while (worlds.hasNext()) {
			ppsw = worlds.next();
			ppsw.writeToDB(db, player);
		}
		// Each world skips its UPDATE when its own dirty flag is clear, so only changed worlds
		// reach the database.
		dirty = false;
	}
}
