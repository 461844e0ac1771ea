/*
 * Before each test, three finished sessions are written straight into PT_timelog, so totals and
 * last-on times are known to the second. Joins, quits, kicks and disabling are checked by counting
 * open and closed rows. The playtime subcommands are checked by comparing their whole printed
 * text.
 */
package moc.PlaytimeTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SessionTest extends ConsoleTestBase {
	/**
	 * Bob's sessions add up to 1 h 0 m 10 s plus 5 s, which is 1 hrs 0 m 15 s.
	 */
	static final String BOB_SUM = "Bob         :     0 d   1 hrs   0 m  15 s";
	static final String EVE_SUM = "Eve         :     0 d   0 hrs   0 m  10 s";
	/**
	 * The newest of Bob's two sessions is the one on the second day.
	 */
	static final String BOB_LASTON = "Bob last on: 2026-01-02 10:00:00 off: 2026-01-02 10:00:05";

	// finished sessions: Bob 1 h 10 s and 5 s, Eve 10 s
	@BeforeEach
	void sessions() throws Exception {
		start( "5" );
		update( "insert into PT_timelog values ('Bob','2026-01-01 10:00:00','2026-01-01 11:00:10'), " +
				"('Bob','2026-01-02 10:00:00','2026-01-02 10:00:05'), ('Eve','2026-01-01 09:00:00','2026-01-01 09:00:10')" );
	}

	@Test
	void joinOpensAndQuitClosesTheSessionAndWritesStats() throws Exception {
		run( "join Alice world", "place Alice" );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logintime is not null and logouttime is null" ) );
		run( "quit Alice" );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logouttime is not null" ) );
		assertEquals( "1\n", query( "select bplace from PT_playerworldstats where player='Alice' and world='world'" ) );
	}

	@Test
	void kickRecordsNothingButItsQuitDoes() throws Exception {
		run( "join Alice world" );
		// A kick event alone leaves the session open; the kick line below also sends the quit that
		// closes it.
		console.server.getPluginManager().callEvent( new org.bukkit.event.player.PlayerKickEvent( console.players.get( "Alice" ) ) );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logouttime is null" ) );
		run( "kick Alice" );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logouttime is not null" ) );
	}

	@Test
	void disableClosesOpenSessionsAndWritesStats() throws Exception {
		run( "join Alice world", "break Alice" );
		console.stop();
		assertTrue( printed.toString().contains( "[INFO] [PlaytimeTracker] is now disabled!" ) );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logouttime is not null" ) );
		assertEquals( "1\n", query( "select bdestroy from PT_playerworldstats where player='Alice'" ) );
	}

	@Test
	void moveOfAPlayerMissingFromTheTableLogsHimInAgain() throws Exception {
		run( "join Alice world" );
		// Disabling closes Alice's session, and enabling again does not reload her, so the move
		// finds her missing.
		reenable();
		assertTrue( run( "move Alice 1 0 0" ).contains( "[WARNING] [PlaytimeTracker] Could not find player 'Alice' for on player move event. Readding them." ) );
		// There are two rows: the one closed by the disable and a new open one from the move.
		assertEquals( "2\n", query( "select count(*) from PT_timelog where player='Alice'" ) );
		assertEquals( "1\n", query( "select count(*) from PT_timelog where player='Alice' and logouttime is null" ) );
	}

	@Test
	void topOnlineRanksTotalPlaytimeOfEveryPlayer() {
		assertEquals( "Top 1: online\n==============================\n1) " + BOB_SUM + "\n", run( "playtime top online 1" ) );
		// Without a count, the list holds up to 5 entries.
		assertEquals( "Top 5: online\n==============================\n1) " + BOB_SUM + "\n2) " + EVE_SUM + "\n", run( "playtime top" ) );
	}

	@Test
	void sumGivesTotalPlaytimeToTheSecond() {
		assertEquals( BOB_SUM + "\nNo Nobody has logged on.\n", run( "playtime sum Bob", "playtime sum Nobody" ) );
		run( "join Bob world" );
		// A player's own sum needs no name and is sent to him, hence the prefix.
		assertEquals( "to Bob: " + BOB_SUM + "\n", run( "as Bob playtime sum" ) );
	}

	@Test
	void sumallGivesEveryPlayer() {
		assertEquals( BOB_SUM + "\n" + EVE_SUM + "\n", run( "playtime sumall" ) );
	}

	@Test
	void lastonGivesTheNewestSession() {
		assertEquals( BOB_LASTON + "\nUnknown for Nobody\n", run( "playtime laston Bob", "playtime laston Nobody" ) );
		run( "join Eve world" );
		// Eve's session is still open at the current time, so only the shape of the line is
		// checked.
		assertTrue( run( "as Eve playtime laston" ).matches( "to Eve: Eve last on: [-0-9]+ [:0-9]+ still on\n" ) );
	}

	@Test
	void lastonallGivesEveryPlayer() {
		assertEquals( BOB_LASTON + "\nEve last on: 2026-01-01 09:00:00 off: 2026-01-01 09:00:10\n", run( "playtime lastonall" ) );
	}

	@Test
	void fullGivesLastonThenSum() {
		assertEquals( BOB_LASTON + "\n" + BOB_SUM + "\n", run( "playtime full Bob" ) );
	}

	@Test
	void usageAndPermissionRefusal() {
		String usage = "/playtime top [online|place|destroy|die|moved|pk|hk|fk] [count] [world] | user <player> <world> | sum [player] | sumall | laston [player] | lastonall | full [player]\n";
		// No subcommand and an unknown one both give the usage line.
		assertEquals( usage + usage, run( "playtime", "playtime bogus" ) );
		run( "join Alice world" );
		// Alice joined with no permission words, so she lacks PlaytimeTracker.all.
		assertEquals( "to Alice: You don't have permission (PlaytimeTracker.all).\n", run( "as Alice playtime sumall" ) );
	}
}
