/*
 * Starts the game from its launcher at the default 240x320 size and follows it from the logo slide
 * to the main menu, then turns the device both ways. The first test compares a screen pixel with
 * the logo asset, taps through, and reads the private sound player array by reflection to see the
 * music started. The second test changes Robolectric qualifiers and hands each new configuration
 * to the controller. It then waits for the swapped screen size and the orientation dialog, and
 * finally for the menu after turning back.
 */
package com.minotra.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minotra.solitaire.gui.ICanvas;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher activity, and turning the device. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void theLogoSlideShowsAndATapLeadsToTheMainMenuWithMusic() throws Exception {
		// A plain start, not startToMenu, so the logo slide can be seen before the tap.
		App app = App.start();
		assertNotNull(Solitaire.mainController);
		assertEquals(240, ICanvas.SCREEN_WIDTH);
		assertEquals(320, ICanvas.SCREEN_HEIGHT);
		app.waitFor(() -> app.top().getComponentId() == SolitaireController.COMP_ID_LOGO_SLIDE);
		// Lets the app run before the pixel check so that the slide has been drawn.
		app.run(200);
		Bitmap logo = BitmapFactory.decodeStream(app.activity.getAssets().open("240x320/l.png"));
		// Compares the logo asset's middle pixel with the screen's middle, (240/2, 320/2).
		assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), app.pixel(120, 160));
		app.tap(120, 160);
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU);
		// The first entry of the sound manager's private iPlayer array is checked as the music
		// player.
		Player music = ((Player[]) App.field(SolitaireController.soundController.soundManager, "iPlayer"))[0];
		assertEquals(Player.STARTED, music.getState());
		int[] play = app.centres(2);
		assertEquals(play[0], play[1]);
	}

	@Test
	public void turnedToLandscapeTheRotatePictureShowsAndGoesWhenTurnedBack() {
		App app = App.startToMenu();
		RuntimeEnvironment.setQualifiers("+land");
		// After the qualifiers change, the new configuration is passed to the controller directly.
		app.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// Landscape swaps the sides, so 240x320 becomes 320x240.
		app.waitFor(() -> ICanvas.SCREEN_WIDTH == 320 && ICanvas.SCREEN_HEIGHT == 240);
		// The dialog's id is read by reflection from SolitaireController.
		int orientDialog = (Integer) App.field(SolitaireController.class, "COMP_ID_ORIENT_DIALOG");
		app.waitFor(() -> app.top().getComponentId() == orientDialog);
		RuntimeEnvironment.setQualifiers("+port");
		app.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// Back in portrait, both the menu and the 240 width must return.
		app.waitFor(() -> app.top().getComponentId() == App.MAIN_MENU && ICanvas.SCREEN_WIDTH == 240);
	}
}
