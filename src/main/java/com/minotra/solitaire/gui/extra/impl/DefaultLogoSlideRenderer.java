/*
 * Paints a logo slide: a button's image is drawn centred on the screen, and a dialog is passed to
 * a delegate renderer, which is a DefaultComponentRenderer unless replaced through
 * setDialogRenderer.
 */
package com.minotra.solitaire.gui.extra.impl;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;
import com.minotra.solitaire.gui.impl.DefaultComponentRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DefaultLogoSlideRenderer implements Renderer {
    private Renderer dRenderer = null;

    public DefaultLogoSlideRenderer() {
        dRenderer = new DefaultComponentRenderer();
    }

    public Renderer getDialogRenderer() {
        return dRenderer;
    }

    public void setDialogRenderer(Renderer r) {
        dRenderer = r;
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
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        // Checked before IDialog, so a target that implements both gets only the image. The
        // button's own bounds are ignored, and no background is painted behind the image.
        if (target instanceof IButton) {
            if (((IButton) target).getImage() != null) {
                g.drawImage((Image)((IButton) target).getImage(), ICanvas.SCREEN_WIDTH / 2, ICanvas.SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (target instanceof IDialog) {
            // Any other component type is left undrawn apart from the clip set above.
            dRenderer.paint(g, clip, target);
        }
    }
}
