// Stand-in of the MOCDBLib plug-in, not the real one: a small working replacement that runs the SQL on SQLite.
package moc.MOCDBLib;

import java.sql.SQLException;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class MOCDBLib extends JavaPlugin {
	public void onEnable() {
	}

	public void onDisable() {
	}

	/**
	 * A connection to the database file of the setting mocdblib.file (a system property, by
	 * default minecraft.db in the working directory); null when it can't be opened.
	 */
	public DBConnector getMineCraftDB(String _name, Logger _log) {
		DBConnector retval = null;
		try {
			retval = new DBConnector( System.getProperty("mocdblib.file", "minecraft.db") );
		}
		catch (SQLException e) {
			_log.severe( "[MOCDBLib] Could not open the database for " + _name + ": " + e.getMessage() );
		}
		return retval;
	}
}
