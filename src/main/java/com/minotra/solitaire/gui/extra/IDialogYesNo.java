/*
 * Provides a two-button dialog whose focus moves between the buttons by key and which fires
 * ACTION_PERFORMED to its listener on confirmation. Focus starts on the left button. A pointer
 * release inside either button fires the same event.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.event.ActionEvent;

import javax.microedition.lcdui.Graphics;

public class IDialogYesNo extends IDialog{
	
	private IButton leftButton, rightButton;
	
	public IDialogYesNo(Renderer r , Graphics g , IButton leftButton , IButton rightButton){
		super(r , g);
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		add(leftButton);
		add(rightButton);
		// Focus starts on the left button.
		setFocusLeftButton();
	}
	
	public void setFocusLeftButton(){
		transferFocusTo(leftButton);
	}
	
	public void setFocusRightButton(){
		transferFocusTo(rightButton);
	}	
	
	public boolean handleKey(short event, int keyCode, int gameAction) {
			// Moving focus triggers a repaint of both buttons, so the old and new focus states are
			// redrawn.
			if (event == KEY_PRESSED_EVENT && (keyCode == 11 || gameAction == 21)) {
				transferFocusTo(leftButton);
				setAsapRepaintButtons();
			}
			else if (event == KEY_PRESSED_EVENT && (keyCode == 13 || gameAction == 22)) {
				transferFocusTo(rightButton);
				setAsapRepaintButtons();
			}
			else
				if (event == KEY_PRESSED_EVENT && gameAction != 19 && gameAction != 20 && keyCode != 9 && keyCode != 15){
					// Only these codes confirm; other key presses that pass the outer test do
					// nothing.
					if (keyCode == 12 || gameAction == 23) {
						invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
					}
				}

			// Always returns false, whatever key was handled.
			return false;
	}
	
	private void setAsapRepaintButtons() {
		leftButton.asapRepaint();
		rightButton.asapRepaint();
	}

	public IButton getLeftButton() {
		return leftButton;
	}

	public IButton getRightButton() {
		return rightButton;
	}
	
	public boolean pointerReleased(int x , int y){
		// The same invokeEvent call is made whichever button is hit, and focus is not changed.
		if(leftButton.getBounds().contains(x , y))
			invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
		if(rightButton.getBounds().contains(x , y))
			invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
			
			
	// Always returns true, even when the release falls outside both buttons.
	return true;
	}
}
