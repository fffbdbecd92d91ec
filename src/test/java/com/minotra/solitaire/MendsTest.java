/*
 * Each test drives the running app through App and reads the result from game or menu state,
 * stored records, sound players or screen pixels. Several tests call App.startToMenu a second
 * time, which resets all static fields. What they check after that must therefore come from
 * storage. saveScore leans on MenuJobsTest.winWithScore to reach the add-score dialog without
 * playing.
 */
package com.minotra.solitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.util.TextParser;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The mended slips and joins, each seen through the app as it runs. */
@RunWith(AppTestRunner.class)
public class MendsTest {

	@Test
	public void aSecondSaveKeepsTheMovesMadeSinceTheFirst() {
		App app = App.startToMenu();
		app.newGame(1);
		app.tap(app.slot(0));
		app.openGameMenu();
		app.tap(602);
		app.waitFor(() -> app.top().getComponentId() == App.GAME);
		app.tap(app.slot(0));
		assertEquals(2, GameTest.count(app.game().cardsInStack, true));
		app.openGameMenu();
		assertEquals(2, GameTest.count(app.game().cardsInStack, true));
	}

	@Test
	public void theLowerPartOfTheStockTakesATap() {
		App app = App.startToMenu();
		app.newGame(1);
		int[] stock = app.slot(0);
		int cardHeight = (Integer) App.field(app.component(2).getRenderer(), "CARD_HEIGHT");
		int boxY = (Integer) App.field(app.component(2).getRenderer(), "POS_BOX_Y");
		app.tap(stock[0], boxY + cardHeight - 2);
		assertEquals(1, GameTest.count(app.game().cardsInStack, true));
	}

	/**
	 * Wins with the given level and score, goes on with 706 to the score table and waits until it
	 * is filled.
	 */
	private static void saveScore(App app, int level, int score) {
		MenuJobsTest.winWithScore(app, level, score);
		app.tap(706);
		app.waitForScores();
	}

	/**
	 * Reads the local score list out of menuController and writes each item as
	 * gameId:scorePos:scoreValue, for example "1:2:500".
	 */
	private static String[] localTable(App app) {
		Vector rows = (Vector) App.field(App.field(App.controller().menuController, "localScores"), "scores");
		String[] table = new String[rows.size()];
		for (int i = 0; i < table.length; i++) {
			com.minotra.solitaire.powV2.PowV2ScoreItem item = (com.minotra.solitaire.powV2.PowV2ScoreItem) rows.get(i);
			table[i] = item.gameId + ":" + item.scorePos + ":" + item.scoreValue;
		}
		return table;
	}

	@Test
	public void everyLocalScoreIsListedInOrderAlsoAfterARestart() {
		App app = App.startToMenu();
		saveScore(app, 0, 500);
		saveScore(app, 0, 300);
		saveScore(app, 0, 300);
		saveScore(app, 0, 600);
		String[] expected = { "1:1:600", "1:2:500", "1:3:300", "1:4:300" };
		assertArrayEquals(expected, localTable(app));
		App restarted = App.startToMenu();
		assertArrayEquals(expected, localTable(restarted));
	}

	@Test
	public void theMusicKeyTurnsTheMusicOffAndOnAndTheSettingHoldsAfterARestart() {
		App app = App.startToMenu();
		assertTrue(SolitaireController.soundController.soundManager.IsSoundOn());
		Player music = ((Player[]) App.field(SolitaireController.soundController.soundManager, "iPlayer"))[0];
		assertEquals(Player.STARTED, music.getState());
		app.tap(7);
		assertFalse(SolitaireController.soundController.soundManager.IsSoundOn());
		assertEquals(Player.PREFETCHED, music.getState());
		App restarted = App.startToMenu();
		assertFalse(SolitaireController.soundController.soundManager.IsSoundOn());
		restarted.tap(7);
		// The array is read again because the restart replaced the static sound controller.
		music = ((Player[]) App.field(SolitaireController.soundController.soundManager, "iPlayer"))[0];
		assertEquals(Player.STARTED, music.getState());
		App.startToMenu();
		assertTrue(SolitaireController.soundController.soundManager.IsSoundOn());
	}

	@Test
	public void theMainMenuQuitsThroughItsRightKeyAfterAsking() {
		App app = App.startToMenu();
		app.tap(8);
		app.waitFor(() -> app.top().getComponentId() == 201);
		app.tap(304);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		assertFalse(app.activity.isFinishing());
		app.tap(8);
		app.waitFor(() -> app.top().getComponentId() == 201);
		app.tap(303);
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void theScoreBarIsDrawn() throws Exception {
		App app = App.startToMenu();
		app.newGame(1);
		app.run(300);
		Rectangle bar = app.component(5).getBounds();
		Bitmap skin = BitmapFactory.decodeStream(app.activity.getAssets().open("240x320/scoreBar.png"));
		// The skin's pixel is taken at its horizontal centre and half the bar's height, and the
		// screen pixel at the bar's centre.
		assertEquals(skin.getPixel(skin.getWidth() / 2, bar.height / 2), app.pixel(bar.getCenterX(), bar.getCenterY()));
	}

	@Test
	public void wordsBeforeATagAreKept() {
		App.startToMenu();
		TextParser parser = new TextParser();
		parser.addRenderer("r1", (Renderer) App.field(App.controller().menuController, "dbrFontMenuNoSkin"));
		Vector items = parser.prepareComponents("[r1]Tap the deck [r1]to draw", new Rectangle(0, 0, 240, 300));
		String[] words = new String[items.size()];
		for (int i = 0; i < words.length; i++) {
			words[i] = (String) ((IButton) items.get(i)).getImage();
		}
		assertEquals(Arrays.asList("Tap", "the", "deck", "", "to", "draw"), Arrays.asList(words));
	}

	@Test
	public void puttingTheWasteCardBackIsNoMoveAndUndoStillTurnsTheDrawBack() {
		App app = App.startToMenu();
		app.newGame(1);
		app.tap(app.slot(0));
		app.tap(app.slot(1));
		app.tap(3);
		Game game = app.game();
		assertEquals(0, GameTest.count(game.cardsInStack, true));
		int cards = 0;
		boolean[] seen = new boolean[53];
		for (int c : game.cardsInStack) {
			if (c != -9999) {
				assertFalse(seen[Math.abs(c)]);
				seen[Math.abs(c)] = true;
				cards++;
			}
		}
		assertEquals(24, cards);
	}
}
