/*
 * Loads images and cuts them into equal sprite frames. On any failure it returns null instead of
 * throwing, so callers must check the result.
 */
package com.minotra.solitaire.gui.util;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageWork
{
    public static Image createImage(String imgName)
    {
        Image image = null;
        try
        {
            image = Image.createImage(imgName);
        }
        catch(Throwable  re)
        {
        }
        return image;
    }

    public static Sprite createSprite(Image image,int slicesX,int slicesY)
    {
        Sprite sprite = null;

        try
        {
            // A 90x30 image with 3 by 1 slices gives 30x30 frames.
            int sprWidth = image.getWidth() / slicesX;
            int sprHeight = image.getHeight() / slicesY;
            sprite = new Sprite(image,sprWidth,sprHeight);
        }
        catch(Exception e)
        {
        }

        return sprite;
    }
}
