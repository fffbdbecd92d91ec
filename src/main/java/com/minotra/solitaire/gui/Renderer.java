/*
 * Contract for a component's renderer: inner and minimum bounds, animation length, and painting.
 */
package com.minotra.solitaire.gui;

import javax.microedition.lcdui.Graphics;

public interface Renderer {	
	Rectangle getInnerBounds(Component c);
	Rectangle getMinBounds(Component component);
	short getAnimationLength(short animationState,Component component);
	void paint(Graphics g,Rectangle clip,Component c);
}
