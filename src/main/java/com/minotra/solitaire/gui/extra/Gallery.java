/*
 * Tracks which pictures of a fixed list are unlocked, and stores those flags as one boolean per
 * picture, in index order, through the record-store handler methods.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.rms.RMSHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Gallery implements RMSHandler {
	
	private String[] picNames;
	private boolean[] picUnlocked;
	
	/**
	 * Keeps the given array reference, not a copy, and every picture starts locked.
	 */
	public Gallery( String[] pictureNames ) {
		picNames = pictureNames;
		picUnlocked = new boolean[picNames.length];
		for ( int i=0 ; i<picNames.length ; i++ ) {
			picUnlocked[i] = false;
		}
	}
	
	public boolean isPictureUnlocked( int picIdx ) {
		return picUnlocked[picIdx];
	}
	
	public int getPicturesCount() {
		return picNames.length;
	}
	
	public void setPictureUnlocked( int picIdx, boolean unlocked ) {
		picUnlocked[picIdx] = unlocked;
	}
	
	public String getPictureName( int picIdx ) {
		return picNames[picIdx];
	}

	/**
	 * Writes exactly getPicturesCount() booleans. load and setDefault use the same count and
	 * order, so a stored record only lines up with a Gallery built from the same number of names.
	 */
	public void save(DataOutputStream dos, String rmsName) throws IOException {
		for ( int i=0 ; i<picNames.length ; i++ ) {
			dos.writeBoolean( picUnlocked[i] );
		}
	}

	public void load(DataInputStream dis, String rmsName) throws IOException {
		for ( int i=0 ; i<picNames.length ; i++ ) {
			picUnlocked[i] = dis.readBoolean();
		}
	}
	
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException {
		for ( int i=0 ; i<picNames.length; i++ ) {
			dos.writeBoolean( false );
		}
	}
}
