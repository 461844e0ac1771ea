/*
 * Holds one player's counters for one world, mirroring the table row keyed by player and world.
 * The constructor reads that row or, when none is found, inserts an empty one and starts from
 * zero. The add methods bump a counter and set dirty, writeToDB pushes all seven counters in a
 * single UPDATE and clears dirty, and getStat maps a case-insensitive stat name to a counter.
 */
package moc.PlaytimeTracker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import moc.MOCDBLib.DBConnector;

public class PlaytimePlayerStatWorld {
	public String world;

	protected boolean dirty = false;
	// false when the row could not be read, so these counters do not hold the stored totals
	protected boolean loaded = false;

	protected int bplace;
	protected int bdestroy;
	protected int died;

	protected int pk;
	protected int hk;
	protected int fk;
	protected double moved;

	public PlaytimePlayerStatWorld(DBConnector _db, String _player, String _world) {
		ResultSet rs;
		world = _world;

		PreparedStatement getplayerworldstats = _db.prepareStatement("SELECT * from " + PlaytimeTracker.tablename + " WHERE player=? and world=?;");

		try {
			getplayerworldstats.setString(1, _player);
			getplayerworldstats.setString(2, world);
			rs = _db.sqlQuery(getplayerworldstats);
			// A null result set also takes the else branch, so the insert runs, but loaded then
			// stays false.
			if (rs != null && rs.next()) {
				// we're Good Just read the values from the server
				bplace	= rs.getInt("bplace");
				bdestroy= rs.getInt("bdestroy");
				moved   = rs.getDouble("moved");				
				died	= rs.getInt("died");
				pk		= rs.getInt("pk");
				hk		= rs.getInt("hk");
				fk		= rs.getInt("fk");
			} else {
				// CRAP, need to Add this player and world to the Database for the tally's
				hk		= 0;
				fk		= 0;
				pk		= 0;
				bdestroy= 0;
				bplace	= 0;
				moved	= 0;
				// The connector supplies the database's insert-or-ignore keyword, so an existing
				// row for this player and world is left as is instead of failing.
				PreparedStatement s = _db.prepareStatement("INSERT "+_db.getDBSpecific_INSERT_ORIGNORE()+" INTO "+ PlaytimeTracker.tablename +" " +
						"( player,world ) " +
						"VALUES (?, ? );");
				s.setString(1, _player);
				s.setString(2, world);
				s.executeUpdate();
				s.close();
			}
			getplayerworldstats.close();
			// Reached only when no SQLException was thrown; any exception above leaves loaded
			// false.
			loaded = (rs != null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addBlockPlaced() {
		bplace++;		
		dirty = true;
	}

	public void addBlockDestroyed() {
		bdestroy++;
		dirty = true;
	}

	public void addDied() {
		died++;		
		dirty = true;
	}

	public void addPlayerKill() {
		pk++;		
		dirty = true;
	}

	public void addHostileKill() {
		hk++;		
		dirty = true;
	}

	public void addFriendlyKill() {
		fk++;		
		dirty = true;
	}

	public void addMoved(double _moved) {
		moved += _moved;
		dirty = true;
	}

	public void writeToDB (DBConnector _dbc, String _player) {
		// Without this check every save would rewrite unchanged rows.
		if(dirty){
			// Counters are written into the SQL text as numbers; only player and world are bound
			// as parameters.
			PreparedStatement s = _dbc.prepareStatement("UPDATE "+ PlaytimeTracker.tablename + " " +
					"SET " +
					" bplace=" + bplace + 
					", bdestroy="+ bdestroy +
					", moved="+ moved +
					", pk="+ pk +
					", hk="+ hk +
					", fk="+ fk +
					", died="+ died +
					" WHERE player=? and world=?;");
			try {
				s.setString(1, _player);
				s.setString(2, world);
				s.executeUpdate();
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			dirty = false;
		}
	}
	/**
	 * Names match case-insensitively, so "PLACE" returns bplace; "die" reads died, and any other
	 * name returns 0.0.
	 */
	public double getStat(String _stat) {
        double retval = 0.0;
        if(_stat.equalsIgnoreCase("place")) {
        	retval = bplace;
        } else if (_stat.equalsIgnoreCase("destroy")) {
        	retval = bdestroy;
        } else if (_stat.equalsIgnoreCase("die")) {
        	retval = died;
        } else if (_stat.equalsIgnoreCase("pk")) {
        	retval = pk;
        } else if (_stat.equalsIgnoreCase("hk")) {
        	retval = hk;
        } else if (_stat.equalsIgnoreCase("fk")) {
        	retval = fk;
        } else if (_stat.equalsIgnoreCase("moved")) {
        	retval = moved;
        }

        return retval;
	}
}
