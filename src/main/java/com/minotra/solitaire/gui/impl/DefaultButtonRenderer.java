package com.minotra.solitaire.gui.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.util.GFont;
import com.minotra.solitaire.gui.util.StringTokenizer;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Representation of a DefaultButtonRenderer. Used to describe the receiver's visual aspect. <br />
 * It should be attached to a IButton.
 */
public class DefaultButtonRenderer extends DefaultComponentRenderer {
	/**
	 * The DefaultButtonRenderer's text delimitator.
	 */
	private static final String TEXT_DELIM = " ";
	/**
	 * The receiver's font.
	 */
	private Font font;
	/**
	 * The receiver's text color. The first entry of the vector is for non-focused state and the second one for focused state.
	 */
	private int[] textColor = { 0xffffff, 0xffffff };
	/**
	 * The receiver's font whose rendering is to be handled entirely by the renderer class. The first entry of the vector is for non-focused state and the second one for focused state.
	 */
	private GFont[] gFont = null;
	/**
	 * The IButton that this renderer belongs to.
	 */
	private IButton button = null;

	/**
	 * Splits text on single spaces into rows no wider than width, measured with the given GFont.
	 * Returns null when the text holds no words. A word wider than width is never broken; it is
	 * placed on a row of its own.
	 */
	public Vector getGFontTextPartByWidth(GFont gFont, int width, String text) {
		Vector textPart = null;
		StringTokenizer st = new StringTokenizer(text, TEXT_DELIM);
		String wordsOnRow = "";
		while (st.hasMoreTokens()) {
			String textWord = st.nextToken();
			// Compared by reference, which works because wordsOnRow starts as the "" literal and
			// is only reassigned to tokens. An empty-string token would be mistaken for the start
			// of a row.
			if (wordsOnRow == "") {
				wordsOnRow = textWord;
			} else {
				// Measures the row as it would be with the next word and its joining space added.
				if (gFont.stringWidth((wordsOnRow + TEXT_DELIM + textWord).toCharArray()) <= width) {
					wordsOnRow += TEXT_DELIM + textWord;
				} else {
					// The vector is created lazily, so a caller sees null rather than an empty
					// vector when no row is ever added.
					if (textPart == null) {
						textPart = new Vector();
					}
					textPart.addElement(wordsOnRow);
					wordsOnRow = textWord;
				}
			}
		}
		// Flushes the last row, which the loop never adds because rows are only added when the
		// next word overflows.
		if (wordsOnRow != "") {
			if (textPart == null) {
				textPart = new Vector();
			}
			textPart.addElement(wordsOnRow);
		}
		return textPart;
	}

	/**
	 * Same row-splitting rule as getGFontTextPartByWidth, but measured with a platform Font.
	 */
	public Vector getFontTextPartByWidth(Font font, int width, String text) {
		Vector textPart = null;
		StringTokenizer st = new StringTokenizer(text, TEXT_DELIM);
		String wordsOnRow = "";
		while (st.hasMoreTokens()) {
			String textWord = st.nextToken();
			if (wordsOnRow == "") {
				wordsOnRow = textWord;
			} else {
				if (font.stringWidth((wordsOnRow + TEXT_DELIM + textWord)) <= width) {
					wordsOnRow += TEXT_DELIM + textWord;
				} else {
					if (textPart == null) {
						textPart = new Vector();
					}
					textPart.addElement(wordsOnRow);
					wordsOnRow = textWord;
				}
			}
		}
		if (wordsOnRow != "") {
			if (textPart == null) {
				textPart = new Vector();
			}
			textPart.addElement(wordsOnRow);
		}
		return textPart;
	}

