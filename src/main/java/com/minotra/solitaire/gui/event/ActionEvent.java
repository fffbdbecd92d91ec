/*
 * Event passed to ActionListener objects, carrying the source component, a short event code from
 * the constants below and optional key and pointer details. These details are set after
 * construction. setEvent can change the code, so one instance may be used for several
 * notifications. Key code and game action start at -1 until set, and the pointer coordinates start
 * at 0.
 */
package com.minotra.solitaire.gui.event;

import com.minotra.solitaire.gui.Component;

public class ActionEvent {
	public static final short ACTION_ON_START_SHOW_ANIMATION = 1;
	public static final short ACTION_ON_FINISH_SHOW_ANIMATION = 2;
	public static final short ACTION_ON_START_HIDE_ANIMATION = 3;
	public static final short ACTION_ON_FINISH_HIDE_ANIMATION = 4;
	public static final short ACTION_ON_SHOWING_ANIMATION = 5;
	public static final short ACTION_ON_HIDDING_ANIMATION = 6;
	/**
	 * Default animation tick; ITextEdit blinks its cursor and masks password chars on it.
	 */
	public static final short ACTION_ON_DEFAULT_ANIMATION = 7;
	public static final short ACTION_ON_LEFT_FN_KEY_PRESSED = 8;
	public static final short ACTION_ON_LEFT_FN_KEY_RELEASED = 9;
	public static final short ACTION_ON_RIGHT_FN_KEY_PRESSED = 10;
	public static final short ACTION_ON_RIGHT_FN_KEY_RELEASED = 11;
	public static final short ACTION_ON_SNAPSHOT_REPAINT = 12;
	public static final short ACTION_ON_CHANGE_FOCUS = 13;
	public static final short ACTION_ON_FIRE_KEY_RELEASED = 14;
	public static final short ACTION_ON_FIRE_KEY_PRESSED = 15;
	public static final short ACTION_ON_KEY_PRESSED = 16;
	public static final short ACTION_ON_KEY_RELEASED = 17;
	public static final short ACTION_ON_SCREEN_SIZE_CHANGED = 18;
	public static final short ACTION_ON_SHOW_NOTIFY = 19;
	public static final short ACTION_ON_HIDE_NOTIFY = 20;
	public static final short ACTION_ON_SCREEN_SIZE_INITIALIZED = 21;
	public static final short ACTION_ON_BACK_FN_KEY_PRESSED = 22;
	public static final short ACTION_ON_BACK_FN_KEY_RELEASED = 23;
        public static final short ACTION_ON_VALUE_CHANGED = 24;
	public static final short ACTION_ON_POINTER_DRAGGED = 25;
	public static final short ACTION_ON_POINTER_PRESSED = 26;
	public static final short ACTION_ON_POINTER_RELEASED = 27;
	/**
	 * Generic action code; ITextEdit sends it on fire or enter.
	 */
	public static final short ACTION_PERFORMED = 0;
		 
	private Component component;
	private short event;
	/**
	 * Stays -1 unless setKeyCode is called.
	 */
	private int keyCode = -1;
	private int gameAction = -1;
	private int pointerX;
	private int pointerY;
	
	/**
	 * Sets only the source and the code; the other fields keep their defaults.
	 */
	public ActionEvent(Component component,short event){
		this.component = component;
		this.event = event;
	}

	
	public Component getComponent(){
		return component;
	}
	
	public short getEvent(){
		return event;
	}

	public void setEvent(short event) {
		this.event = event;
	}


	public int getKeyCode() {
		return keyCode;
	}


	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}


	public int getGameAction() {
		return gameAction;
	}


	public void setGameAction(int gameAction) {
		this.gameAction = gameAction;
	}


	public int getPointerX() {
		return pointerX;
	}


	public void setPointerX(int pointerX) {
		this.pointerX = pointerX;
	}


	public int getPointerY() {
		return pointerY;
	}


	public void setPointerY(int pointerY) {
		this.pointerY = pointerY;
	}
	
	
	
}
