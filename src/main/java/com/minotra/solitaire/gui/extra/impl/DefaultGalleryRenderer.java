/*
 * Paints a full-screen picture view and hands out the renderers for its controls. These are a
 * dialog renderer plus five button-style renderers for back, move left, move right, a locked
 * indicator and a picture-number indicator, all created in the constructor with one shared default
 * font and replaceable through setters. Only paint draws here, and only for the button whose
 * component id is COMP_ID_PICTURE: it covers the screen with backgroundColor and centres that
 * button's image over it. Animation length is always zero, and both bounds queries return the
 * component's bounds unchanged.
 */
package com.minotra.solitaire.gui.extra.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.extra.IDialogGallery;
import com.minotra.solitaire.gui.extra.IDialogGalleryRenderer;
import com.minotra.solitaire.gui.impl.DefaultButtonRenderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DefaultGalleryRenderer implements IDialogGalleryRenderer {
    private Renderer bBackRenderer = null;
    private Renderer bMoveLeftRenderer = null;
    private Renderer bMoveRightRenderer = null;
    private Renderer iLockedRenderer = null;
    private Renderer iPicNumRenderer = null;
    private Renderer dRenderer = null;
    /**
     * Backdrop colour that paint fills the whole screen with before drawing the picture.
     */
    private int backgroundColor = 0x000000;
	private Font buttonFont = Font.getDefaultFont();

    public DefaultGalleryRenderer() {
        bBackRenderer = new DefaultButtonRenderer();
        ((DefaultButtonRenderer) bBackRenderer).setFont(buttonFont);
        bMoveLeftRenderer = new DefaultButtonRenderer();
        ((DefaultButtonRenderer) bMoveLeftRenderer).setFont(buttonFont);
        bMoveRightRenderer = new DefaultButtonRenderer();
        ((DefaultButtonRenderer) bMoveRightRenderer).setFont(buttonFont);
        iLockedRenderer = new DefaultButtonRenderer(); ((DefaultButtonRenderer) iLockedRenderer).setFont(buttonFont);
        iPicNumRenderer = new DefaultButtonRenderer(); ((DefaultButtonRenderer) iPicNumRenderer).setFont(buttonFont);

        dRenderer = new DefaultComponentRenderer();
    }

    public Renderer getDialogRenderer() {
        return dRenderer;
    }

    public Renderer getButtonBackRenderer() {
        return bBackRenderer;
    }

    public Renderer getButtonMoveLeftRenderer() {
        return bMoveLeftRenderer;
    }

    public Renderer getButtonMoveRightRenderer() {
        return bMoveRightRenderer;
    }

    public Renderer getInfoLockedRenderer() {
        return iLockedRenderer;
    }

    public Renderer getInfoPicNumRenderer() {
        return iPicNumRenderer;
    }

    public void setDialogRenderer(Renderer r) {
        dRenderer = r;
    }

    public void setButtonBackRenderer(Renderer r) {
        bBackRenderer = r;
    }

    public void setButtonMoveLeftRenderer(Renderer r) {
        bMoveLeftRenderer = r;
    }

    public void setButtonMoveRightRenderer(Renderer r) {
        bMoveRightRenderer = r;
    }

    public void setInfoLockedRenderer(Renderer r) {
        iLockedRenderer = r;
    }

    public void setInfoPicNumRenderer(Renderer r) {
        iPicNumRenderer = r;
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

    public void paint(Graphics g, Rectangle clip, Component target) {
        // Every later fill and image is cut to this rectangle, so the full-screen fill below only
        // changes pixels inside clip.
        g.setClip(clip.x, clip.y, clip.width, clip.height);

        // Non-button targets, and buttons with any other component id, fall through, and nothing
        // is drawn for them.
        if (target instanceof IButton) {
            switch (target.getComponentId()) {
                case IDialogGallery.COMP_ID_PICTURE:
                    g.setColor(backgroundColor);
                    // Fills from the screen origin rather than from the target's bounds, so
                    // anything left inside clip from a previous picture is covered even when the
                    // new image is smaller.
                    g.fillRect(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT);
                    // A picture button without an image shows only the backdrop.
                    if (((IButton) target).getImage() != null) {
                        // The anchor puts the image's centre at the screen centre: on a 240x320
                        // screen, a 100x80 image spans x 70..170 and y 120..200. The value from
                        // getImage must be an Image, or the cast throws.
                        g.drawImage((Image)((IButton) target).getImage(), ICanvas.SCREEN_WIDTH / 2, ICanvas.SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
