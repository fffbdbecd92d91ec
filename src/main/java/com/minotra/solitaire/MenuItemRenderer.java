/*
 * Renders a menu button as its image centred in its bounds, drawing the selector image at the
 * top-left corner first when the button has focus so the image is painted over it. Minimum size
 * follows the selector image given to the constructor.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Concrete renderer that will render itemLabel in the container button.
 */
public class MenuItemRenderer implements Renderer {
	
	private Image  selectorImg;
	
	MenuItemRenderer(Image selectorImg)
	{
		this.selectorImg = selectorImg;
	}
	
	public short getAnimationLength(short animationType, Component component) {
		return 0;
	}

	/**
	 * Inner area is a copy of the full bounds, with no padding.
	 */
	public Rectangle getInnerBounds(Component container) {
		return new Rectangle(container.getBounds());
	}

	public void paint(Graphics g, Rectangle clip, Component component) {
		if (component.hasFocus()) {
			//draw selector around the container		
			g.drawImage(selectorImg, component.getBounds().x , component.getBounds().y, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage((Image) ((IButton)component).getImage(), component.getBounds().getCenterX(), component.getBounds().getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
	}

	public Rectangle getMinBounds(Component component) {
		// A null selector yields a zero-size minimum.
		return new Rectangle(0, 0, selectorImg != null ? selectorImg.getWidth() : 0, selectorImg != null ? selectorImg.getHeight() : 0);
	}

}
