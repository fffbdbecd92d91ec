/*
 * Draws a header selector in red: a line along the bottom edge of the component and a vertical
 * marker at the x position held in its user object. It has no animation frames and no minimum
 * size.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;

import javax.microedition.lcdui.Graphics;

public class TopScoreSelectorRenderer implements Renderer {

	public TopScoreSelectorRenderer() {
	}
	
	public short getAnimationLength(short animationFor, Component component) {
		return 0;
	}

	public Rectangle getInnerBounds(Component component) {
		return new Rectangle(component.getBounds());
	}

	public void paint(Graphics graphics, Rectangle clip, Component component) {
		// Limiting drawing to the clip means only the area being repainted is touched.
		graphics.setClip(clip.x, clip.y, clip.width, clip.height);
		
		Rectangle bounds = component.getBounds();
		
		// The user object must be an Integer holding the absolute x of the marker; the marker runs
		// from the top to the bottom row of the bounds.
		int posX = ((Integer)component.getUserObject()).intValue();
		graphics.setColor(0xff0000);
		// Drawn at height - 1 and width - 1 so the line stays inside the bounds, e.g. y=10,
		// height=20 gives row 29.
		graphics.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
		graphics.drawLine(posX, bounds.y, posX, bounds.y + bounds.height - 1);
	}

	public Rectangle getMinBounds(Component component) {
		return new Rectangle(0,0,0,0);
	}

}
