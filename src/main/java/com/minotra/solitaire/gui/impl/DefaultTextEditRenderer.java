package com.minotra.solitaire.gui.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.ITextEdit;
import com.minotra.solitaire.gui.ITextEditRenderer;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.util.GFont;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The renderer used for the TextEdit implementations.
 * 
 * This renderer paints the text editable component together with its cursor.
 */
public class DefaultTextEditRenderer extends DefaultComponentRenderer implements ITextEditRenderer {

	/**
	 * The ITextEdit that this renderer belongs to.
	 */
	private ITextEdit textedit;

	/**
	 * The receiver's font.
	 */
	private Font font = null;

	/**
	 * The receiver's font whose rendering is to be handled entirely by the renderer class.
	 */
	private GFont gFont = null;

	/**
	 * The receiver's text color.
	 */
	private int textColor = 0xffffff;

	/**
	 * Margin.
	 */
	private int horizontalMargin = 2;

	public DefaultTextEditRenderer(GFont font) {
		super();
		this.gFont = font;
	}

	public DefaultTextEditRenderer(Font font) {
		super();
		this.font = font;
	}

	/**
	 * @see com.minotra.solitaire.gui.Renderer#paint(Graphics, Rectangle, Component)
	 */
	public void paint(Graphics g, Rectangle view, Component component) {
		g.setClip(view.x, view.y, view.width, view.height);
		super.paint(g, view, component);
		if (component instanceof ITextEdit) {
			textedit = (ITextEdit) component;
			Rectangle textBounds = textedit.getTextBounds();
			// draw string
			int y = 0;
			if (gFont != null) {
				// The text is centred vertically in the bounds; the GFont is preferred when both
				// fonts are set.
				y = component.getBounds().getCenterY() - gFont.getHeight() / 2;
			} else if (font != null) {
				y = component.getBounds().getCenterY() - font.getHeight() / 2;
			}
			// The view is narrowed by the margin on both sides, so long text is cut off inside the
			// box and never drawn outside the view.
			Rectangle clip = view.getIntersectsRectangle(new Rectangle(component.getBounds().x + horizontalMargin, component.getBounds().y, component.getBounds().width - 2 * horizontalMargin, component.getBounds().height));
			if (clip == null) return;
			g.setClip(clip.x, clip.y, clip.width, clip.height);
			boolean showCursor = (textedit.isCursor() && textedit.hasFocus()) ? true : false;

			if (gFont == null) {
				g.setColor(textColor);
				g.setFont(font);
				g.drawString(textedit.getString(), textBounds.x + horizontalMargin, y, Graphics.TOP | Graphics.LEFT);
				// draw cursor
				if (showCursor) {
					// The cursor is a vertical line one font height tall, just after the text
					// bounds.
					g.drawLine(textBounds.getRight() + horizontalMargin, y, textBounds.getRight() + horizontalMargin, y + font.getHeight());
				}
			} else {
				// GFont has no line drawing, so the cursor is appended as a "|" character.
				gFont.drawString(g, (textedit.getString() + (showCursor ? "|" : "")).toCharArray(), textBounds.x + horizontalMargin, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * @return Returns the font.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * @param font
	 *            The font to set.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * @return Returns the gFont.
	 */
	public GFont getGFont() {
		return gFont;
	}

	/**
	 * @param font
	 *            The font to set.
	 */
	public void setGFont(GFont font) {
		gFont = font;
	}

	/**
	 * @return Returns the margin.
	 */
	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	/**
	 * @param margin
	 *            The margin to set.
	 */
	public void setHorizontalMargin(int margin) {
		this.horizontalMargin = margin;
	}

	/**
	 * @return Returns the textColor.
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * @param textEditColor
	 *            The textColor to set.
	 */
	public void setTextColor(int textEditColor) {
		this.textColor = textEditColor;
	}

	/**
	 * @see com.minotra.solitaire.gui.Renderer#getMinBounds(Component)
	 */
	public Rectangle getMinBounds(Component component) {
		// Minimum size is the skin's minimum plus the current text's width and one line's height.
		Rectangle minBounds = super.getMinBounds(component);
		Rectangle rect;

		if (!(component instanceof ITextEdit)) {
			rect = new Rectangle(0, 0, 0, 0);
		} else {
			textedit = (ITextEdit) component;
			int minWidth = 0;
			int minHeight = 0;
			if (gFont != null) {
				minWidth = gFont.stringWidth(textedit.getString().toCharArray());
				minHeight = gFont.getHeight();
			} else if (font != null) {
				minWidth = font.stringWidth(textedit.getString());
				minHeight = font.getHeight();
			}
			System.out.println("minBounds.width: " + minBounds.width);
			System.out.println("minBounds.height: " + minBounds.height);
			System.out.println("minWidth: " + minWidth);
			System.out.println("minHeight: " + minHeight);
			rect = new Rectangle(0, 0, minBounds.width + minWidth, minBounds.height + minHeight);
		}

		return rect;
	}

	/**
	 * @see com.minotra.solitaire.gui.ITextEditRenderer#getFontStringWidth(java.lang.String)
	 */
	public int getFontStringWidth(String string) {
		// Returns 0 when neither font is set; the GFont is preferred.
		return gFont != null ? gFont.stringWidth(string.toCharArray()) : (font != null ? font.stringWidth(string) : 0);
	}
}
