/*
 * Moves keyboard focus across a row of header components and a list in the top-score dialog. Codes
 * 22 and 13 step forward through the header ids, and 21 and 11 step back, wrapping at both ends.
 * Codes 19, 9, 20 and 15 hand focus to the list and pass the key on to it. setHeaderObjectId must
 * be called before these keys arrive, because its array length is read.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.util.IntArray;

import javax.microedition.lcdui.Graphics;

public class TopScoreDialog extends IDialog {

	private int[] headerObjectId;
	private int listObjectId;
	/**
	 * Index into headerObjectId of the focused header; the wraparound in handleKey keeps it in
	 * 0..length-1.
	 */
	private int activeHeaderIdx = 0;
	
	public TopScoreDialog(Renderer renderer, Graphics graphics) {
		super(renderer, graphics);
	}
	
	public void setHeaderObjectId(int[] objectId) {
		headerObjectId = objectId;
	}
	
	public void setListObjectId(int objectId) {
		listObjectId = objectId;
	}
	
	public void setActiveHeaderIdxByComponentId(int componentId) {
		System.out.println("headerObjectId: " + headerObjectId);
		System.out.println("componentId: " + componentId);
		// The index is set only when componentId is found; an unknown id (-1) leaves the previous
		// header active.
		int idx = IntArray.getIndexOfValue(headerObjectId, componentId);
		System.out.println("idx: " + idx);
		if(idx != -1) {
			activeHeaderIdx = idx;
		}
	}
	
	public boolean handleKey(short eventType, int keyCode, int gameAction) {
		boolean handled = false;
		if (eventType == com.minotra.solitaire.gui.Component.KEY_RELEASED_EVENT) {
			// Releases are ignored, so each press moves focus exactly once.
			return false;
		}
		if((gameAction == 22) || (keyCode == 13)) {
			// next header
			activeHeaderIdx++;
			// Wraps from the last header back to the first, e.g. with length 3 the index goes 2 ->
			// 3 -> 0.
			if(activeHeaderIdx >= headerObjectId.length) {
				activeHeaderIdx = 0;
			}
			transferFocusTo(getComponentById(headerObjectId[activeHeaderIdx]));
			handled = true;
		} else if((gameAction == 21) || (keyCode == 11)) {
			// previous header
			activeHeaderIdx--;
			if(activeHeaderIdx < 0) {
				activeHeaderIdx = headerObjectId.length - 1;
			}
			transferFocusTo(getComponentById(headerObjectId[activeHeaderIdx]));
			handled = true;
		} else if((gameAction == 19) || (keyCode == 9) || (gameAction == 20) || (keyCode == 15)) {
			// vertical movement is handled by the list
			transferFocusTo(getComponentById(listObjectId));
			// The list decides the result, so a key the list refuses is reported as unhandled.
			handled = getFocus().handleKey(eventType, keyCode, gameAction);
		}
		return handled;
	}
}
