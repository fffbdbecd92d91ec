/*
 * Single-method contract for computing the bounds used to lay out a Container.
 */
package com.minotra.solitaire.gui;

public interface BoundsManager {
	
	public void calculateBounds(Container container);
}
