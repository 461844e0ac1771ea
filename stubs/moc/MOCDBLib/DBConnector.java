// Stand-in of the MOCDBLib plug-in, not the real one: a small working replacement that runs the SQL on SQLite.
package moc.MOCDBLib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One JDBC connection to a SQLite file. The query methods print an SQL error and give null.
 */
public class DBConnector {
	protected Connection conn;

	public DBConnector(String _file) throws SQLException {
		conn = DriverManager.getConnection( "jdbc:sqlite:" + _file );
	}

	/**
	 * The settings are the system properties named mocdblib.<name>.
	 */
	public String getProperty(String _name) {
		return System.getProperty( "mocdblib." + _name );
	}

	public PreparedStatement prepareStatement(String _sql) {
		PreparedStatement retval = null;
		try {
			retval = conn.prepareStatement( _sql );
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	public ResultSet sqlQuery(PreparedStatement _p) {
		ResultSet retval = null;
		try {
			retval = _p.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	public ResultSet sqlSafeQuery(String _sql) {
		ResultSet retval = null;
		try {
			retval = conn.createStatement().executeQuery( _sql );
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	public void ensureTable(String _table, String _cols) {
		try {
			conn.createStatement().executeUpdate( "CREATE TABLE IF NOT EXISTS " + _table + " (" + _cols + ");" );
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public String getDBSpecific_INSERT_ORIGNORE() {
		return "OR IGNORE";
	}

	/**
	 * Reads the column's text (SQLite keeps CURRENT_TIMESTAMP as yyyy-mm-dd hh:mm:ss); null for NULL.
	 */
	public Timestamp getTimestamp(ResultSet _rs, int _col) throws SQLException {
		String s = _rs.getString( _col );
		return (s == null) ? null : Timestamp.valueOf( s );
	}

	public void closeConnection() {
		try {
			conn.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
