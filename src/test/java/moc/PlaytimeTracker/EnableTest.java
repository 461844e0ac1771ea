/*
 * Checks that the plug-in enables only when MOCDBLib of version 5 or later is loaded. Then it
 * creates its two tables and records events; with no MOCDBLib, or with version 4, its log ends in
 * a refusal.
 */
package moc.PlaytimeTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnableTest extends ConsoleTestBase {
	@Test
	void enableCreatesTablesAndRegistersEvents() throws Exception {
		start( "5" );
		assertTrue( printed.toString().contains( "[INFO] [PlaytimeTracker] has been enabled! v1.0" ) );
		// Ordering sqlite_master by name keeps the expected list fixed.
		assertEquals( "PT_playerworldstats\nPT_timelog\n", query( "select name from sqlite_master where type='table' order by name" ) );

		run( "join Alice world", "place Alice" );
		assertEquals( "Alice\n", query( "select player from PT_timelog" ) );
	}

	@Test
	void withoutMOCDBLibItIsNotEnabled() throws Exception {
		// Null loads no MOCDBLib at all.
		start( null );
		assertTrue( printed.toString().contains( "[SEVERE] [PlaytimeTracker] Failed to find MOCDBLib.jar" ) );
		assertTrue( printed.toString().endsWith( "[SEVERE] [PlaytimeTracker] is not enabled!\n" ) );
	}

	@Test
	void withMOCDBLibBelowVersion5ItIsNotEnabled() throws Exception {
		start( "4" );
		assertTrue( printed.toString().contains( "[SEVERE] [PlaytimeTracker] Requires MOCDBLib.jar of at least version 5" ) );
		assertTrue( printed.toString().endsWith( "[SEVERE] [PlaytimeTracker] is not enabled!\n" ) );
	}
}
