/*
 * Plays the three game types through App's taps and drags, then checks the Game's arrays directly:
 * cardsOnBoard for the seven columns, cardsInStack for stock and waste, and cardsInSafe for the
 * foundations. In all of these a positive card is face up and a negative one face down. Most tests
 * call App.lay right after newGame, so the result does not depend on the shuffled deal. Each test
 * begins with App.startToMenu, which first puts every static field back to its first value.
 */
package com.minotra.solitaire;

import static com.minotra.solitaire.App.EMPTY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minotra.solitaire.gui.IButton;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Playing the three game types from the main menu. */
@RunWith(AppTestRunner.class)
public class GameTest {

	/**
	 * Counts the cards on one side, skipping EMPTY. Positive counts as face up and anything else
	 * counts as face down, so a zero would count as face down. For example, {-3, 7, EMPTY} gives 1
	 * for either side.
	 */
	static int count(int[] cards, boolean faceUp) {
		int n = 0;
		for (int c : cards) {
			n += c != EMPTY && (c > 0) == faceUp ? 1 : 0;
		}
		return n;
	}

	private static void toMainMenu(App app) {
		app.openGameMenu();
		app.tap(604);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
	}

	@Test
	public void eachTypeDealsSevenColumnsWithTheirTopCardUp() {
		App app = App.startToMenu();
		for (int type = 1; type <= 3; type++) {
			app.newGame(type);
			Game game = app.game();
			assertEquals(type - 1, game.getLevel());
			for (int c = 0; c < 7; c++) {
				assertEquals(1, count(game.cardsOnBoard[c], true));
				assertEquals(c, count(game.cardsOnBoard[c], false));
				assertTrue(game.cardsOnBoard[c][c] > 0);
			}
			assertEquals(24, count(game.cardsInStack, false));
			// newGame starts from the main menu, so each type has to leave its game before the
			// next type is dealt.
			toMainMenu(app);
		}
	}

	@Test
	public void drawOneTurnsOneCardAndTurnsTheWasteBackWhenTheStockIsEmpty() {
		App app = App.startToMenu();
		app.newGame(1);
		app.tap(app.slot(0));
		assertEquals(1, count(app.game().cardsInStack, true));
		for (int i = 1; i < 24; i++) {
			app.tap(app.slot(0));
		}
		assertEquals(0, count(app.game().cardsInStack, false));
		app.tap(app.slot(0));
		assertEquals(24, count(app.game().cardsInStack, false));
	}

	@Test
	public void drawThreeTurnsThreeCardsFanned() {
		App app = App.startToMenu();
		app.newGame(2);
		app.tap(app.slot(0));
		Game game = app.game();
		// Type 2 turns three stock cards with one tap.
		assertEquals(3, count(game.cardsInStack, true));
		// the fan starts at the first of the three cards turned
		assertTrue(game.cardsInStack[game.getLevel1CardInBox()] > 0);
		assertTrue(game.cardsInStack[game.getLevel1CardInBox() - 2] > 0);
	}

	@Test
	public void undoOfADrawOfTheLastTwoCardsTurnsBackOnlyThoseTwo() {
		App app = App.startToMenu();
		app.newGame(2);
		app.lay(new int[][] { { 26 }, {}, {}, {}, {}, {}, {} }, new int[] { EMPTY, EMPTY, EMPTY, EMPTY }, -1, -2, -3, -4, -5);
		app.tap(app.slot(0));
		app.tap(app.slot(0));
		app.tap(3);
		assertArrayEquals(new int[] { -1, -2, 3, 4, 5 }, java.util.Arrays.copyOf(app.game().cardsInStack, 5));
	}

