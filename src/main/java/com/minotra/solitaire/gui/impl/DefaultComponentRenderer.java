package com.minotra.solitaire.gui.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.util.Rendering2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements the basic renderer tasks such as the component focus management and three different skinning schemes. The base renderer is able to understand the case of having images or sprite as skins.
 */
public class DefaultComponentRenderer implements Renderer {

	/**
	 * DefaultRenderer skinning constant Defines no skinning type.
	 */
	public static final int SKIN_REND_TYPE_NONE = 0;

	/**
	 * DefaultRenderer skinning constant Defines 1 horizontal tile type.
	 */
	public static final int SKIN_REND_TYPE_1H = 1;

	/**
	 * DefaultRenderer skinning constant Defines 1 vertical tile type.
	 */
	public static final int SKIN_REND_TYPE_1V = 2;

	/**
	 * DefaultRenderer skinning constant Defines 3 horizontal tile type.
	 */
	public static final int SKIN_REND_TYPE_3H = 3;

	/**
	 * DefaultRenderer skinning constant Defines 3 vertical tile type.
	 */
	public static final int SKIN_REND_TYPE_3V = 4;

	/**
	 * DefaultRenderer skinning constant Defines 3 horizontal and vertical faced tile type.
	 */
	public static final int SKIN_REND_TYPE_3HV = 5;

	/**
	 * The background color of the component. The first entry of the vector is for non-focused state and the second one for focused state.
	 */
	private int[] backgroundColor = { 0x333333, 0xff0000 };

	/**
	 * The skin of the component. The first entry of the vector is for non-focused state and the second one for focused state.
	 */
	private Object[] skin = null;

	/**
	 * The skin rendering type. The first entry of the vector is for non-focused state and the second one for focused state.
	 */
	private int[] skinRendType = new int[2];

	/**
	 * Returns a long value relative to the component's current state that represents the animation length.
	 * 
	 *@param animationType
	 *            The animation type.
	 *@param component
	 *            The component for which the animation length is returned.
	 * 
	 *@return A long value that represents the animation length relative to the actual current state of the component.
	 * 
	 *@see com.minotra.solitaire.gui.Renderer#getAnimationLength(short, com.minotra.solitaire.gui.Component)
	 */
	public short getAnimationLength(short animationType, Component component) {
		return 0;
	}

	/**
	 * Returns the bounds for the animated space for further details<br />
	 * in relation with the global component relative to the current bounds.
	 * 
	 *@param container
	 *            The component for which the inner bounds are returned.
	 *@return The inner bounds for the animated space for further details<br />
	 *         in relation with the global coord. system of the component.
	 *@see com.minotra.solitaire.gui.Renderer#getInnerBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getInnerBounds(Component container) {
		// Only the unfocused skin and type decide the inner bounds. A 3H skin trims skinWidth from
		// each side: a width of 100 with a 10-wide skin gives x+10 and width 80.
		int skinWidth = 0, skinHeight = 0;
		Rectangle innerBounds;
		if ((skin != null) && (skin[0] != null)) {
			// retrieve skin width and height
			if (skin[0] instanceof Image) {
				skinWidth = ((Image) skin[0]).getWidth();
				skinHeight = ((Image) skin[0]).getHeight();
			} else if (skin[0] instanceof Sprite) {
				skinWidth = ((Sprite) skin[0]).getWidth();
				skinHeight = ((Sprite) skin[0]).getHeight();
			}

			// compute inner bounds according to skinning type
			switch (skinRendType[0]) {
				case SKIN_REND_TYPE_NONE:
					innerBounds = new Rectangle(container.getBounds().x, container.getBounds().y, container.getBounds().width, container.getBounds().height);
					break;
				case SKIN_REND_TYPE_1H:
				case SKIN_REND_TYPE_1V:
					innerBounds = new Rectangle(container.getBounds().x, container.getBounds().y, container.getBounds().width, container.getBounds().height);
					break;
				case SKIN_REND_TYPE_3H:
					innerBounds = new Rectangle(container.getBounds().x + skinWidth, container.getBounds().y, container.getBounds().width - 2 * skinWidth, container.getBounds().height);
					break;
				case SKIN_REND_TYPE_3V:
					innerBounds = new Rectangle(container.getBounds().x, container.getBounds().y + skinHeight, container.getBounds().width, container.getBounds().height - 2 * skinHeight);
					break;
				case SKIN_REND_TYPE_3HV:
					innerBounds = new Rectangle(container.getBounds().x + skinWidth, container.getBounds().y + skinHeight, container.getBounds().width - 2 * skinWidth, container.getBounds().height - 2
							* skinHeight);
					break;
				default:
					innerBounds = new Rectangle(container.getBounds().x, container.getBounds().y, container.getBounds().width, container.getBounds().height);
			}
		} else {
			innerBounds = new Rectangle(container.getBounds().x, container.getBounds().y, container.getBounds().width, container.getBounds().height);
		}
		return innerBounds;
	}

	protected void paintSkin(Graphics g, Rectangle view, Rectangle bounds, boolean focused) {
		// Paints only when the skin for the requested state is present, so a missing focused skin
		// leaves nothing painted instead of falling back.
		if ((skin != null) && (((focused) || (skin[0] != null)) && ((!focused) || (skin[1] != null)))) {
			switch (skinRendType[(focused) ? 1 : 0]) {
				case SKIN_REND_TYPE_NONE:
					break;
				case SKIN_REND_TYPE_1H:
					// The 1H and 1V types cast the skin to Image and the 3x types cast it to
					// Sprite. The stored skin must match its type, or the cast throws.
					Rendering2D.paintImageFromSkin1H(g, view, (Image) skin[(focused) ? 1 : 0], bounds);
					break;
				case SKIN_REND_TYPE_1V:
					Rendering2D.paintImageFromSkin1V(g, view, (Image) skin[(focused) ? 1 : 0], bounds);
					break;
				case SKIN_REND_TYPE_3H:
					Rendering2D.paintImageFromSkin3H(g, view, (Sprite) skin[(focused) ? 1 : 0], bounds);
					break;
				case SKIN_REND_TYPE_3V:
					Rendering2D.paintImageFromSkin3V(g, view, (Sprite) skin[(focused) ? 1 : 0], bounds);
					break;
				case SKIN_REND_TYPE_3HV:
					Rendering2D.paintImageFromSkin3HV(g, view, (Sprite) skin[(focused) ? 1 : 0], bounds);
					break;
			}
		}
	}

	/**
	 * Performs the component drawing to a Graphics object.
	 * 
	 *@param g
	 *            The Graphics object for the component paint to be performed on.
	 *@param view
	 *            The clip area.
	 *@param component
	 *            A reference to the component for which this method is called.
	 * 
	 *@see com.minotra.solitaire.gui.Renderer#paint(javax.microedition.lcdui.Graphics, com.minotra.solitaire.gui.Rectangle,
	 *      com.minotra.solitaire.gui.Component)
	 */
	public void paint(Graphics g, Rectangle view, Component component) {
		if (component instanceof Component) {
			g.setClip(view.x, view.y, view.width, view.height);
			// Pressed counts as focused, as in the button renderer.
			boolean focused = component.isPointerPressed() || component.hasFocus() ? true : false;
			if (focused) {
				if (skin == null) {
					// A color of -1 means no fill for that state. A skin, once set, always
					// replaces the fill.
					if (backgroundColor[1] != -1) {
						g.setColor(backgroundColor[1]);
						g.fillRect(component.getBounds().x, component.getBounds().y, component.getBounds().width, component.getBounds().height);
					}
				} else {
					paintSkin(g, view, component.getBounds(), true);
				}
			} else {
				if (skin == null) {
					if (backgroundColor[0] != -1) {
						g.setColor(backgroundColor[0]);
						g.fillRect(component.getBounds().x, component.getBounds().y, component.getBounds().width, component.getBounds().height);
					}
				} else {
					paintSkin(g, view, component.getBounds(), false);
				}
			}
		}
	}

