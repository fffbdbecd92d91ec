/*
 * Mutable data holder for one score entry, filled in directly by callers.
 */
package com.minotra.solitaire.powV2;

public class PowV2ScoreItem{

	public int gameId = 0;
	public String userName = "";
	public int scoreValue = 0;
	public int scorePos = 0;
	public int facebookId = 0;
	public int googleId = 0;

	public PowV2ScoreItem(){
		
		
	}    	
}
