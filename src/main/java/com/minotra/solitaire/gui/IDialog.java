/*
 * A Container shown modally through ICanvas.showModal, which sets its canvas back-reference; the
 * reference is cleared when the canvas removes the dialog. Optional components take the left,
 * right and back soft keys, and ICanvas.handleKey fires ACTION_PERFORMED on them when the key is
 * pressed. asapRepaintBackground raises a flag that needRepaintBackground reports until
 * repaintBackgroundDone clears it.
 */
package com.minotra.solitaire.gui;

import javax.microedition.lcdui.Graphics;

public class IDialog extends Container {
	private boolean asapRepaintBackground = false;
	private Component buttonLeftFunction = null;
	private Component buttonRightFunction = null;
	private Component buttonBackFunction = null;
	
	private ICanvas canvas = null;

	public IDialog(Renderer renderer, Graphics g) {
		super(renderer, g);
	}

	public ICanvas getCanvas() {
		return canvas;
	}

	protected void setCanvas(ICanvas canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * Also schedules a normal repaint; ICanvas.sizeChanged calls this on the top dialog.
	 */
	public void asapRepaintBackground() {
		asapRepaintBackground = true;
		asapRepaint();
	}
	
	public void repaintBackgroundDone() {		
		asapRepaintBackground = false;
	}
	
	public boolean needRepaintBackground() {
		return asapRepaintBackground;
	}
	
	public Component getButtonLeftFunction() {
		return buttonLeftFunction;
	}

	public void setButtonLeftFunction(Component buttonLeftFunction) {
		this.buttonLeftFunction = buttonLeftFunction;
	}

	public Component getButtonRightFunction() {
		return buttonRightFunction;
	}

	public void setButtonRightFunction(Component buttonRightFunction) {
		this.buttonRightFunction = buttonRightFunction;
	}

	public Component getButtonBackFunction() {
		return buttonBackFunction;
	}

	public void setButtonBackFunction(Component buttonBackFunction) {
		this.buttonBackFunction = buttonBackFunction;
	}
}
