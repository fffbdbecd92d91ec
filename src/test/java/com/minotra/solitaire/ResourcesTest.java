/*
 * Checks, for each registered screen size and each language, that the game loads its art and
 * texts. The resolution test sets Robolectric qualifiers, starts to the main menu, and then checks
 * the screen constants, the asset folder prefix and every menu button. The language test sets the
 * default locale before each start and reads the controller's text bundle, the per-language extra
 * bundle and the font choice.
 */
package com.minotra.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The art of every registered resolution and the texts of every language. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

	@Test
	public void theMainMenuShowsWholeAtEveryRegisteredResolution() {
		// Width and height pairs in dp; the first becomes the qualifier string "w240dp-h320dp".
		int[][] sizes = { { 240, 320 }, { 320, 480 }, { 480, 800 }, { 480, 854 }, { 540, 960 } };
		for (int[] size : sizes) {
			RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp");
			App app = App.startToMenu();
			assertEquals(size[0], ICanvas.SCREEN_WIDTH);
			assertEquals(size[1], ICanvas.SCREEN_HEIGHT);
			// The asset folder follows the size, e.g. 480 by 854 gives "/480x854".
			assertEquals("/" + size[0] + "x" + size[1], SolitaireController.screenDirPrefix);
			Rectangle screen = new Rectangle(0, 0, size[0], size[1]);
			int buttons = 0;
			// The counter advances once per child of the top screen, so it ends as the number of
			// menu components; the IButton cast fails the test on any child that is not a button.
			for (Enumeration e = app.top().getComponents().elements(); e.hasMoreElements(); buttons++) {
				Component c = (Component) e.nextElement();
				assertNotNull(((IButton) c).getImage());
				Rectangle r = c.getBounds();
				// Passes only when the part of r inside the screen is all of r: a 100x40 button at
				// x=200 on a 240-wide screen would overlap 40x40=1600, not 4000.
				assertEquals(r.width * r.height, screen.getIntersectsRectangle(r).width * screen.getIntersectsRectangle(r).height);
			}
			assertEquals(7, buttons);
		}
	}

	@Test
	public void everyLanguageGivesItsTextsAndRussianUsesTheSystemFont() {
		for (String language : new String[] { "cz", "de", "en", "es", "fr", "it", "pt", "ru", "sk" }) {
			// The locale is set before startToMenu so that the start picks up this language.
			Locale.setDefault(new Locale(language));
			App.startToMenu();
			ResourceBundle texts = App.controller().menuController.rBundle;
			// Entry 1 of each language's text bundle holds that language's own code.
			assertEquals(language, texts.getHashedString(1));
			assertTrue(texts.getHashedString(2).startsWith("[r1]"));
			assertTrue(texts.getHashedString(4).startsWith("[r1]"));
			// The extra bundle is opened straight from its asset path, apart from the controller.
			ResourceBundle extra = new ResourceBundle(Solitaire.singleton, "lang/" + language + "/extra.csr");
			assertNotNull(extra.getHashedString(1));
			assertNotNull(extra.getHashedString(2));
			// Only Russian switches to the system font, and then the menu's own font is never
			// loaded.
			assertEquals(language.equals("ru"), App.controller().useSysFont());
			if (language.equals("ru")) {
				assertNull(SolitaireController.gFontMenu);
			} else {
				assertNotNull(SolitaireController.gFontMenu);
			}
		}
	}

	@Test
	public void aTextMissingFromItsFileIsNull() {
		// The bundle needs only Solitaire.singleton, so a plain start without reaching the menu is
		// enough.
		App.start();
		ResourceBundle extra = new ResourceBundle(Solitaire.singleton, "lang/en/extra.csr");
		// An id absent from the file gives null rather than an exception.
		assertNull(extra.getHashedString(3));
	}
}
