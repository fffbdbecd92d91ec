package com.minotra.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.minotra.solitaire.gui.ICanvas;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityStartsTheMidletAtARegisteredResolution() throws Exception {
		App app = App.start();
		assertNotNull(Solitaire.singleton);
		assertNotNull(Solitaire.mainController);
		assertEquals(240, ICanvas.SCREEN_WIDTH);
		assertEquals(320, ICanvas.SCREEN_HEIGHT);
		assertEquals("/240x320", SolitaireController.gameDirPrefix);
		assertTrue(app.top().getComponentId() == SolitaireController.COMP_ID_LOGO_SLIDE);
	}
}
