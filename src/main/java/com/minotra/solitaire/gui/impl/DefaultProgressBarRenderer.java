package com.minotra.solitaire.gui.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IProgressBar;
import com.minotra.solitaire.gui.IProgressBarRenderer;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.util.Rendering2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Representation of a DefaultProgressBarRenderer. Used to describe the receiver's visual aspect. <br />
 * It should be attached to a IProgressBar.
 */
public class DefaultProgressBarRenderer implements IProgressBarRenderer {
	
	
	/**
	 * The receiver's progress bar skin.
	 */
	private Image progressSkinCenter = null;
	
	/**
	 * The receiver's progress bar skin.
	 */
	private Sprite progressSkinLeftRight = null;
	
	/**
	 * The receiver's border color, used when no left/right skin is set.
	 */
	private int backgroundColor = 0xffffff;
	
	/*
	 *  (non-Javadoc)
	 * @see com.minotra.solitaire.gui.Renderer#getAnimationLength(short, com.minotra.solitaire.gui.Component)
	 */
	public short getAnimationLength(short animationType, Component component) {
		return 0;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.minotra.solitaire.gui.Renderer#getInnerBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getInnerBounds(Component component) {
		return new Rectangle(component.getBounds());
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.minotra.solitaire.gui.Renderer#getMinBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getMinBounds(Component component) {
		// Without end caps, 2 pixels are reserved for the one-pixel outline on each side. The
		// height is the center image's height, or 0 when there is none.
		return new Rectangle(0, 0, (progressSkinLeftRight != null) ? progressSkinLeftRight.getWidth() * 2 : 2, (progressSkinCenter != null) ? progressSkinCenter.getHeight() : 0);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.minotra.solitaire.gui.Renderer#paint(javax.microedition.lcdui.Graphics, com.minotra.solitaire.gui.Rectangle,
	 *      com.minotra.solitaire.gui.Component)
	 */
	public void paint(Graphics g, Rectangle view, Component component) {
		g.setClip(view.x, view.y, view.width, view.height);
		
		// draw left and right extreme parts
		if (progressSkinLeftRight != null) {
			// Frame 0 is drawn at the left edge and frame 1 flush with the right edge, so the
			// sprite needs at least two frames.
			progressSkinLeftRight.setFrame(0);
			progressSkinLeftRight.setPosition(component.getBounds().x, component.getBounds().y);
			progressSkinLeftRight.paint(g);
			progressSkinLeftRight.setFrame(1);
			progressSkinLeftRight.setPosition(component.getBounds().getRight() - (progressSkinLeftRight.getWidth()), component.getBounds().y);
			progressSkinLeftRight.paint(g);
		} else {
			g.setColor(backgroundColor);
			// Width and height are reduced by 1 because drawRect covers width+1 by height+1
			// pixels.
			g.drawRect(component.getBounds().x, component.getBounds().y, component.getBounds().width - 1, component.getBounds().height - 1);
		}
		// The clip area sits between the end caps or the outline, so the scrolling center never
		// overdraws them.
		Rectangle area = new Rectangle(component.getBounds().x + ((progressSkinLeftRight != null) ? progressSkinLeftRight.getWidth() : 1), component.getBounds().y, component.getBounds().width
				- ((progressSkinLeftRight != null) ? progressSkinLeftRight.getWidth() * 2 : 2), component.getBounds().height);
		// The tiled strip starts status pixels in and one tile width left of x, so as status
		// advances the pattern scrolls. It is widened by one tile so no gap appears at the right.
		Rendering2D.paintImageFromSkin1H(g, area, progressSkinCenter, new Rectangle(component.getBounds().x + ((IProgressBar) component).getStatus()
				- ((progressSkinCenter != null) ? progressSkinCenter.getWidth() : 1), component.getBounds().y, component.getBounds().width
				+ ((progressSkinCenter != null) ? progressSkinCenter.getWidth() : 2), component.getBounds().height));
	}
	
	/**
	 *@return Returns the progressSkinCenter.
	 */
	public Image getProgressSkinCenter() {
		return progressSkinCenter;
	}
	
	/**
	 *@param progressSkinCenter
	 *            The progressSkinCenter to set.
	 */
	public void setProgressSkinCenter(Image progressSkinCenter) {
		this.progressSkinCenter = progressSkinCenter;
	}
	
	/**
	 *@return Returns the progressSkinLeftRight.
	 */
	public Sprite getProgressSkinLeftRight() {
		return progressSkinLeftRight;
	}
	
	/**
	 *@param progressSkinLeftRight
	 *            The progressSkinLeftRight to set.
	 */
	public void setProgressSkinLeftRight(Sprite progressSkinLeftRight) {
		this.progressSkinLeftRight = progressSkinLeftRight;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.minotra.solitaire.gui.IProgressBarRenderer#nextStep(com.minotra.solitaire.gui.IProgressBar)
	 */
	public void nextStep(IProgressBar progressBar) {
		// Status wraps from tile width minus 1 to 0, which makes the scroll loop seamlessly. This
		// requires progressSkinCenter to be set.
		progressBar.setStatus((progressBar.getStatus() == (progressSkinCenter.getWidth()-1)) ? 0 : progressBar.getStatus() + 1);
		progressBar.asapRepaint();
	}
}