	/**
	 *@param focused
	 *            A flag indicating whether box or focus-enabled state is requested.
	 *@return Returns the skinRendType.
	 */
	public int getSkinRendType(boolean focused) {
		return skinRendType[(focused) ? 1 : 0];
	}

	/**
	 *@param type
	 *            The skinRendType to set.
	 *@param typeFocused
	 * 
	 */
	public void setSkinRendType(int type, int typeFocused) {
		skinRendType[0] = type;
		skinRendType[1] = typeFocused;
	}

	/**
	 *@param focused
	 *            A flag indicating whether box or focus-enabled state is requested.
	 *@return Returns the backgroundColor.
	 */
	public int getBackgroundColor(boolean focused) {
		return backgroundColor[(focused) ? 1 : 0];
	}

	/**
	 *@param backgroundColor
	 *            The backgroundColor to set.
	 *@param backgroundColorFocused
	 */
	public void setBackgroundColor(int backgroundColor, int backgroundColorFocused) {
		this.backgroundColor[0] = backgroundColor;
		this.backgroundColor[1] = backgroundColorFocused;
	}

	/**
	 *@param focused
	 *            A flag indicating whether box or focus-enabled state is requested.
	 *@return Returns the skin.
	 */
	public Object getSkin(boolean focused) {
		return skin == null ? null : skin[(focused) ? 1 : 0];
	}

	/**
	 *@param skin
	 *            The skin to set: an Image for the 1H and 1V types, a Sprite for the 3H, 3V and 3HV types.
	 *@param skinFocused
	 */
	public void setSkin(Object skin, Object skinFocused) {
		if (this.skin == null) {
			this.skin = new Object[2];
		}
		this.skin[0] = skin;
		this.skin[1] = skinFocused;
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
		// Minimum space for the skin edges, taken from the unfocused skin only. A 3HV skin of 8x6
		// needs 16x12.
		int skinWidth = 0, skinHeight = 0;
		Rectangle minBounds;
		if ((skin != null) && (skin[0] != null)) {
			// retrieve skin width and height
			if (skin[0] instanceof Image) {
				skinWidth = ((Image) skin[0]).getWidth();
				skinHeight = ((Image) skin[0]).getHeight();
			} else if (skin[0] instanceof Sprite) {
				skinWidth = ((Sprite) skin[0]).getWidth();
				skinHeight = ((Sprite) skin[0]).getHeight();
			}

			// compute min bounds according to skinning type
			switch (skinRendType[0]) {
				case SKIN_REND_TYPE_NONE:
				case SKIN_REND_TYPE_1H:
				case SKIN_REND_TYPE_1V:
					minBounds = new Rectangle(0, 0, 0, 0);
					break;
				case SKIN_REND_TYPE_3H:
					minBounds = new Rectangle(0, 0, 2 * skinWidth, 0);
					break;
				case SKIN_REND_TYPE_3V:
					minBounds = new Rectangle(0, 0, 0, 2 * skinHeight);
					break;
				case SKIN_REND_TYPE_3HV:
					minBounds = new Rectangle(0, 0, 2 * skinWidth, 2 * skinHeight);
					break;
				default:
					minBounds = new Rectangle(0, 0, 0, 0);
			}
		} else {
			minBounds = new Rectangle(0, 0, 0, 0);
		}
		return minBounds;
	}
}
