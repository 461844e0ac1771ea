/*
 * Checks the per-player, per-world counters in PT_playerworldstats: which events count, how kills
 * are told apart, and how counts survive a missing player, a locked table and a reload. It also
 * checks what the top and user subcommands print from them. Most tests read a row only after a
 * quit, since the stats are not written at once.
 */
package moc.PlaytimeTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StatsTest extends ConsoleTestBase {
	static final String STATS = "select bplace, bdestroy, moved, died, pk, hk, fk from PT_playerworldstats where player='Alice' and world=";

	@BeforeEach
	void alice() throws Exception {
		start( "5" );
		run( "join Alice world" );
	}

	/**
	 * Gives the seven columns of one world's row, separated by spaces, in the order of STATS.
	 */
	String stats(String _world) throws Exception {
		try (var c = db(); var rs = c.createStatement().executeQuery( STATS + "'" + _world + "'" )) {
			rs.next();
			String retval = "";
			for (int i = 1; i <= 7; i++) {
				retval += rs.getString( i ) + " ";
			}
			return retval.trim();
		}
	}

	@Test
	void statsAreCountedPerWorld() throws Exception {
		run( "place Alice", "place Alice", "break Alice", "move Alice 3 4 0", "die Alice", "quit Alice", "join Alice nether", "place Alice", "quit Alice" );
		// Moving from 0 0 0 to 3 4 0 is a distance of 5.0. The nether place goes to a row of its
		// own.
		assertEquals( "2 1 5.0 1 0 0 0", stats( "world" ) );
		assertEquals( "1 0 0.0 0 0 0 0", stats( "nether" ) );
	}

	@Test
	void aKillIsAnUncancelledHitThatTakesHealthFromAbove0To0() throws Exception {
		// Each hit is attacker, target, target health, damage. Bob at 5 hit for 6 is a player
		// kill, and animal and squid are friendly kills. Zombie at 10 hit for 10 is a hostile
		// kill, while 10 hit for 4 and a target already at 0 are not kills.
		run( "join Bob world", "hit Alice Bob 5 6", "hit Alice animal 3 3", "hit Alice squid 2 5", "hit Alice zombie 10 10",
				"hit Alice zombie 10 4", "hit Alice zombie 0 3" );
		// A cancelled hit that would kill Bob must not count.
		EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent( console.players.get( "Alice" ), console.players.get( "Bob" ), 50 );
		cancelled.setCancelled( true );
		console.server.getPluginManager().callEvent( cancelled );
		run( "quit Alice" );
		assertEquals( "0 0 0.0 0 1 1 2", stats( "world" ) );
	}

	@Test
	void eventsOfAPlayerMissingFromTheTableLogHimInAgainAndCount() throws Exception {
		for (String l : new String[] { "place Alice", "break Alice", "die Alice", "hit Alice zombie 1 1" }) {
			reenable();
			run( l );
		}
		run( "quit Alice" );
		// Each event is counted once, even though it first had to log Alice in again.
		assertEquals( "1 1 0.0 1 0 1 0", stats( "world" ) );
	}

	@Test
	void aWorldWhoseRowCouldNotBeReadIsReadAgainNotOverwritten() throws Exception {
		// The exclusive lock below then makes the plug-in's read give up after 10 ms instead of
		// waiting.
		System.setProperty( "mocdblib.file", dir.resolve( "test.db" ) + "?busy_timeout=10" );
		reenable();
		run( "join Bob world" );
		update( "insert into PT_playerworldstats (player,world,bplace) values ('Bob','world',10)" );
		try (var c = db(); var s = c.createStatement()) {
			s.execute( "begin exclusive" );
			run( "place Bob" );
		}
		run( "place Bob", "quit Bob" );
		// 11 is the stored 10 plus one place, so the row was read again rather than written over
		// from zero.
		assertEquals( "11\n", query( "select bplace from PT_playerworldstats where player='Bob'" ) );
	}

	@Test
	void theScheduledTaskWritesChangedStats() throws Exception {
		run( "place Alice" );
		assertEquals( "0 0 0.0 0 0 0 0", stats( "world" ) );
		// The scheduled write needs time to come round; this test allows it 11 seconds.
		Thread.sleep( 11000 );
		assertEquals( "1 0 0.0 0 0 0 0", stats( "world" ) );
	}

	@Test
	void topByCriteriaRanksOnlinePlayersInOneWorld() {
		run( "place Alice", "place Alice", "join Bob nether", "place Bob", "place Bob", "place Bob" );
		// Bob is in the nether, so in world he ranks with 0.0.
		assertEquals( "Top 5: place world (online players only)\n==============================\n1) Alice place : 2.0\n2) Bob place : 0.0\n",
				run( "playtime top place 5 world" ) );
		assertEquals( "Top 1: place (online players only)\n==============================\n1) Bob place : 3.0\n", run( "playtime top place 1" ) );
		// A count that is not a number is refused.
		assertTrue( run( "playtime top place x" ).startsWith( "ERROR: Unknown criteria 'string for a number'\n" ) );
	}

	@Test
	void topDieRanksByDeaths() {
		run( "join Bob world", "die Bob" );
		assertEquals( "Top 5: die (online players only)\n==============================\n1) Bob die : 1.0\n2) Alice die : 0.0\n", run( "playtime top die" ) );
	}

	@Test
	void userShowsAnOnlinePlayersStatsForAWorld() {
		run( "place Alice", "join Bob world" );
		assertEquals( "Alice:world: died=0 killed( pvp=0, hostiles=0, friendly=0 )\nAlice:world: blocks( placed=1, destroyed=0)  moved=0.00\n" +
				"[PlaytimeTracker] No data for world 'mars' for 'Alice'.\n", run( "playtime user Alice world", "playtime user Alice mars" ) );
		assertEquals( "to Bob: [PlaytimeTracker] No data for world 'mars' for 'Bob'.\n", run( "as Bob playtime user Alice world", "as Bob playtime user Bob mars" ) );
	}

	@Test
	void aFractionalDistanceSurvivesAReload() {
		run( "move Alice 1.5 0 2", "quit Alice", "join Alice world" );
		// A move to 1.5 0 2 from 0 0 0 gives a distance of 2.5, which is kept across the quit and
		// the new join.
		assertEquals( "Alice:world: blocks( placed=0, destroyed=0)  moved=2.50", run( "playtime user Alice world" ).lines().skip( 1 ).findFirst().get() );
	}
}
