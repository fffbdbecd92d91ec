/*
 * Draws text with a bitmap font whose glyphs sit side by side in one image, in rows. The
 * constructor turns the glyph list and widths into a per-glyph table of image offsets. getIndex
 * maps a char to its table slot, and the drawing and width methods all go through it. A glyph is
 * drawn by clipping the Graphics to its cell and drawing the whole image shifted so that cell
 * lands on the target point; drawString saves the caller's clip first and restores it when done.
 */
package com.minotra.solitaire.gui.util;

import com.minotra.solitaire.gui.Rectangle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font cut from one image: chars lists the glyphs in image order, with '\n' starting the
 * next row of glyphs, and each glyph's width comes from lengths.
 */
public class GFont
{
    /**
     * The whole glyph sheet; every draw paints this image under a clip.
     */
    private Image font = null;
    /**
     * Glyph widths in pixels, indexed like chrs; the caller's array is stored as is.
     */
    private short[] charLength = null;
    /**
     * charXPos and charYPos hold each glyph's top-left corner inside the image, filled by the
     * constructor.
     */
    private short[] charXPos = null;
    private short[] charYPos = null;
    /**
     * Glyph chars in image order with the newlines removed; a char's position here is its index
     * into the three tables above.
     */
    private char[] chrs = null;

    private int height = 0;
    private int baseLineHeight = 0;
    private int spaceWidth = 0;
    /**
     * Extra gap added after every drawn glyph, while spaceWidth is the whole advance for a char
     * that has no glyph.
     */
    private int charSpaceWidth = 0;

    public GFont(Image fontImg,char[] chars,short[] lengths,int charSpaceWidth,int spaceWidth)
    {
        font = fontImg;
        charLength = lengths;
        this.spaceWidth = spaceWidth;
        this.charSpaceWidth = charSpaceWidth;
        // Counts glyph rows as one plus one per newline, so the image height is shared evenly
        // between rows.
        int lines = 1;

        int i = 0;
        for(i = 0;i < chars.length;i++)
            if(chars[i] == '\n')
                ++lines;

        // Integer division: for "AB\nC" on a 20-pixel-high image, 2 rows give a height of 10.
        height = fontImg.getHeight() / lines;
        // The baseline starts equal to the row height until setBaseLineHeight changes it.
        this.setBaseLineHeight(height);

        // Each newline takes one slot away, so "AB\nC" leaves 3 glyphs.
        chrs = new char[chars.length - (lines - 1)];

        charXPos = new short[chrs.length];
        charYPos = new short[chrs.length];

        int x = 0;
        int y = 0;
        int k = 0;
        // Advances x by each glyph width; at a newline it resets x and moves y down one row. With
        // lengths {5,6,7} and height 10, "AB\nC" puts A at (0,0), B at (5,0) and C at (0,10).
        for(i = 0;i < chars.length;i++)
        {
            if(chars[i] != '\n')
            {
                chrs[k] = chars[i];
                charXPos[k] = (short)x;
                charYPos[k] = (short)y;
                // lengths is indexed by glyph, not by position in chars, so it needs one entry per
                // non-newline char.
                x += lengths[k];
                k++;
            }
            else
            {
                x = 0;
                y += height;
            }
        }
    }

    public int getSpaceWidth()
    {
        return spaceWidth;
    }

