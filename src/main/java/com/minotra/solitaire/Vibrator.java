/*
 * Keeps the vibration on/off setting and stores it in a record store through RMSConnect, which
 * calls back into load, save and setDefault. The flag is static, so the static vibrate method uses
 * whatever value was last set or loaded on any instance.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.rms.RMSConnect;
import com.minotra.solitaire.rms.RMSHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

public class Vibrator implements RMSHandler {
	
	private static final String RMS_VIBRATOR_NAME = "vibrator.conf";
	
	private static boolean vibratorOn = true;
	
	private RMSConnect rmsVibrator;
	
	public Vibrator() {
		rmsVibrator = new RMSConnect(RMS_VIBRATOR_NAME, this);
        // When the stored setting cannot be loaded, the default "on" is kept and the store is
        // created.
        if(!rmsVibrator.load()) {
        	vibratorOn = true;
        	rmsVibrator.create();
        }
	}
	
	public static void vibrate(int duration) {
		if(vibratorOn) {
			try {
				// Any exception or error from the platform call is swallowed, so vibration
				// failures never reach the game.
				Display.getDisplay(Solitaire.singleton).vibrate(duration);
			} catch (Exception e) {
			} catch (Throwable t) {
			}
		}
	}
	
	public void setVibratorOn(boolean setOn) {
		// Only the in-memory flag changes; nothing here writes it to the store.
		vibratorOn = setOn;
	}
	
	public boolean isVibratorOn() {
		return vibratorOn;
	}
	
	public RMSConnect getRMS() {
		return rmsVibrator;
	}

	// RMS methods
	public void load(DataInputStream stream, String rmsName) throws IOException {
		vibratorOn = stream.readBoolean();
	}

	public void save(DataOutputStream stream, String rmsName) throws IOException {
		stream.writeBoolean(vibratorOn);
	}

	public void setDefault(DataOutputStream stream, String rmsName) throws IOException {
		stream.writeBoolean(vibratorOn);
	}

}
