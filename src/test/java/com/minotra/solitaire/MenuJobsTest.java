/*
 * Drives the menu dialogs by their component ids through App and checks what each job leaves
 * behind. The jobs are name and score saving, the top-score tabs, the in-game menu's save,
 * continue, restart and leave, and pause and resume through the Robolectric controller. It also
 * covers the gallery pages, the instructions list and the intents from the developer screen.
 * winWithScore is also used by MendsTest, and enterName fills in the Android AlertDialog that
 * Robolectric keeps as its latest.
 */
package com.minotra.solitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ILayerList;
import com.minotra.solitaire.gui.ITextEdit;
import com.minotra.solitaire.gui.extra.Gallery;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.rms.RMSConnect;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of the menus: name and score, top scores, in-game menu, pause, gallery, texts, links. */
@RunWith(AppTestRunner.class)
public class MenuJobsTest {

	/** As the game controller does after a win: the add-score dialog under the unlocked picture. */
	static void winWithScore(App app, int level, int score) {
		// gameEvent(2, {level, score}) hands the controller a won game without playing one. Dialog
		// 802 comes first, and tapping its component 1 opens add-score dialog 701.
		App.controller().gameEvent(2, new int[] { level, score });
		app.waitFor(() -> app.top().getComponentId() == 802);
		app.tap(1);
		app.waitFor(() -> app.top().getComponentId() == 701);
	}

	static void enterName(App app, String name) {
		// Tapping 703 opens a native AlertDialog. Its EditText is filled and its positive button
		// is pressed. waitFor then runs the main looper until component 703 shows the name.
		app.tap(703);
		app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(com.minotra.solitairesoft.R.id.editText)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor(() -> name.equals(((ITextEdit) app.component(703)).getString()));
	}

	@Test
	public void theTypedNameIsSavedWithTheScoreAndShownInTheTable() {
		App app = App.startToMenu();
		winWithScore(app, 0, 420);
		enterName(app, "ANNA");
		app.tap(706);
		app.waitForScores();
		// scoreRows gives each text as its own row, so the name and the score are looked up
		// separately.
		assertTrue(app.scoreRows().contains("ANNA"));
		assertTrue(app.scoreRows().contains("420"));
	}

	private static int tab(App app) {
		// The second int of the score dialog's user object holds the id of the current tab.
		return ((int[]) app.top().getUserObject())[1];
	}

	@Test
	public void theTopScoreTabsSwitchByTapAndByKey() {
		App app = App.startToMenu();
		app.tap(4);
		app.waitFor(() -> app.top().getComponentId() == 30);
		app.tap(33);
		app.waitForScores();
		assertEquals(503, tab(app));
		app.switchTab(() -> app.key(KeyEvent.KEYCODE_DPAD_RIGHT), 504);
		app.switchTab(() -> app.key(KeyEvent.KEYCODE_DPAD_RIGHT), 505);
		app.switchTab(() -> app.key(KeyEvent.KEYCODE_DPAD_LEFT), 504);
		app.switchTab(() -> app.tap(503), 503);
		app.switchTab(() -> app.tap(505), 505);
	}

	@Test
	public void theInGameMenuSavesContinuesRestartsAndLeaves() {
		App app = App.startToMenu();
		app.newGame(1);
		app.tap(app.slot(0));
		app.openGameMenu();
		// Opening the in-game menu has already written game1.conf.
		assertTrue(new RMSConnect("game1.conf", null).isExist());
		app.tap(602);
		app.waitFor(() -> app.top().getComponentId() == App.GAME);
		app.openGameMenu();
		// 603 restarts: there is no undo, the clock is at zero and every stock card is face down.
		app.tap(603);
		app.waitFor(() -> app.top().getComponentId() == App.GAME);
		assertFalse(app.game().existsUndo());
		assertEquals(0, app.game().getTimeInSec());
		for (int card : app.game().cardsInStack) {
			assertTrue(card < 0);
		}
		app.tap(app.slot(0));
		int[] stock = app.game().cardsInStack.clone();
		app.openGameMenu();
		app.tap(604);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		app.newGame(2);
		app.openGameMenu();
		app.tap(604);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		// A type 2 game played in between must not touch the type 1 game. Type 1 must come back
		// with the stock exactly as it was left.
		app.newGame(1);
		assertArrayEquals(stock, app.game().cardsInStack);
	}

