/*
 * Records player deaths and kills made by players. A death adds to the dead player's stats; a kill
 * is credited to the attacker when an uncancelled hit by a player on a living entity would leave
 * it at zero health or below.
 */
package moc.PlaytimeTracker;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;

public class PlaytimeTrackerEntityListener extends EntityListener {
	protected PlaytimeTracker plugin;

	/**
	 * Public constructor
	 *
	 */
	public PlaytimeTrackerEntityListener(PlaytimeTracker _plugin) {
		plugin = _plugin;
	}


	@Override
	public void onEntityDeath (EntityDeathEvent _e) {		
		if ( _e.getEntity() instanceof Player ) {
			Player died = (Player) _e.getEntity();
			
			PlaytimePlayerStat ps = plugin.getPlayerStat( died.getName() );
			
			ps.addDied( died );
		}
	}


	@Override
	public void onEntityDamage( EntityDamageEvent _e ) {
		// Cancelled damage never counts toward a kill.
		if ( _e.isCancelled() ) {
			// do nothing
		}
		else if ( _e instanceof EntityDamageByEntityEvent ) {
			EntityDamageByEntityEvent edbe = (EntityDamageByEntityEvent) _e;
			if ( (edbe.getDamager() instanceof Player) && (edbe.getEntity() instanceof LivingEntity) ) {
				// a player damaged a living entity
				Player attacker = (Player) edbe.getDamager();
				LivingEntity defender = (LivingEntity) edbe.getEntity();
				
				// determine how much health he has left
				if ( defender.getHealth() > 0 ) {
					// Worked case: health 4 with damage 6 gives -2, so addKill runs. A defender
					// already at 0 health is skipped by the outer check, so repeated hits on a
					// dead entity add nothing.
					if ( (defender.getHealth() - _e.getDamage()) <= 0 ) {
						PlaytimePlayerStat ps = plugin.getPlayerStat( attacker.getName() );
						ps.addKill(  attacker, defender );
					}
				}
			}
		}
	}
}