    public void drawChar(Graphics g,int x,int y,char ch)
    {
        // ch must have a glyph: otherwise getIndex returns -1 and the array lookups below throw.
        int index = getIndex(ch);
        // Leaves the clip set to this glyph cell; nothing here restores it.
        g.setClip(x,y,charLength[index],height);
        // Shifting the image by the glyph's offset puts that glyph at (x,y), and the clip hides
        // the rest of the sheet.
        g.drawImage(font,x - charXPos[index],y - charYPos[index],Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws only where the glyph overlaps view, with the clip set to the overlap. A 6x10 glyph at
     * x=8 in a view from x=10 to 50 gets charView x=10, width 4.
     */
    private void drawChar(Graphics g,Rectangle view,int x,int y,int index)
    {
        // Glyphs wholly outside view issue no setClip or drawImage.
        if(charLength[index] + x > view.x && x < view.x + view.width &&
           height + y > view.y && y < view.y + view.height)
        {
            Rectangle charView = new Rectangle(x,y,charLength[index],height);
            if(x < view.x)
            {
                charView.x = view.x;
                charView.width = charLength[index] - (view.x - x);
            }

            if(y < view.y)
            {
                charView.y = view.y;
                charView.height = height - (view.y - y);
            }

            // The right and bottom trims run after the left and top ones, which may already have
            // moved charView.x or charView.y.
            if(charView.x + charView.width > view.x + view.width)
                charView.width -= charView.x + charView.width - (view.x + view.width);

            if(charView.y + charView.height > view.y + view.height)
                charView.height -= charView.y + charView.height - (view.y + view.height);

            g.setClip(charView.x,charView.y,charView.width,charView.height);
            g.drawImage(font,x - charXPos[index],y - charYPos[index],Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Chars with no glyph advance by spaceWidth. If none of the left, centre and right bits is set
     * (4, 1 or 8), nothing is drawn. The original clip is restored at the end.
     */
    public void drawString(Graphics g,char[] str,int x,int y,int anchor)
    {
    	// getIndex results go here; -1 means the char has no glyph.
    	int index;

        int length = str.length;
        // Saves the caller's clip. drawChar clips each glyph within it, and it is set back at the
        // end.
        Rectangle view = new Rectangle(g.getClipX(),g.getClipY(),g.getClipWidth(),g.getClipHeight());

        // vertical anchor bits
        if((anchor&Graphics.BOTTOM) == Graphics.BOTTOM)      y -= height;
        else if((anchor&Graphics.VCENTER) == Graphics.VCENTER) y -= height / 2;

        // horizontal anchor bits: 1 centers the text
        if((anchor&Graphics.LEFT) == Graphics.LEFT || (anchor&Graphics.HCENTER) == Graphics.HCENTER)
        {
            // When both LEFT and HCENTER are set, centring wins. The half width comes from
            // stringWidth, which includes the charSpaceWidth after the last glyph.
            if((anchor&Graphics.HCENTER) == Graphics.HCENTER)
            {
                x -= this.stringWidth(str) / 2;
            }

            for(int i = 0;i < length;i++)
            {
            	index = getIndex(str[i]);

                if(index == -1) x += spaceWidth;
                else
                {
                    drawChar(g,view,x,y,index);
                    x += (charLength[index] + charSpaceWidth);
                }
            }
        }
        else if((anchor&Graphics.RIGHT) == Graphics.RIGHT)
        {
            // With a right anchor, x is the right edge. The string is walked backwards, and x
            // moves left by each glyph's width before the glyph is drawn.
            for(int i = length - 1;i >= 0;i--)
            {
            	index = getIndex(str[i]);

                if(index == -1) x -= spaceWidth;
                else
                {
                    x -= charLength[index];
                    drawChar(g,view,x,y,index);
                    x -= charSpaceWidth;
                }
            }
        }
        g.setClip(view.x,view.y,view.width,view.height);
    }

    private int getIndex(char ch)
    {
    	// When nothing matches, the loop leaves i at -1, which is the not-found result.
    	int i = -1;

        // The scan runs from the end, so a char listed twice in the font resolves to its last
        // glyph.
        for(i = this.chrs.length - 1;i >= 0;i--)
            if(this.chrs[i] == ch)
                return i;

        return i;
    }

    /**
     * Each glyph adds its width plus charSpaceWidth, and each char with no glyph adds spaceWidth.
     * With 5-pixel glyphs, charSpaceWidth 1 and spaceWidth 3, "A A" gives 6+3+6 = 15.
     */
    public int charsWidth(char[] str,int offset,int length)
    {
    	int result = 0;
    	int index;

    	for(int i = offset + length - 1;i >= offset;i--)
        {
    		index = getIndex(str[i]);

            if(index == -1) result += spaceWidth;
            else
                result += charLength[index] + this.charSpaceWidth;
        }
        return result;
    }

    /**
     * The same sum as charsWidth, taken over the whole array, so the result ends with a trailing
     * charSpaceWidth.
     */
    public int stringWidth(char[] str)
    {
    	int result = 0;

    	int index;

        for(int i = str.length - 1;i >= 0;i--)
        {
        	index = getIndex(str[i]);

            if(index == -1) result += spaceWidth;
            else
                result += charLength[index] + this.charSpaceWidth;
        }

        return result;
    }

    public int getHeight()
    {
        return height;
    }

    public int getBaseLineHeight()
    {
        return this.baseLineHeight;
    }

    public void setBaseLineHeight(int height)
    {
        this.baseLineHeight = height;
    }
}
