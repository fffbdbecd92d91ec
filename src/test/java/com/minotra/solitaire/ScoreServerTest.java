/*
 * Sends scores through the game's menus and checks what the score screens show with and without
 * the score server. saveScore wins a level with a given score, enters a name, taps 706 and waits
 * for the score rows. The second entry of the top screen's user object tells which table is
 * showing: 504 when the server answered, 503 when App.scoreServer has been stopped. One test also
 * reads the private localScores object to check that the device id from the first save survives a
 * second save.
 */
package com.minotra.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minotra.solitaire.powV2.PowV2LocalScores;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Online scores through the score server stand-in. */
@RunWith(AppTestRunner.class)
public class ScoreServerTest {

	/**
	 * The steps must run in this order: the name entry only follows a win, and waitForScores lets
	 * the later assertions read loaded rows.
	 */
	private static void saveScore(App app, int level, int score, String name) {
		MenuJobsTest.winWithScore(app, level, score);
		MenuJobsTest.enterName(app, name);
		app.tap(706);
		app.waitForScores();
	}

	@Test
	public void aSentScoreWithItsWholeNameIsInThe24HourAndAllTimeTablesOfItsType() {
		App app = App.startToMenu();
		saveScore(app, 2, 615, "OTTO & B=1");
		assertEquals(504, ((int[]) app.top().getUserObject())[1]);
		assertTrue(app.scoreRows().contains("OTTO & B=1"));
		// The name and the score 615 must also be in the table that tab 505 shows.
		app.switchTab(() -> app.tap(505), 505);
		assertTrue(app.scoreRows().contains("OTTO & B=1"));
		assertTrue(app.scoreRows().contains("615"));
		app.tap(502);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		// Leaves via 502 to the main menu, then opens screen 30 with 4 and the table behind 32,
		// whose rows must not hold the level-2 score.
		app.tap(4);
		app.waitFor(() -> app.top().getComponentId() == 30);
		app.tap(32);
		app.waitForScores();
		app.switchTab(() -> app.tap(505), 505);
		assertFalse(app.scoreRows().contains("OTTO & B=1"));
	}

	@Test
	public void aSecondScoreKeepsTheDeviceIdTheServerGave() {
		App app = App.startToMenu();
		// Read by reflection so that its userDeviceId can be compared across the two saves.
		PowV2LocalScores local = (PowV2LocalScores) App.field(App.controller().menuController, "localScores");
		saveScore(app, 0, 210, "EVA");
		int deviceId = local.userDeviceId;
		// A positive id shows that the first save got one from the server.
		assertTrue(deviceId > 0);
		app.tap(502);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		saveScore(app, 0, 230, "EVA");
		assertEquals(deviceId, local.userDeviceId);
		// the device's best row is the first row of the table
		assertEquals("230", app.scoreRows().get(2));
	}

	@Test
	public void withTheServerDownTheLocalTableShows() {
		App app = App.startToMenu();
		// The server is stopped and cleared before the save, so the send fails and the local table
		// (503) is shown.
		App.scoreServer.stop();
		App.scoreServer = null;
		saveScore(app, 1, 150, "LOU");
		assertEquals(503, ((int[]) app.top().getUserObject())[1]);
		assertTrue(app.scoreRows().contains("LOU"));
	}
}
