package moc.PlaytimeTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import console.ConsoleServer;

/**
 * Starts the console server on a temporary database, types lines into it and reads what it
 * printed and what the tables hold.
 */
abstract class ConsoleTestBase {
	@TempDir
	Path dir;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	ConsoleServer console;

	void start(String _mocdblibVersion) throws Exception {
		// The MOCDBLib stub opens the file named here, so each test gets a fresh database. It must
		// be set before start enables the plug-in.
		System.setProperty( "mocdblib.file", dir.resolve( "test.db" ).toString() );
		console = new ConsoleServer( new PrintStream( printed, true ) );
		console.start( _mocdblibVersion );
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/**
	 * Disables and enables the plug-in again, which leaves the online players out of its table.
	 */
	void reenable() {
		JavaPlugin pt = console.server.getPluginManager().getPlugin( "PlaytimeTracker" );
		console.server.getPluginManager().disablePlugin( pt );
		pt.onEnable();
	}

	/**
	 * Types the lines and gives what they printed.
	 */
	String run(String... _lines) {
		// Only output after this offset is returned, so the enable messages and earlier lines are
		// left out.
		int from = printed.size();
		for (String l : _lines) {
			console.line( l );
		}
		return printed.toString().substring( from );
	}

	/**
	 * The first column of every row, one row a line.
	 */
	String query(String _sql) throws SQLException {
		StringBuilder retval = new StringBuilder();
		try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery( _sql )) {
			while (rs.next()) {
				retval.append( rs.getString( 1 ) ).append( "\n" );
			}
		}
		return retval.toString();
	}

	void update(String _sql) throws SQLException {
		try (Connection c = db(); Statement s = c.createStatement()) {
			s.executeUpdate( _sql );
		}
	}

	Connection db() throws SQLException {
		// This is the same file as in start, on a connection of its own.
		return DriverManager.getConnection( "jdbc:sqlite:" + dir.resolve( "test.db" ) );
	}
}
