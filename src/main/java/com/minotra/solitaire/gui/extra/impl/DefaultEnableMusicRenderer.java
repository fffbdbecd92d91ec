/*
 * Bundles the renderers for a dialog made of a left button, a right button and a question label,
 * plus one renderer for the dialog itself. The constructor creates all four and gives the three
 * button-style renderers one shared default font. Each of the four can be swapped through its
 * setter. Its own paint draws nothing, animation length is always zero, and both bounds queries
 * return the component's bounds unchanged.
 */
package com.minotra.solitaire.gui.extra.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.extra.IDialogEnableMusicRenderer;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class DefaultEnableMusicRenderer implements IDialogEnableMusicRenderer {
    private Renderer bLeftRenderer = null;
    private Renderer bRightRenderer = null;
    private Renderer iQuestionRenderer = null;
    private Renderer dRenderer = null;
    /**
     * Only stored and returned by the accessors at the bottom; paint in this class does not draw
     * with it.
     */
    private int backgroundColor = 0xFF0000;
	/**
	 * Passed to each button renderer once in the constructor, so reassigning this field later
	 * would not restyle them.
	 */
	private Font buttonFont = Font.getDefaultFont();

    public DefaultEnableMusicRenderer() {
        // The casts are needed because the fields are typed as Renderer; each one targets the
        // DefaultButtonRenderer created on the line just before it.
        bLeftRenderer = new DefaultButtonRenderer();
        ((DefaultButtonRenderer) bLeftRenderer).setFont(buttonFont);
        bRightRenderer = new DefaultButtonRenderer();
        ((DefaultButtonRenderer) bRightRenderer).setFont(buttonFont);
        iQuestionRenderer = new DefaultButtonRenderer(); ((DefaultButtonRenderer) iQuestionRenderer).setFont(buttonFont);
        
        dRenderer = new DefaultComponentRenderer();
    }

    public Renderer getDialogRenderer() {
        return dRenderer;
    }

    public Renderer getLeftButtonRenderer() {
        return bLeftRenderer;
    }

    public Renderer getRightButtonRenderer() {
        return bRightRenderer;
    }

    public Renderer getQuestionLabelRenderer() {
        return iQuestionRenderer;
    }

    public void setDialogRenderer(Renderer r) {
        dRenderer = r;
    }

    public void setLeftButtonRenderer(Renderer r) {
        bLeftRenderer = r;
    }

    public void setRightButtonRenderer(Renderer r) {
        bRightRenderer = r;
    }

    public void setQuestionLabelRenderer(Renderer r) {
        iQuestionRenderer = r;
    }

    public short getAnimationLength(short anim, Component c) {
        return 0;
    }

    public Rectangle getInnerBounds(Component c) {
        return new Rectangle(c.getBounds());
    }

    public Rectangle getMinBounds(Component c) {
        return new Rectangle(c.getBounds());
    }

    /**
     * Empty: draws nothing and leaves the clip and colour of g unchanged.
     */
    public void paint(Graphics g, Rectangle clip, Component target) {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