	@Test
	public void aPauseDuringAGameSavesItAndTheMusicPlaysOnResume() {
		App app = App.startToMenu();
		app.newGame(1);
		app.tap(app.slot(0));
		int[] stock = app.game().cardsInStack.clone();
		// A pause returns to the main menu and drops player 0. Resume must make and start a new
		// one, and the type 1 game must still hold its stock from before the pause.
		app.controller.pause();
		assertEquals(App.MAIN_MENU, app.top().getComponentId());
		Player[] players = (Player[]) App.field(SolitaireController.soundController.soundManager, "iPlayer");
		assertNull(players[0]);
		app.controller.resume();
		app.waitFor(() -> players[0] != null && players[0].getState() == Player.STARTED);
		app.newGame(1);
		assertArrayEquals(stock, app.game().cardsInStack);
	}

	@Test
	public void theGalleryShowsTheLockOrThePictureAndPagesThroughSix() {
		App app = App.startToMenu();
		((Gallery) App.field(App.controller().menuController, "gallery")).setPictureUnlocked(1, true);
		app.tap(6);
		app.waitFor(() -> app.top().getComponentId() == 801);
		assertTrue(app.component(3).isVisible());
		assertNull(((IButton) app.component(0)).getImage());
		// Page 2 is unlocked, so the lock hides and the picture's centre pixel must reach the
		// screen.
		app.tap(5);
		assertFalse(app.component(3).isVisible());
		assertNotNull(((IButton) app.component(0)).getImage());
		int[] picture = app.centres(0);
		assertEquals(picture[0], picture[1]);
		assertEquals("2/6", ((IButton) app.component(2)).getImage());
		// Five more taps step through 3, 4, 5 and 6, then wrap to 1. Tapping 4 steps back from 1
		// to 6, which is locked.
		for (int i = 0; i < 5; i++) {
			app.tap(5);
		}
		assertEquals("1/6", ((IButton) app.component(2)).getImage());
		app.tap(4);
		assertEquals("6/6", ((IButton) app.component(2)).getImage());
		assertTrue(app.component(3).isVisible());
	}

	@Test
	public void theInstructionsShowInTheMenuFontAndScrollByDrag() {
		App app = App.startToMenu();
		// 3 opens 201. A positive scroll height means the text is longer than list 202. A drag
		// from near its bottom to near its top must scroll it down.
		app.tap(3);
		app.waitFor(() -> app.top().getComponentId() == 201);
		ILayerList list = (ILayerList) app.component(202);
		Component word = (Component) list.getComponents().get(0);
		assertEquals(SolitaireController.gFontMenu, ((DefaultButtonRenderer) word.getRenderer()).getGFont(false));
		assertTrue(list.getScrollHeight() > 0);
		int x = list.getBounds().getCenterX();
		app.drag(x, list.getBounds().getBottom() - 5, x, list.getBounds().y + 5);
		assertTrue(list.getCurrentY() > 0);
	}

	@Test
	public void theDeveloperScreenShowsTheAboutLineAndOpensEachLinkOnce() {
		App app = App.startToMenu();
		app.tap(5);
		app.waitFor(() -> app.top().getComponentId() == 101);
		assertEquals("Solitaire, 1.0", ((IButton) app.component(104)).getImage());
		app.tap(102);
		Intent site = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.studio.example", site.getDataString());
		app.tap(103);
		Intent facebook = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("http://www.facebook.com/examplestudio", facebook.getDataString());
		assertNull(shadowOf(app.activity).getNextStartedActivity());
	}
}
