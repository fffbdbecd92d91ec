package com.minotra.solitaire.gui.extra.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.ITextEdit;
import com.minotra.solitaire.gui.ITextEditRenderer;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.extra.IDialogVirtualKeyboard;
import com.minotra.solitaire.gui.extra.IDialogVirtualKeyboardRenderer;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;
import com.minotra.solitaire.gui.impl.DefaultTextEditRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Renderer for the virtual keyboard dialog. The setters take the concrete default types because
 * getInnerBounds and paint call their own methods directly.
 */
public class DefaultVirtualKeyboardRenderer implements IDialogVirtualKeyboardRenderer {
    private DefaultTextEditRenderer dteRenderer = null;
    private DefaultButtonRenderer dbRenderer = null;
    private DefaultComponentRenderer ddRenderer = null;

    public DefaultVirtualKeyboardRenderer(Font fontTextEdit, Font fontButton) {
        dbRenderer = new DefaultButtonRenderer();
        dbRenderer.setFont(fontButton);
        ddRenderer = new DefaultComponentRenderer();
        // The text edit gets its own font, apart from the button font.
        dteRenderer = new DefaultTextEditRenderer(fontTextEdit);
    }

    /**
     * Uses the default font for both the text edit and the buttons.
     */
    public DefaultVirtualKeyboardRenderer() {
        this(Font.getDefaultFont(), Font.getDefaultFont());
    }

    public Renderer getDialogRenderer() {
        return ddRenderer;
    }

    public Renderer getButtonRenderer() {
        return dbRenderer;
    }

    public ITextEditRenderer getTextEditRenderer() {
        return dteRenderer;
    }

    public void setDialogRenderer(DefaultComponentRenderer r) {
        ddRenderer = r;
    }

    public void setButtonRenderer(DefaultButtonRenderer r) {
        dbRenderer = r;
    }

    public void setTextEditRenderer(DefaultTextEditRenderer r) {
        dteRenderer = r;
    }

    /**
     * Returns dialog width
     * @return dialog width
     */
    public int getDialogWidth() {
        // The dialog always spans the full screen width.
        return ICanvas.SCREEN_WIDTH;
    }

    /**
     * Returns component's specific animation length
     * @param anim animation type
     * @param c target component
     * @return length of the passed animation
     */
    public short getAnimationLength(short anim, Component c) {
        // No animation, so every animation length is 0.
        return 0;
    }

    /**
     * Returns component's specific inner bounds.
     * @param c component which's inner bounds are to be computed
     * @return inner bounds
     */
    public Rectangle getInnerBounds(Component c) {
        Rectangle r = null;

        if (c instanceof IDialogVirtualKeyboard) {
            // With a skin, the keyboard dialog is inset by one skin width on the left and right
            // and one skin height on the top and bottom. For example, bounds (0,0,240,100) with an
            // 8x6 skin give (8,6,224,88).
            if (ddRenderer.getSkin(false) != null) {
                // The skin must be a Sprite, or the cast throws ClassCastException. A skin more
                // than half the bounds gives a negative width or height.
                r = new Rectangle(c.getBounds().x + ((Sprite)ddRenderer.getSkin(false)).getWidth(), c.getBounds().y + ((Sprite)ddRenderer.getSkin(false)).getHeight(),
                        c.getBounds().width - ((Sprite)ddRenderer.getSkin(false)).getWidth() * 2, c.getBounds().height - ((Sprite)ddRenderer.getSkin(false)).getHeight() * 2);
            } else {
                r = new Rectangle(c.getBounds());
            }
        } else {
            // Other components have no inset; they get a fresh copy of their bounds.
            r = new Rectangle(c.getBounds());
        }

        return r;
    }

    /**
     * Paints any component
     * @param g graphics device
     * @param clip clip rectangle (only this portion of view can be updated)
     * @param target component to be painted
     */
    public void paint(Graphics g, Rectangle clip, Component target) {
        // The clip is set once here, before the call is passed on to the matching renderer.
        g.setClip(clip.x, clip.y, clip.width, clip.height);

        // The keyboard dialog is checked before the generic types, so the dialog renderer handles
        // it. Components of any other type draw nothing.
        if (target instanceof IDialogVirtualKeyboard) {
            ddRenderer.paint(g, clip, target);
        } else if (target instanceof ITextEdit) {
            dteRenderer.paint(g, clip, target);
        } else if (target instanceof IButton) {
            dbRenderer.paint(g, clip, target);
        }
    }

    /**
     * Returns minimum preferred size of the component
     * @param c component to be placed
     * @return minimum preferred component size
     */
    public Rectangle getMinBounds(Component c) {
        // The minimum size for every component comes from the dialog renderer, including buttons
        // and text edits.
        return ddRenderer.getMinBounds(c);
    }
}
