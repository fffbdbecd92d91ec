package com.minotra.solitaire;

/**
 * Interface than will pass menu target locations.
 */
public interface MenuListener {

	/**
	 * Menu element that will continue into the existing game
	 */
	public final static int MENU_GAME_CONTINUE 	= 1;
	
	/**
	 * Menu element that will start new game
	 */
	public final static int MENU_GAME_NEW		= 2;

	/**
	 * Menu element that will call application quit
	 */
	public final static int MENU_GAME_QUIT		= 3;

	/**
	 * Menu element that will start from the beginning, just restart current game
	 */
	public final static int MENU_GAME_RESTART	= 4;

	/**
	 * Method for menu event relay
	 * 
	 * @param menuType
	 * @param value
	 */
	public void menuEvent(int menuType, Object value);

	
}