	/**
	 * Paints the background or skin first, then the button's content over it. The content's type
	 * picks the drawing path: String, Image or Sprite.
	 */
	public void paint(Graphics g, Rectangle view, Component component) {
		g.setClip(view.x, view.y, view.width, view.height);
		super.paint(g, view, component);
		if (component instanceof IButton) {
			button = (IButton) component;
			// A pressed pointer shows the focused look even when the button has no focus.
			boolean focused = button.isPointerPressed() || button.hasFocus() ? true : false;
			
			if ((button.getImage() instanceof String)) {
				final String text = (String) button.getImage();
				// The GFont wins over the platform font when one is set for the current state;
				// otherwise the platform font is used if present. With neither set, no text is
				// drawn.
				if ((gFont != null) && (gFont[(focused) ? 1 : 0] != null)) {
					Vector textPart = getGFontTextPartByWidth(gFont[(focused) ? 1 : 0], component.getBounds().width, text);
					// no parts are returned for a text without words
					int textLines = textPart == null ? 0 : textPart.size();
					int j;
					for (j = 0; j < textLines; j++) {
						// The block of rows is centred vertically: for example, 3 rows of height
						// 10 start 15 above centerY, at offsets -15, -5 and 5.
						gFont[(focused) ? 1 : 0].drawString(g, ((String) textPart.elementAt(j)).toCharArray(), component.getBounds().getCenterX(), component.getBounds().getCenterY() - (gFont[(focused) ? 1 : 0].getHeight()
								* textLines / 2) + gFont[(focused) ? 1 : 0].getHeight() * j, Graphics.HCENTER | Graphics.TOP);
					}
				} else if (font != null) {
					g.setFont(font);
					g.setColor(textColor[focused ? 1 : 0]);
					Vector textPart = getFontTextPartByWidth(font, component.getBounds().width, text);
					int textLines = textPart == null ? 0 : textPart.size();
					int j;
					for (j = 0; j < textLines; j++) {
						g.drawString((String) textPart.elementAt(j), component.getBounds().getCenterX(), component.getBounds().getCenterY() - (font.getHeight() * textLines / 2) + font.getHeight() * j,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				
			} else if (button.getImage() instanceof Image) {
				// The image is centred in the bounds.
				g.drawImage((Image) button.getImage(), component.getBounds().getCenterX(), component.getBounds().getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (button.getImage() instanceof Sprite) {
				Sprite spr = (Sprite) button.getImage();
				// Unlike an Image, a Sprite is placed at the top-left corner and is not centred.
				spr.setPosition(component.getBounds().x, component.getBounds().y);
				spr.paint(g);
			}
		}
	}

	/**
	 *@return Returns the font.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 *@param font
	 *            The font to set.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 *@param focused
	 *            A flag indicating whether box or focus-enabled state is requested.
	 *@return Returns the textColor.
	 */
	public int getTextColor(boolean focused) {
		return textColor[focused ? 1 : 0];
	}

	/**
	 *@param color
	 *            The textColor to set.
	 *@param colorFocused
	 */
	public void setTextColor(int color, int colorFocused) {
		textColor[0] = color;
		textColor[1] = colorFocused;
	}

	/**
	 *@param focused
	 *            A flag indicating whether box or focus-enabled state is requested.
	 *@return Returns the gFont.
	 */
	public GFont getGFont(boolean focused) {
		return gFont == null ? null : gFont[(focused) ? 1 : 0];
	}

	/**
	 *@param font
	 *            The font to set.
	 *@param fontFocused
	 */
	public void setGFont(GFont font, GFont fontFocused) {
		if (gFont == null) {
			gFont = new GFont[2];
		}
		gFont[0] = font;
		gFont[1] = fontFocused;
	}

	/**
	 * Retrieves the minimum bounds relative to the current bounds that are needed for drawing the component.
	 * 
	 *@param component
	 *            The component for which the bounds are returned.
	 *@return The minimum bounds relative to the current bounds that are needed for drawing the component.
	 *@see com.minotra.solitaire.gui.Renderer#getMinBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getMinBounds(Component component) {
		// Adds the content size to the minimum size from the skin. Only the unfocused GFont is
		// measured, and text is measured as one row.
		Rectangle minBounds;
		if (!(component instanceof IButton)) {
			minBounds = new Rectangle(0, 0, 0, 0);
		} else {
			button = (IButton) component;
			int minWidth = 0;
			int minHeight = 0;
			if ((button.getImage() instanceof String)) {
				if ((gFont != null) && (gFont[0] != null)) {
					minWidth = gFont[0].stringWidth(((String) ((IButton) component).getImage()).toCharArray());
					minHeight = gFont[0].getHeight();
				} else if (font != null) {
					minWidth = font.stringWidth((String) ((IButton) component).getImage());
					minHeight = font.getHeight();
				}
			} else if (button.getImage() instanceof Image) {
				minWidth = ((Image) button.getImage()).getWidth();
				minHeight = ((Image) button.getImage()).getHeight();
			} else if (button.getImage() instanceof Sprite) {
				minWidth = ((Sprite) button.getImage()).getWidth();
				minHeight = ((Sprite) button.getImage()).getHeight();
			}
			// An odd width is rounded up by one, e.g. 37 becomes 38, so the centred content splits
			// evenly either side.
			minWidth += (minWidth % 2 == 1) ? 1 : 0;// make'em even

			final Rectangle bgMinBounds = super.getMinBounds(component);
			minBounds = new Rectangle(0, 0, bgMinBounds.width + minWidth, bgMinBounds.height + minHeight);
		}
		return minBounds;
	}
}
