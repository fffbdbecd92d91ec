/*
 * A button that keeps a checked flag, flipped by a fire key press or by a pointer release on the
 * box while it already has focus.
 */
package com.minotra.solitaire.gui;

public class ICheckbox extends IButton {
	private boolean checked = false;

	public ICheckbox(Renderer renderer) {
		super(renderer);
	}

	public ICheckbox(Renderer renderer, boolean focusable) {
		super(renderer, focusable);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Release events are ignored; for other events, gameAction 23 or keyCode 12 flips the flag
	 * even when super did not handle the key, and super's result is returned.
	 */
	public boolean handleKey(short keyEvent, int keyCode, int gameAction) {		
		boolean handledBySuper = false;
		if (keyEvent != KEY_RELEASED_EVENT && isFocusable()) {
			handledBySuper = super.handleKey(keyEvent, keyCode, gameAction);
			if (isFocusable() && (gameAction == 23 || keyCode == 12)) {
				checked = !checked;
			}
		}
		
		return handledBySuper;
	}

	/**
	 * First tap moves focus here and a later tap toggles; always reports the release as handled.
	 */
	public boolean pointerReleased(int x, int y) {
		if (isFocusable()) {
			if (getParent().getFocus() != this) {
				getParent().transferFocusTo(this);
			} else {
				checked = !checked;
			}
		}
		
		return true;
	}
}
