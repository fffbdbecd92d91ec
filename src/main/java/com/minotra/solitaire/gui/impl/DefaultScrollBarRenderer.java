/*
 * Paints a scroll bar's container as one rectangle of a single color, clipped to the view. It also
 * holds three sub-renderers for the up arrow, the down arrow and the scroll part, each replaceable
 * through its setter. It serves as its own container renderer, and its minimum size comes from its
 * children's minimum sizes.
 */
package com.minotra.solitaire.gui.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Container;
import com.minotra.solitaire.gui.IScrollBarRenderer;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;

import javax.microedition.lcdui.Graphics;

/**
 * Implements the basic renderer tasks on a ScrollBar.
 */
public class DefaultScrollBarRenderer implements IScrollBarRenderer, Renderer {

	/**
	 * The scrollbar's color.
	 */
	private int scrollBarColor = 0xff0000;

	/**
	 * The scrollbar's up arrow button renderer
	 */
	private Renderer buttonUpRenderer;

	/**
	 * The scrollbar's down arrow button renderer
	 */
	private Renderer buttonDownRenderer;

	private Renderer scrollRenderer;

	/**
	 * Each slot gets its own DefaultButtonRenderer instance, so setting colors or fonts on one
	 * does not change the other two.
	 */
	public DefaultScrollBarRenderer() {
		buttonUpRenderer = new DefaultButtonRenderer();
		buttonDownRenderer = new DefaultButtonRenderer();
		scrollRenderer = new DefaultButtonRenderer();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.IScrollBarRenderer#getButtonUpRenderer()
	 */
	public Renderer getButtonUpRenderer() {
		return buttonUpRenderer;
	}

	public void setButtonUpRenderer(Renderer buttonRenderer) {
		this.buttonUpRenderer = buttonRenderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.IScrollBarRenderer#getButtonDownRenderer()
	 */
	public Renderer getButtonDownRenderer() {
		return buttonDownRenderer;
	}

	public void setButtonDownRenderer(Renderer buttonRenderer) {
		this.buttonDownRenderer = buttonRenderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.IScrollBarRenderer#getScrollRenderer()
	 */
	public Renderer getScrollRenderer() {
		return scrollRenderer;
	}

	public void setScrollRenderer(Renderer scrollRenderer) {
		this.scrollRenderer = scrollRenderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.IScrollBarRenderer#getContainerRenderer()
	 */
	public Renderer getContainerRenderer() {
		// Returning this means the container is painted and sized by this class's own paint and
		// getMinBounds.
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.Renderer#getAnimationLength(short,
	 * com.minotra.solitaire.gui.Component)
	 */
	public short getAnimationLength(short animationType, Component component) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.Renderer#getInnerBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getInnerBounds(Component component) {
		return new Rectangle(component.getBounds());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.Renderer#getMinBounds(com.minotra.solitaire.gui.Component)
	 */
	public Rectangle getMinBounds(Component component) {
		// The cast requires a Container; any other component type throws ClassCastException here.
		Container container = (Container) component;
		int minWidth = 0, minHeight = 0;
		// The widest and tallest values are taken separately, even from different children:
		// children needing 10x40 and 30x20 give 30x40. An empty container gives 0x0.
		for (int i = 0, iLen = container.getComponents().size(); i < iLen; i++) {
			Component child = ((Component) (container.getComponents().elementAt(i)));
			// The child's getMinBounds may be called up to twice per dimension, so its result
			// should not vary between calls.
			if (minWidth < child.getRenderer().getMinBounds(child).width) {
				minWidth = child.getRenderer().getMinBounds(child).width;
			}
			if (minHeight < child.getRenderer().getMinBounds(child).height) {
				minHeight = child.getRenderer().getMinBounds(child).height;
			}
		}
		return new Rectangle(0, 0, minWidth, minHeight);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.minotra.solitaire.gui.Renderer#paint(javax.microedition.lcdui.Graphics,
	 * com.minotra.solitaire.gui.Rectangle, com.minotra.solitaire.gui.Component)
	 */
	public void paint(Graphics g, Rectangle view, Component component) {
		// direct drawing
		g.setClip(view.x, view.y, view.width, view.height);
		// The whole bounds are filled with scrollBarColor regardless of focus, and this method
		// draws no arrows or children.
		g.setColor(scrollBarColor);
		g.fillRect(component.getBounds().x, component.getBounds().y,
				component.getBounds().width, component.getBounds().height);
	}

}
