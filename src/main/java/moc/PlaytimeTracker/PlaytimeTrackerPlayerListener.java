/*
 * Keeps session tracking in step with players: a join logs the player in, a quit logs them out,
 * and each move adds its distance to the player's stats.
 */
package moc.PlaytimeTracker;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlaytimeTrackerPlayerListener extends PlayerListener {
	public PlaytimeTracker plugin;

	public PlaytimeTrackerPlayerListener(final PlaytimeTracker _instance) {
		plugin = _instance;
	}

	@Override
	public void onPlayerJoin (PlayerJoinEvent _e) {
		// log in the user that joined
		plugin.loginPlayer( _e.getPlayer().getName() );		
	}

	
	@Override
	public void onPlayerMove ( PlayerMoveEvent _e ) {
		// Reads the map directly rather than through getPlayerStat, so a missing player is logged
		// as a warning and logged in again. That move's distance is then not counted.
		PlaytimePlayerStat ps = plugin.loggedinplayers.get( _e.getPlayer().getName() );
		double d = _e.getTo().distance( _e.getFrom() );

		if ( ps!=null ) {
			ps.addMoved( _e.getPlayer(), d );
		}
		else {
			// we missed on the relog type event later on
			String name = _e.getPlayer().getName();

			plugin.log.warning( "[PlaytimeTracker] Could not find player '" + name + "' for on player move event. Readding them." );
			if (name!=null) {
				plugin.loginPlayer( name );
			}
		}
	}
	
	@Override
	public void onPlayerQuit( PlayerQuitEvent _e ) {
		// log out the user that left
		plugin.logoutPlayer( _e.getPlayer().getName() );		
	}
	
	@Override
	public void onPlayerKick( PlayerKickEvent _e ) {
	}

}
