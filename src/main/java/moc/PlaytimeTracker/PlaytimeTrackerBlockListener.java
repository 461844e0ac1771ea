/*
 * Counts block breaks and placements per player. Each event fetches the player's stats through
 * getPlayerStat, which logs an untracked player in first, then passes the Player to the matching
 * counter.
 */
package moc.PlaytimeTracker;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class PlaytimeTrackerBlockListener extends BlockListener {
	protected PlaytimeTracker plugin;

	public PlaytimeTrackerBlockListener(final PlaytimeTracker _plugin) {
		plugin = _plugin;
	}

	@Override
	public void onBlockBreak(BlockBreakEvent _e) {
		Player breaker = _e.getPlayer();
		PlaytimePlayerStat ps = plugin.getPlayerStat(breaker.getName());

		ps.addBDestroyed( breaker );
	}
	
	@Override
	public void onBlockPlace(BlockPlaceEvent _e) {
		Player placer = _e.getPlayer();
		PlaytimePlayerStat ps = plugin.getPlayerStat(placer.getName());

		ps.addBPlaced( placer );
	}	
}
