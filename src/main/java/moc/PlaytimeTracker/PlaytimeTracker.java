/*
 * Tracks how long each player plays and counts per-world activity, storing both in a database
 * reached through MOCDBLib. onEnable must succeed first: it gets the shared DBConnector, creates
 * the PT_timelog and per-world stats tables, registers the three listeners and starts a repeating
 * task that writes changed stats. A join inserts a login row and puts a fresh PlaytimePlayerStat
 * into loggedinplayers; a quit stamps the logout time, removes that entry and writes its stats;
 * onDisable does the same for everyone still present. The playtime command answers from the
 * session rows and from the in-memory stats of online players.
 */
package moc.PlaytimeTracker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import moc.MOCDBLib.DBConnector;
import moc.MOCDBLib.MOCDBLib;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;


/**
 * PlaytimeTracker for Bukkit
 *  
 */
public class PlaytimeTracker extends JavaPlugin {
	// sorts lists of [value, message] descending by value; values may be Long or Double
	public class CustomComparator implements Comparator<ArrayList> {
	    @Override
	    public int compare(ArrayList o1, ArrayList o2) {
	        // The arguments are swapped so larger values sort first: with [2.0, a] and [5.0, b]
	        // the result is positive, so b comes before a. Index 0 must hold a Number or the cast
	        // fails.
	        return Double.compare( ((Number) o2.get(0)).doubleValue(), ((Number) o1.get(0)).doubleValue() );
	    }	                                    
	}

	/**
	 * Table for per-player, per-world counters; cols is its column definition, handed to
	 * ensureTable in onEnable.
	 */
	static public String tablename = "PT_playerworldstats";
	/**
	 * The composite key (player, world) allows one counter row per player per world.
	 */
	static public String cols   = ( "player varchar(50) NOT NULL," +
	                                "world varchar(50) NOT NULL," +
	                                "died integer     DEFAULT 0," + 
	                                "pk integer       DEFAULT 0," +
	                                "hk integer       DEFAULT 0," +
	                                "fk integer       DEFAULT 0," +
	                                "bplace integer   DEFAULT 0," +
	                                "bdestroy integer DEFAULT 0," +
	                                "moved double     DEFAULT 0.0," +
	                                "PRIMARY KEY(player,world)" );
	
	protected Timer t;
	/**
	 * Stats of players now online, keyed by player name. loginPlayer fills it, logoutPlayer and
	 * logoutRemainingPlayers empty it, and the move listener and the top and user commands read
	 * it.
	 */
	protected Hashtable<String, PlaytimePlayerStat> loggedinplayers;
	public Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Each listener keeps this instance; they are registered in onEnable only when a database
	 * connector was obtained.
	 */
	private final PlaytimeTrackerPlayerListener playerListener = new PlaytimeTrackerPlayerListener(this);
	private final PlaytimeTrackerEntityListener entityListener = new PlaytimeTrackerEntityListener(this);
	private final PlaytimeTrackerBlockListener blockListener = new PlaytimeTrackerBlockListener(this);

	/**
	 * Stays null when onEnable fails, and onDisable then skips logout and closing.
	 */
	public DBConnector dbconnector;
	public String name = "PlaytimeTracker";
	
	protected MOCDBLib dbplugin;

	// lets try to share the db connector among the classes nicely by making a pointer to ourselves
	protected static PlaytimeTracker pt = null; 
	
	
	// ///////////////////////////////////////////////////////////////////////
	//
	// onEnable, onDisable, onCommand
	//
	// ///////////////////////////////////////////////////////////////////////

