/*
 * Loads the game's three sounds into a SoundManager and persists whether sound is on, as a single
 * boolean in the RMS record "sound.conf". The constructor loads the record and creates it if
 * loading fails. load, save and setDefault read or write that one boolean in the same order.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.fx.SoundManager;
import com.minotra.solitaire.rms.RMSConnect;
import com.minotra.solitaire.rms.RMSHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SoundController implements RMSHandler {

	private static final String RMS_SOUND_NAME	= "sound.conf";
	
	/**
	 * numele sunetelor
	 */
	public static int SOUND_MENU	= 0,
						SOUND_FLIP	= 1,
						SOUND_CLICK	= 2;
	
	private static final String GAME_SOUND_FILES[] = new String[] {"/menu.mid",
						"/flip.wav",
						"/click.wav"};
	
	private static final byte GAME_SOUND_FLAGS[] = new byte[] {SoundManager.KSfxFlgResumeAfterInterrupt,
						SoundManager.KSfxFlgPlayIn2ndChannel,
						SoundManager.KSfxFlgPlayIn3rdChannel};
	
	public SoundManager soundManager = new SoundManager(1);
	
	private RMSConnect rmsSound = null;

	/**
	 * Pornesc manager-ul de sunete, loadez play listul.
	 */
	public SoundController() {
		soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
		
		// loadez RMS
		rmsSound = new RMSConnect(RMS_SOUND_NAME, this);
		if (!rmsSound.load()) {
            rmsSound.create();
        }
	}
	
	// returneaza rmsul 
	public RMSConnect getRMS() {
		return rmsSound;
	}
		
	/* 
	 * incarca ce e de incarcat in rms
	 */
	public void load(DataInputStream dis, String rmsName) throws IOException {
		soundManager.SetSoundOn(dis.readBoolean());
    }
	
	/* 
	 * salveaza ce trebuie salvat
	 */
	public void save(DataOutputStream dos, String rmsName) throws IOException {
		dos.writeBoolean(soundManager.IsSoundOn());
	}

	/* 
	 * scrie default in rms
	 */
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException {
		// On first run the stored default is sound on; load reads back just this one boolean.
		dos.writeBoolean(true);		
	}
}
