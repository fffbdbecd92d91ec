/*
 * MIDlet entry point that registers five supported screen resolutions, keeps itself and the single
 * SolitaireController in static fields, and forwards lifecycle calls to that controller.
 */
package com.minotra.solitaire;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main application class. This will initialize SolitaireController class that will own the all implementation and important control.
 * Instance of the class is needed for MIDlet initialization.
 */
public class Solitaire extends MIDlet {

	public static Solitaire singleton=null;
	public static SolitaireController mainController=null;
	public Solitaire(){		
		 InlogicMidletActivity.addSupportedResolution(240, 320);
		 InlogicMidletActivity.addSupportedResolution(320, 480);
		 InlogicMidletActivity.addSupportedResolution(480, 800);
		 InlogicMidletActivity.addSupportedResolution(480, 854);
		 InlogicMidletActivity.addSupportedResolution(540, 960);
		singleton=this;
	}

	protected void startApp() throws MIDletStateChangeException {
		// First start builds the controller; a later start after a pause restores the canvas
		// display and resumes.
		if (mainController==null) {
			mainController=new SolitaireController(this);
		} else {
			mainController.setCanvasDisplay();
			mainController.afterInteruption();
		}
	}

	protected void pauseApp() {
		// Relies on startApp having created the controller first.
		mainController.inInteruption();
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public void requestLink(String link)
	{
		try
		{
			platformRequest(link);
		}
		catch(Exception e) {}
		return;
	}
	public void quitApp(String link)
	{
		mainController.stopMusic();
		// Quit order: stop music, run destroyApp, hand the link to the platform, then tell the
		// runtime the MIDlet is destroyed.
		Solitaire.singleton.destroyApp(true);
		requestLink(link);
		Solitaire.singleton.notifyDestroyed();
	}
	public static void quitApp()
	{
		mainController.stopMusic();
		Solitaire.singleton.destroyApp(true);
		Solitaire.singleton.notifyDestroyed();
	}
}
