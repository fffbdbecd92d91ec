package com.minotra.solitaire;

/**
 * Interface that relay to listen game events like:<br>
 * <ul>
 * <li>calling of the menu</li>
 * <li>winning state</li>
 * <li>game over</li>
 * </ul>
 */
public interface GameListener {

	/** game over state */
	public static final int GAME_OVER			= 3;
	/** game win state */
	public static final int GAME_DONE			= 2;
	/** calling of the menu */
	public static final int GAME_MENU			= 1;

	
	/** Method for game event relay
	 * 
	 * @param eventType
	 * @param value
	 */
	public void gameEvent(int eventType, Object value);

	
}
