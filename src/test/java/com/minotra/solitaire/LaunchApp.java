package com.minotra.solitaire;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: README's start command runs this class. It launches the app under Robolectric as
 * Android would, taps through the logo slide to the main menu and writes the screen to
 * target/screen.png.
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		App app = App.startToMenu();
		// Half a second lets the menu draw before the screen is saved.
		app.run(500);
		// The path is relative to the working directory.
		app.saveScreen("target/screen.png");
		System.out.println("main menu shown at " + com.minotra.solitaire.gui.ICanvas.SCREEN_WIDTH + "x"
				+ com.minotra.solitaire.gui.ICanvas.SCREEN_HEIGHT + "; screen written to target/screen.png");
	}
}
