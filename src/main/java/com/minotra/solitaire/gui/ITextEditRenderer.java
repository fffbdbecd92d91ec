/*
 * Renderer that can also measure a string's pixel width, used for cursor scrolling.
 */
package com.minotra.solitaire.gui;

public interface ITextEditRenderer extends Renderer{			
	int getFontStringWidth(String string);
}
