/*
 * Draws a game-type tile button: its image centred in the bounds, then a level caption, a score
 * percentage and a row of stars stacked inside that image, plus a selector frame when the button
 * has focus. The setters supply the two fonts, the star and selector images and the caption text
 * that paint reads, so fonts, star image and caption must be set before the first paint; only the
 * selector image may stay null. The per-tile numbers come from the button's user object as an int
 * array.
 */
package com.minotra.solitaire;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.util.GFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Concrete renderer that will render itemLabel in the container button.
 */
public class GameTypeRenderer implements Renderer {
	
	private GFont gFontLevel = null;
	private GFont gFontScore = null;

	private Image  starImg 		= null;

	private Image  selectorImg	= null;

	private String strLevel	= null;
	
	private IButton button = null;
	
	public short getAnimationLength(short animationType, Component component) {
		return 0;
	}

	public Rectangle getInnerBounds(Component container) {
		return new Rectangle(container.getBounds());
	}

	public void paint(Graphics g, Rectangle clip, Component component) {
		if (component instanceof IButton) {
			g.setClip(clip.x, clip.y, clip.width, clip.height);
			button = (IButton) component;
			// Image height left after the two text lines and the star row is split into four equal
			// gaps (above, between, below); e.g. a 100 px image with 20 px fonts and 16 px stars
			// gives (100 - 56) / 4 = 11.
			int spaceY = ( ((Image)button.getImage()).getHeight() 
							- (gFontLevel.getHeight() + gFontScore.getHeight() + starImg.getHeight()) ) / 4;
			// Offset of the image top inside a taller button, because the image is drawn centred
			// in the bounds.
			int spaceSelector = (button.getBounds().height - ((Image)button.getImage()).getHeight()) / 2;
			// Order is level, percentage, star count; a negative percentage shows no score text.
			int[] intArray = (int[])button.getUserObject(); //level, percentage, countStars
			char[] levelText = (strLevel + " " + intArray[0]).toCharArray();
			char[] scoreText = null;
			if (intArray[1] < 0) {
				scoreText = "".toCharArray();
			} else {
				scoreText = (intArray[1] + "%").toCharArray();
			}
			g.drawImage((Image) button.getImage(), component.getBounds().getCenterX(), component.getBounds().getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			int posY = component.getRenderer().getInnerBounds(component).y + spaceY + spaceSelector;
			gFontLevel.drawString(g, levelText, component.getBounds().getCenterX() - gFontLevel.stringWidth(levelText) / 2, posY, Graphics.TOP | Graphics.LEFT);
			posY += gFontLevel.getHeight() + spaceY;
			gFontScore.drawString(g, scoreText, component.getBounds().getCenterX() - gFontScore.stringWidth(scoreText) / 2, posY, Graphics.TOP | Graphics.LEFT);
			posY += gFontScore.getHeight() + spaceY;
			for (int i = 0; i < intArray[2]; i++) {
				// Stars step by 5/4 of a star width, starting one step left of centre with centred
				// anchors, so three 16 px stars land at centre -20, 0 and +20.
				g.drawImage(starImg, component.getBounds().getCenterX() - 5*starImg.getWidth() / 4 + i*5*starImg.getWidth() / 4, posY, Graphics.TOP | Graphics.HCENTER);
			}
			if (button.hasFocus()) {
				//draw selector around the container		
				if (selectorImg != null) {
					g.drawImage(selectorImg, component.getBounds().x , component.getBounds().y, Graphics.TOP | Graphics.LEFT);
				} else {
					// Without a selector image, two nested one-pixel rectangles form a two-pixel
					// frame.
					g.setColor(0x00FCDD1B);
					g.drawRect(component.getBounds().x, component.getBounds().y, component.getBounds().width, component.getBounds().height);
					g.drawRect(component.getBounds().x + 1, component.getBounds().y + 1, component.getBounds().width - 2, component.getBounds().height - 2);
				}
			}
		}
	}

	public Rectangle getMinBounds(Component component) {
		// Minimum size is the image size; content that is not an Image yields an empty rectangle.
		if (!(((IButton)component).getImage() instanceof Image)) {
			return new Rectangle(0, 0, 0, 0);
		}
		Image img = ((Image)((IButton)component).getImage());
		return new Rectangle(0, 0, img.getWidth(), img.getHeight());
	}

	public GFont getGFontLevel() {
		return gFontLevel;
	}

	public void setGFontLevel(GFont font) {
		gFontLevel = font;
	}
	
	public GFont getGFontScore() {
		return gFontScore;
	}

	public void setGFontScore(GFont font) {
		gFontScore = font;
	}

	public void setStarImage(Image img) {
		starImg = img;
	}
	
	public Image getStarImage() {
		return starImg;
	}
	
	public void setSelectorImage(Image img) {
		selectorImg = img;
	}
	
	public Image getSelectorImage() {
		return selectorImg;
	}
	
	public void setTextLevel(String string) {
		strLevel = string;
	}
	
	public String getTextLevel() {
		return strLevel;
	}
	
}