	public void onEnable() {
		// isgood gathers every failed precondition, so only one enabled or not-enabled message is
		// logged at the end.
		boolean isgood = true;
		
		//get a instance of the plugin manager so we can interact with other plugins and register our own
		PluginManager pm = getServer().getPluginManager();
		
		// get the MOCDBLib
		dbplugin = (MOCDBLib) pm.getPlugin("MOCDBLib");
		if ( dbplugin == null ) {
			log.severe( "[PlaytimeTracker] Failed to find MOCDBLib.jar in plugins. We need this so go to bukkit and download it." );
			isgood = false;
		}
		else {
			PluginDescriptionFile pdf = dbplugin.getDescription();
			// The dependency's version string is read as a whole integer, and below 5 the plugin
			// stays disabled.
			if ( Integer.valueOf( pdf.getVersion() ) < 5 ) {
				log.severe( "[PlaytimeTracker] Requires MOCDBLib.jar of at least version 5. Download the new one." );
				isgood = false;
			}
		}
		
		if ( isgood ) {
			dbconnector = dbplugin.getMineCraftDB( name, log );
			loggedinplayers = new Hashtable<String, PlaytimePlayerStat>();
			
			// A second enable only warns, then replaces the static pointer, so the flush task uses
			// the newest instance.
			if (pt != null) {
				log.warning( "[PlaytimeTracker] Warning: truing to start a new version of the pluging but one already running" );
			}
			pt = this;
			// PlaytimePlayerStat logs through this shared static logger.
			PlaytimePlayerStat.log = log;

			// set up our tables if not there.
			if ( dbconnector != null ) {
				
				dbconnector.getProperty( "tableid" );

				// Each login inserts a row here with logouttime left null until logoutPlayer fills
				// it, so a row with no logout time is an open session.
				dbconnector.ensureTable( "PT_timelog", "player varchar(50), logintime TIMESTAMP NULL default NULL, logouttime TIMESTAMP NULL default NULL" );
				dbconnector.ensureTable( PlaytimeTracker.tablename, PlaytimeTracker.cols );
				
				//register our events
				pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
				pm.registerEvent(Event.Type.PLAYER_KICK, playerListener, Event.Priority.Normal, this);
				pm.registerEvent(Event.Type.PLAYER_QUIT, playerListener, Event.Priority.Normal, this);
				pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener, Event.Priority.Lowest, this);

				// Register our events
				pm.registerEvent(Event.Type.ENTITY_DEATH, entityListener, Event.Priority.Normal, this);
				pm.registerEvent(Event.Type.ENTITY_DAMAGE, entityListener, Event.Priority.Normal, this);
				
				pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener, Event.Priority.Normal, this);
				pm.registerEvent(Event.Type.BLOCK_PLACE, blockListener, Event.Priority.Normal, this);
				
				// do a timered write of the player stats to the database
				getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable() {			
					@Override
					public void run() {
						// Runs on a scheduler thread rather than the server thread and reaches the
						// plugin through the static pt. The first run and each repeat come 200
						// ticks apart, about ten seconds at the normal 20 ticks per second.
						PlaytimeTracker.pt.writeDirtyPlayers();
					}					
				}, 1L * 200, 1L * 200);
			}
			else {
				// Without a connector no tables, listeners or flush task are set up.
				isgood = false;				
			}
		}

		if (isgood) {
			log.info( "[" + name + "] has been enabled! v" + this.getDescription().getVersion());			
		}
		else {
			log.severe( "[" + name + "] is not enabled!");						
		}
	}		

	public void onDisable() {
		if ( dbconnector != null ) {
			log.info( "[" + name + "] is now disabled!");
			
			// Players are logged out before the connection closes, because logout writes
			// timestamps and stats through it.
			this.logoutRemainingPlayers();
			
			// shutdown our connection
			dbconnector.closeConnection();
		}
	}
	
	/**
	 * This method is called whenever a command has been issued to the plugin
	 *
	 * @param _sender
	 *            Source of the command
	 * @param _cmd
	 *            Command which was executed
	 * @param _label
	 *            Alias of the command which was used
	 * @param _args
	 *            Passed command arguments
	 *            
	 * @return True if a valid command was sent
	 */
	public boolean onCommand(CommandSender _sender, Command _cmd, String _label, String[] _args) {
		// Returning false makes Bukkit show the command's usage text; each branch sets this to
		// true once it recognises its subcommand.
		boolean retval = false;		
		String msg = "";
		
		if ( _cmd.getName().equalsIgnoreCase("playtime") ) {
			if (_args.length == 0) {
				retval = false;
			}
			else {
				// Form: top [criteria] [count] [world]. Criteria defaults to online and count
				// defaults to 5.
				if ( _args[0].equalsIgnoreCase("top") ) {
					if ( _sender.hasPermission("PlaytimeTracker.top") ) {
						String   extraverbage = "";
						String   toptolist = "online";
						String   worldname = null;
						int      countsize = 5;
						
						ArrayList<ArrayList> alllist = new ArrayList<ArrayList>();
	
						if (_args.length > 1) {
							toptolist = _args[1];
						}
						if (_args.length > 2) {
							try {
								countsize = Integer.valueOf( _args[2] );
							} 
							catch(NumberFormatException _e) {
								// A non-numeric count turns the criteria into a value that no
								// branch accepts, so the sender gets the unknown-criteria error
								// instead.
								toptolist = "string for a number";
							}
						}
						if (_args.length > 3) {
							worldname = _args[3]; 
						}
						
						// total playtime of every player ever seen
						if (toptolist.equalsIgnoreCase("online") ) {
							// This criterion reads the database, so it ranks every player who has
							// a login row, online or not. Each entry is the [Long millis, message]
							// pair from getPlaytimeString.
							String sql = "select distinct player from PT_timelog;";
							retval = true;
							
							ResultSet rs = dbconnector.sqlSafeQuery( sql );
							
							try {
								while( rs.next() ) {
									alllist.add( this.getPlaytimeString( rs.getString(1) ) );
								}
								rs.getStatement().close();
							} 
							catch (SQLException e) {
								e.printStackTrace();
							}
						}
						else {
							extraverbage = " (online players only)";
							if (worldname!=null) {
								extraverbage = " " + worldname + extraverbage;
							}
							
							// get the list in the current players
							if (toptolist.equalsIgnoreCase("place")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("destroy")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("die")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("moved")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("pk")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("hk")) {
								retval = true;
							}
							else if (toptolist.equalsIgnoreCase("fk")) {
								retval = true;
							}
							else {
								_sender.sendMessage( "ERROR: Unknown criteria '" + toptolist + "'" );
							}
							
							// get results from onlineplayer list
							if (retval) {
								Enumeration<PlaytimePlayerStat> e = loggedinplayers.elements();
								while ( e.hasMoreElements() ) {
									PlaytimePlayerStat pps = e.nextElement();
									// worldname is null when no world argument was given, and it
									// is passed on as it is.
									double st = pps.getStat( toptolist, worldname );
									
									// Entries follow getPlaytimeString's [number, message] shape,
									// so one comparator sorts both kinds.
									ArrayList<Object> al = new ArrayList<Object>();
									al.add( new Double(st) );
									al.add( pps.getPlayer() + " " + toptolist + " : " + st );
									alllist.add(  al );
								}
							}						
						}
						
						if (retval) {
							Collections.sort( alllist, new CustomComparator() );
							Iterator<ArrayList> itr = alllist.iterator();
							int icounter = 1;
							
							// The header shows the requested count even when fewer entries exist;
							// the loop stops at whichever runs out first, so count 5 with 3
							// entries prints 3 lines.
							_sender.sendMessage( "Top " + countsize + ": " + toptolist + extraverbage );
							
							_sender.sendMessage( "==============================" );
							while (itr.hasNext() && (icounter<=countsize)) {
								ArrayList<Object> longandmsg = itr.next();
								_sender.sendMessage( icounter + ") " + longandmsg.get(1) );
								icounter += 1;
							}
						}
					}
					else {
						_sender.sendMessage( "You don't have permission to PlaytimeTracker.top" );						
					}
				}
				else if ( (_args.length == 3) && (_args[0].equalsIgnoreCase("user")) ) {
					// show an online player's stats for a world
					String world   = _args[2];
					// Needs exactly: user <name> <world>. PlaytimeTracker.player allows any name,
					// while .self allows only a Player asking about their own name with exact
					// case.
					String user = _args[1];
					// The command counts as handled even when neither permission passes; in that
					// case nothing is sent.
					retval = true;
					boolean flag = false;

					if ( _sender.hasPermission("PlaytimeTracker.player") ) {
						flag = true;
					}
					else if ( _sender.hasPermission("PlaytimeTracker.self") ) {
						if (_sender instanceof Player) {
							Player pl = (Player) _sender;
							if ( pl.getName().equals(user)) {
									flag = true;
							}
						}
					}
					
					if (flag) {
						flag = false;
	
						// Only online players are in loggedinplayers, so an offline player and an
						// unknown world both reach the no-data message.
						PlaytimePlayerStat pps = this.loggedinplayers.get( user );
						if ( pps != null && pps.isWorld( world ) ) {
							flag = true;
							PlaytimePlayerStatWorld ppsw = pps.getWorld( world );
							
							msg = user + ":" + world + ": died=" + ppsw.died + " killed( pvp=" + ppsw.pk + ", hostiles=" + ppsw.hk + ", friendly=" + ppsw.fk + " )";
							_sender.sendMessage( msg );
							
							msg = user + ":" + world + ": blocks( placed=" + ppsw.bplace + ", destroyed=" + ppsw.bdestroy + ")  " +
							      "moved=" + String.format( "%.2f", ppsw.moved );
							_sender.sendMessage( msg );
						}
						if (!flag) {
							_sender.sendMessage("[PlaytimeTracker] No data for world '" + world + "' for '" + user + "'.");
						}
					}
				}
				else if ( (_args.length == 1) && (_args[0].equalsIgnoreCase("sumall")) ) {
					retval = true;
					if ( _sender.hasPermission("PlaytimeTracker.all") ) {
						// Lists one total per player who has any login row, using the message at
						// index 1.
						String sql = "select distinct player from PT_timelog;";
						ResultSet rs = dbconnector.sqlSafeQuery( sql );
						
						try {
							while( rs.next() ) {
								msg = (String) this.getPlaytimeString( rs.getString(1) ).get(1);
								_sender.sendMessage( msg );
							}
							rs.getStatement().close();
						} 
						catch (SQLException e) {
							e.printStackTrace();
						}
						
						retval = true;
					}
					else {
						_sender.sendMessage( "You don't have permission (PlaytimeTracker.all)." );						
					}					
				}
				else if ( _args[0].equalsIgnoreCase("sum") ) {
					String chk = null;
					retval = true;
					// Any argument count other than 2 falls to the sender branch, which a console
					// sender, not being a Player, has no name for.
					if ( _args.length==2 ) {
						// this is a player name possiblity
						if (_sender.hasPermission("PlaytimeTracker.player")) {
							chk = _args[1];
						}
					}
					else {
						// the sender themselves
						if ( _sender.hasPermission("PlaytimeTracker.self") && (_sender instanceof Player) ) {
							chk = ((Player) _sender).getName();
						}						
					}

					if (chk != null) {
						// Index 1 holds the message on both the normal path and the SQLException
						// path of getPlaytimeString.
						msg = (String) this.getPlaytimeString( chk ).get(1);
						_sender.sendMessage(msg);							
					}
					else {
						_sender.sendMessage( "You don't have permission (either PlaytimeTracker.player or .self)." );
					}
				}
				else if ( (_args.length == 1) && (_args[0].equalsIgnoreCase("lastonall")) ) {
					retval = true;
					if ( _sender.hasPermission("PlaytimeTracker.all") ) {
						// The inner query orders logins newest first and the outer one groups by
						// player, so one row per player is listed. With select * the columns come
						// back in PT_timelog's order: player, logintime, logouttime.
						String sql = "select * from (select * from PT_timelog order by logintime desc ) t group by player;";
						ResultSet rs = dbconnector.sqlSafeQuery( sql );
						
						try {
							while( rs.next() ) {
								msg = this.getOnOffStringMulti( rs.getString(1), rs.getString(2), rs.getString(3) );
								_sender.sendMessage( msg );
							}
							rs.getStatement().close();
						} 
						catch (SQLException e) {
							e.printStackTrace();
						}
						
						retval = true;
					}
					else {
						_sender.sendMessage( "You don't have permission. (PlaytimeTracker.all)" );						
					}					
				}
				else if ( _args[0].equalsIgnoreCase("laston") ) {
					// Unlike sum, laston and full leave retval false when no name is allowed, so
					// the usage text follows the permission message.
					String chk = null;		
					if ( _args.length==2 ) {
						// this is a player name possiblity
						if (_sender.hasPermission("PlaytimeTracker.player")) {
							chk = _args[1];
						}
					}
					else {
						// the sender themselves
						if ( _sender.hasPermission("PlaytimeTracker.self") && (_sender instanceof Player) ) {
							chk = ((Player) _sender).getName();
						}						
					}
					
					
					if (chk != null) {
						msg = this.getOnOffString(chk);
						_sender.sendMessage(msg);
						retval = true;
					}
					else {
						_sender.sendMessage( "You don't have permission (either PlaytimeTracker.player or .self)." );
					}
				}
				else if ( _args[0].equalsIgnoreCase("full") ) {
					String chk = null;		
					if ( _args.length==2 ) {
						// this is a player name possiblity
						if (_sender.hasPermission("PlaytimeTracker.player")) {
							chk = _args[1];
						}
					}
					else {
						// the sender themselves
						if ( _sender.hasPermission("PlaytimeTracker.self") && (_sender instanceof Player) ) {
							chk = ((Player) _sender).getName();
						}						
					}
					
					
					if (chk != null) {
						// full joins laston and sum for one player: the last-session line first,
						// then total playtime.
						msg = this.getOnOffString(chk);
						_sender.sendMessage(msg);

						msg = (String) this.getPlaytimeString( chk ).get(1);
						_sender.sendMessage(msg);
						
						retval = true;
					}
					else {
						_sender.sendMessage( "You don't have permission (either PlaytimeTracker.player or .self)." );
					}
				}
			}
		}

		return retval;
	}


	// =======================================================================
	//
	// getOnOffString, getOnOffStringMulti, getPlaytimeString
	//
	// =======================================================================

	protected String getOnOffString( String _player ) {
		// Returned only if reading the result throws; otherwise the newest row, or its absence,
		// goes through getOnOffStringMulti.
		String retval = "Unknown for " + _player;
		// Descending login time with limit 1 picks the most recent session.
		String sql = "select player,logintime,logouttime from PT_timelog where player=? order by logintime desc limit 1;";
		PreparedStatement p = dbconnector.prepareStatement( sql );

		try {
			p.setString( 1, _player );
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		ResultSet rs = dbconnector.sqlQuery( p );		
		
		try {
			if ( rs.next() ) {
				retval = this.getOnOffStringMulti( rs.getString(1), rs.getString(2), rs.getString(3) );
			}
			else {
				// With no rows, a null login time gives the same Unknown message.
				retval = this.getOnOffStringMulti( _player, null, null );
			}
			p.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Example: (P, t1, null) gives "P last on: t1 still on", and (P, t1, t2) gives "P last on: t1
	 * off: t2". A null login time gives "Unknown for P".
	 */
	protected String getOnOffStringMulti( String _player, String _laston, String _lastoff ) {
		String retval = "Unknown for " + _player;

		if (_laston != null) {
			retval = _player + " last on: " + _laston;

			if ( _lastoff != null ) {
				retval += " off: " + _lastoff;				
			}
			else {
				retval += " still on";
			}
		}
	
		return retval;
	}
	
	/**
	 * Returns [Long total milliseconds, String message]; callers sort on index 0 and print index
	 * 1.
	 */
	protected ArrayList<Object> getPlaytimeString( String _player ) {
		ArrayList<Object> retval = new ArrayList<Object>();
		// Every session row for the player is read, and no order is requested.
		String sql = "select logintime,logouttime from PT_timelog where player=?;";
		PreparedStatement p = dbconnector.prepareStatement( sql );

		try {
			p.setString( 1, _player );
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		ResultSet rs = dbconnector.sqlQuery( p );		
		

		try {
			Timestamp t1;
			Timestamp t2;
			// A player with no rows stays at 0 and gets the "has logged on" message.
			long      diff = 0;
			long lastdiff = 0;
			
			while ( rs.next() ) {
				// lastdiff is reset on each row, so an open session adds to the total only when it
				// is the last row read.
				lastdiff = 0;
				
				try {
					t1 = dbconnector.getTimestamp(rs,1);
				}
				catch(NullPointerException _n) {
					// A login time the connector cannot read counts as the epoch.
					t1 = new Timestamp(0);
				}
				try {
					t2 = dbconnector.getTimestamp(rs,2);
					if (t2==null) {
						// A null logout time becomes the epoch, which is before any later login,
						// so the row is treated as still open below.
						t2 = new Timestamp(0);
					}
				}
				catch(NullPointerException _n) {
					t2 = new Timestamp(0);
				}
				
				if ( t2.before(t1) ) {
					// session still open: measure up to the current database time
					ResultSet rrs = dbconnector.sqlSafeQuery( "select CURRENT_TIMESTAMP;" );
					rrs.next();
		        	t2 = dbconnector.getTimestamp( rrs, 1 );
		        	rrs.getStatement().close();
		        	lastdiff = Math.abs( t2.getTime() - t1.getTime() ); 
				}
				else {
					diff += Math.abs( t2.getTime() - t1.getTime() );
				}				
			}
			p.close();
			
			diff += lastdiff;
			retval.add( new Long(diff) );

			// Example: 90061000 ms prints 1 d 1 hrs 1 m 1 s, since each unit below days is taken
			// modulo the next larger one. %-12.11s cuts the name to 11 characters and pads it to
			// 12.
			if ( diff > 0 ) {
				StringBuilder sb = new StringBuilder();
				Formatter f = new Formatter( sb, Locale.US);
				
				f.format( "%-12.11s: %5d d  %2d hrs  %2d m  %2d s", _player,
				      TimeUnit.MILLISECONDS.toDays( diff ),
				      TimeUnit.MILLISECONDS.toHours( diff ) % 24,
				      TimeUnit.MILLISECONDS.toMinutes( diff ) % 60,
				      TimeUnit.MILLISECONDS.toSeconds( diff ) % 60 );
				retval.add( sb.toString() );
			}
			else {
				retval.add( "No " + _player + " has logged on." );
			}			
		} 
		catch (SQLException e) {
			e.printStackTrace();
			// nothing was added yet, and callers read the message at index 1
			retval.add( new Long(0) );
			retval.add( "Unknown for " + _player );
		}
	
		
		return retval;
	}
	
	
	// =======================================================================
	//
	// writeDirtyPlayers, logoutRemainingPlayers, logoutPlayer, loginPlayer, getPlayerStat
	//
	// =======================================================================
	public void writeDirtyPlayers() {
		// Called by the repeating scheduler task; only stats flagged dirty are written.
		Enumeration<PlaytimePlayerStat> e = loggedinplayers.elements();
		
		while ( e.hasMoreElements() ) {
			PlaytimePlayerStat ps = e.nextElement();
			if ( ps.isDirty() ) {
				ps.writeToDB();
			}
		}
	}

	public void logoutRemainingPlayers() {
		// Each name goes through logoutPlayer, which closes its session, removes it from the map
		// and writes its stats; afterwards the map is replaced by an empty one.
		Enumeration<String> e = loggedinplayers.keys();
		
		while ( e.hasMoreElements() ) {
			this.logoutPlayer( e.nextElement() );
		}
		
		// clear out the logged in players
		this.loggedinplayers = new Hashtable<String,PlaytimePlayerStat>();
	}
	
	
	protected void logoutPlayer( String _playername ) {
		// The newest login row is the one closed, and its logout time comes from the database
		// clock, like logintime in loginPlayer.
		String   sql = "select player,logintime from PT_timelog where player=? order by logintime desc limit 1;";
		PreparedStatement p = dbconnector.prepareStatement( sql );
		try {
			p.setString( 1, _playername );
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		ResultSet rs = dbconnector.sqlQuery( p );
		
		try {
			// With no login row, next() is false and getString throws, so the catch skips the
			// update; the in-memory stats are still removed and written below.
			rs.next();
			String ts = rs.getString("logintime");
			PreparedStatement u = dbconnector.prepareStatement( "update PT_timelog set logouttime=CURRENT_TIMESTAMP where player=? and logintime=?;" );
			u.setString( 1, _playername );
			// The row is matched by player and by the login time string as it was read back.
			u.setString( 2, ts );
			u.executeUpdate();
			u.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			rs.close();
			p.close();
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}                                               

		// clean up our stats logger
		PlaytimePlayerStat pps = loggedinplayers.remove( _playername );
		// null for a player missing from loggedinplayers, who has no stats to write
		if ( pps != null ) {
			pps.writeToDB();		
		}
	}	
	
	public void loginPlayer( String _player ) {
		// log them into the database
		PreparedStatement p = dbconnector.prepareStatement( "insert into PT_timelog (player,logintime) values(?,CURRENT_TIMESTAMP);" );
		try {
			p.setString( 1, _player );
			p.executeUpdate();
			p.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}

		// initalized the player stats
		loggedinplayers.put( _player, new PlaytimePlayerStat( _player, this.dbconnector ) );
	}

	/**
	 * The stats of a logged in player; one missing from loggedinplayers (a missed relog) is logged
	 * in again, as a move does.
	 */
	public PlaytimePlayerStat getPlayerStat( String _player ) {
		PlaytimePlayerStat retval = loggedinplayers.get( _player );
		if ( retval == null ) {
			// This also inserts a new PT_timelog login row for the player.
			this.loginPlayer( _player );
			retval = loggedinplayers.get( _player );
		}
		return retval;
	}

}