	@Test
	public void singlePassShowsTheNoRedealMarkAndDoesNotTurnBack() throws Exception {
		App app = App.startToMenu();
		app.newGame(3);
		for (int i = 0; i < 24; i++) {
			app.tap(app.slot(0));
		}
		app.tap(app.slot(0));
		assertEquals(24, count(app.game().cardsInStack, true));
		// The 200 ms lets the game thread redraw. The pixel 5 below the stock's tap point must
		// then match the centre pixel of the asset image.
		app.run(200);
		android.graphics.Bitmap mark = android.graphics.BitmapFactory.decodeStream(app.activity.getAssets().open("240x320/modeX.png"));
		assertEquals(mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2), app.pixel(app.slot(0)[0], app.slot(0)[1] + 5));
	}

	@Test
	public void legalMovesAreMadeAndIllegalDropsGoBack() {
		App app = App.startToMenu();
		app.newGame(1);
		// K spades, Q hearts over a face-down card, Q clubs, A hearts, 2 hearts
		app.lay(new int[][] { { 26 }, { -5, 12 }, { 51 }, { 1 }, { 2 }, {}, {} }, new int[] { EMPTY, EMPTY, EMPTY, EMPTY }, -30);
		Game game = app.game();
		int score = game.getScore();
		// Q hearts onto K spades is legal, so column 0 becomes 26, 12 with nothing above.
		app.drag(app.card(1, 1), app.card(0, 0));
		assertArrayEquals(new int[] { 26, 12, EMPTY }, java.util.Arrays.copyOf(game.cardsOnBoard[0], 3));
		// Q clubs onto Q hearts is not legal, so the card stays in column 2 and column 0 gets no
		// third card.
		app.drag(app.card(2, 0), app.card(0, 1));
		assertEquals(51, game.cardsOnBoard[2][0]);
		assertEquals(EMPTY, game.cardsOnBoard[0][2]);
		// slot(2) is the first foundation, which is cardsInSafe[0].
		app.drag(app.card(3, 0), app.slot(2));
		assertEquals(1, game.cardsInSafe[0]);
		// Two taps on the 2 hearts move it onto the ace in the first foundation.
		app.tap(app.card(4, 0));
		app.tap(app.card(4, 0));
		assertEquals(2, game.cardsInSafe[0]);
		// Column 1 now holds only the face-down card. A tap turns it up, so -5 becomes 5.
		app.tap(app.card(1, 0));
		assertEquals(5, game.cardsOnBoard[1][0]);
		// The moves must have raised the score, and after 1.5 s the game clock must show at least
		// one second.
		app.run(1500);
		assertTrue(game.getScore() > score);
		assertTrue(game.getTimeInSec() >= 1);
	}

	@Test
	public void undoReversesTheLastMoveAndItsIconShowsWhenNoneIsLeft() {
		App app = App.startToMenu();
		app.newGame(1);
		app.lay(new int[][] { { 26 }, { 12 }, {}, {}, {}, {}, {} }, new int[] { EMPTY, EMPTY, EMPTY, EMPTY });
		app.drag(app.card(1, 0), app.card(0, 0));
		app.run(200);
		Sprite icon = (Sprite) ((IButton) app.component(3)).getImage();
		assertEquals(0, App.field(icon, "frame"));
		app.tap(3);
		assertEquals(12, app.game().cardsOnBoard[1][0]);
		assertEquals(EMPTY, app.game().cardsOnBoard[0][1]);
		app.run(200);
		assertEquals(1, App.field(icon, "frame"));
	}

	@Test
	public void aWonGameShowsItsScoreThenTheAddScoreDialogAndUnlocksAPicture() {
		App app = App.startToMenu();
		for (int round = 0; round < 2; round++) {
			app.newGame(1);
			app.lay(new int[][] { { 13 }, {}, {}, {}, {}, {}, {} }, new int[] { 12, 26, 39, 52 });
			app.tap(app.card(0, 0));
			app.tap(app.card(0, 0));
			app.waitFor(() -> app.top().getComponentId() == 10);
			assertEquals("S" + app.game().getScore(), ((IButton) app.component(11)).getImage());
			if (round == 0) {
				app.tap(11);
			}
			app.waitFor(() -> app.top().getComponentId() == 802);
			app.tap(1);
			app.waitFor(() -> app.top().getComponentId() == 701);
			com.minotra.solitaire.gui.extra.Gallery gallery = (com.minotra.solitaire.gui.extra.Gallery) App.field(App.controller().menuController, "gallery");
			assertTrue(gallery.isPictureUnlocked(round));
			assertFalse(gallery.isPictureUnlocked(round + 1));
			app.tap(706);
			app.waitForScores();
			app.tap(502);
			app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		}
	}
}
