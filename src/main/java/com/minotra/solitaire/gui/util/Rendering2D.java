/*
 * Paints resizable panels from skin images: a three-frame sprite stretched along one axis, a
 * single image tiled along one axis, or a nine-frame sprite stretched both ways. Each method clips
 * to the part of the caller's clip that it paints, tiles the repeating frames, draws the fixed end
 * or corner frames, and sets the Graphics clip back to clip. These calls change the sprite's frame
 * and position and leave whatever was painted last. A null from getIntersectsRectangle is taken as
 * no overlap, and that part is skipped.
 */
package com.minotra.solitaire.gui.util;

import com.minotra.solitaire.gui.Rectangle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Rendering2D
{
    /**
     * Horizontal bar: frame 0 at the left end, frame 2 at the right end and frame 1 repeated
     * between them, all at bounds.y. With bounds x=0, width 50 and 10-pixel frames, the middle
     * runs from 10 to 40, so frame 1 is painted at 10, 20 and 30.
     */
    public static void paintImageFromSkin3H(Graphics g,Rectangle clip,Sprite skin,Rectangle bounds)
    {
        int skinWidth = skin.getWidth();

        skin.setFrame(1);

        int step = bounds.x + skin.getWidth();
        int to = bounds.getRight() - skin.getWidth();

        Rectangle r = new Rectangle(step,bounds.y,to - step,skin.getHeight());
        r = clip.getIntersectsRectangle(r);
        
        if(r == null)
        {
            return;
        }
        else
        {
            // Clipping the tiles to the middle strip keeps the last tile from painting over the
            // right end.
            g.setClip(r.x,r.y,r.width,r.height);
            for(;step < to;step += skinWidth)
            {
                skin.setPosition(step,bounds.y);
                skin.paint(g);
            }
        }

        // The end frames are drawn under the caller's full clip, not the strip clip.
        g.setClip(clip.x,clip.y,clip.width,clip.height);

        skin.setFrame(0);
        skin.setPosition(bounds.x,bounds.y);
        skin.paint(g);

        skin.setFrame(2);
        skin.setPosition(bounds.getRight() - skin.getWidth(),bounds.y);
        skin.paint(g);

        g.setClip(clip.x,clip.y,clip.width,clip.height);
    }

    /**
     * The vertical form of paintImageFromSkin3H: frame 0 on top, frame 2 at the bottom and frame 1
     * repeated between them, all at bounds.x.
     */
    public static void paintImageFromSkin3V(Graphics g,Rectangle clip,Sprite skin,Rectangle bounds)
    {
        int skinHeight = skin.getHeight();

        skin.setFrame(1);

        int step = bounds.y + skin.getHeight();
        int to = bounds.getBottom() - skin.getHeight();

        Rectangle r = new Rectangle(bounds.x,step,skin.getWidth(),to - step);
        r = clip.getIntersectsRectangle(r);

        if(r == null)
        {
            return;
        }
        else
        {
            g.setClip(r.x,r.y,r.width,r.height);
            for(;step < to;step += skinHeight)
            {
                skin.setPosition(bounds.x,step);
                skin.paint(g);
            }
        }

        g.setClip(clip.x,clip.y,clip.width,clip.height);

        skin.setFrame(0);
        skin.setPosition(bounds.x,bounds.y);
        skin.paint(g);

        skin.setFrame(2);
        skin.setPosition(bounds.x,bounds.getBottom() - skin.getHeight());
        skin.paint(g);

        g.setClip(clip.x,clip.y,clip.width,clip.height);
    }

    /**
     * Tiles one image along the clipped top edge r.y. Tiling starts at bounds.x, so the pattern
     * stays fixed to bounds whatever the clip.
     */
    public static void paintImageFromSkin1H(Graphics g,Rectangle clip,Image skin,Rectangle bounds)
    {
        int skinWidth = skin.getWidth();

        Rectangle r = clip.getIntersectsRectangle(bounds);

        if(r != null)
        {
            g.setClip(r.x,r.y,r.width,r.height);

            int step = bounds.x;
            int to = r.getRight();

            for(;step < to;step += skinWidth)
                if(skin.getWidth() + step >= r.x)
                g.drawImage(skin,step,r.y,Graphics.TOP | Graphics.LEFT);

            g.setClip(clip.x,clip.y,clip.width,clip.height);
        }
    }

    /**
     * Tiles one image at the clipped left edge r.x, from the clipped top down to the clipped
     * bottom.
     */
    public static void paintImageFromSkin1V(Graphics g,Rectangle clip,Image skin,Rectangle bounds)
    {
        int skinHeight = skin.getHeight();

        Rectangle r = clip.getIntersectsRectangle(bounds);

        if(r != null)
        {
            g.setClip(r.x,r.y,r.width,r.height);

            int step = r.y;
            int to = r.getBottom();

            for(;step < to;step += skinHeight)
                g.drawImage(skin,r.x,step,Graphics.TOP | Graphics.LEFT);

            g.setClip(clip.x,clip.y,clip.width,clip.height);
        }
    }

    /**
     * Nine-frame panel, with frames numbered row by row: 0, 2, 6 and 8 are corners, 1 and 7 tile
     * the top and bottom edges, 3 and 5 tile the left and right edges, and 4 fills the centre. The
     * edges are painted first under their own clips, then the corners under the full clip, then
     * the centre.
     */
    public static void paintImageFromSkin3HV(Graphics g, Rectangle clip, Sprite skin, Rectangle bounds) {
        int skinWidth = skin.getWidth();
        int skinHeight = skin.getHeight();

        int stepX = bounds.x + skinWidth;
        int stepY = bounds.y + skinHeight;
        int toHorizontal = bounds.getRight() - skinWidth;
        int toVertical = bounds.getBottom() - skinHeight;

        // The strip between the left and right corner columns, at full height, covers both
        // horizontal edges.
        Rectangle r = new Rectangle(stepX, bounds.y, bounds.width - 2 * skinWidth, bounds.height);
        Rectangle intersect = clip.getIntersectsRectangle(r);

        if (intersect != null) {
            g.setClip(intersect.x, intersect.y, intersect.width, intersect.height);
            for (; stepX < toHorizontal; stepX += skinWidth) {
                skin.setFrame(1);
                skin.setPosition(stepX, bounds.y);
                skin.paint(g);
                skin.setFrame(7);
                // toVertical is the top of the bottom row, so frame 7 sits on the bottom edge.
                skin.setPosition(stepX, toVertical);
                skin.paint(g);
            }

            // r is reused for the full-width strip between the top and bottom rows.
            r.x = bounds.x;
            r.y = stepY;
            r.width = bounds.width;
            r.height = bounds.height - 2 * skinHeight;
            intersect = clip.getIntersectsRectangle(r);

            if (intersect != null) {
                g.setClip(intersect.x, intersect.y, intersect.width, intersect.height);
                for (; stepY < toVertical; stepY += skinHeight) {
                    skin.setFrame(3);
                    skin.setPosition(bounds.x, stepY);
                    skin.paint(g);
                    skin.setFrame(5);
                    // toHorizontal is the left side of the right column, so frame 5 sits on the
                    // right edge.
                    skin.setPosition(toHorizontal, stepY);
                    skin.paint(g);
                }

                g.setClip(clip.x, clip.y, clip.width, clip.height);

                skin.setFrame(0);
                skin.setPosition(bounds.x, bounds.y);
                skin.paint(g);
                skin.setFrame(2);
                skin.setPosition(bounds.getRight() - skinWidth, bounds.y);
                skin.paint(g);
                skin.setFrame(6);
                skin.setPosition(bounds.x, bounds.getBottom() - skinHeight);
                skin.paint(g);
                skin.setFrame(8);
                skin.setPosition(bounds.getRight() - skinWidth, bounds.getBottom() - skinHeight);
                skin.paint(g);

                r.x = bounds.x + skinWidth;
                r.y = bounds.y + skinHeight;
                r.width = bounds.width - 2 * skinWidth;
                r.height = bounds.height - 2 * skinHeight;
                intersect = clip.getIntersectsRectangle(r);

                if (intersect != null) {
                    g.setClip(intersect.x, intersect.y, intersect.width, intersect.height);

                    // The edge loops advanced stepX and stepY, so they are reset here. stepY is
                    // reset again after each column so that every column starts from the top.
                    stepX = bounds.x + skinWidth;
                    stepY = bounds.y + skinHeight;

                    for (; stepX < toHorizontal; stepX += skinWidth) {
                        for (; stepY < toVertical; stepY += skinHeight) {
                            skin.setFrame(4);
                            skin.setPosition(stepX, stepY);
                            skin.paint(g);
                        }
                        stepY = bounds.y + skinHeight;
                    }
                    g.setClip(clip.x, clip.y, clip.width, clip.height);
                }
            }
        }
    }
}
