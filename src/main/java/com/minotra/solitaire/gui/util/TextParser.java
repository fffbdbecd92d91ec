/*
 * Lays out marked-up text as a flow of IButton components inside a bounds rectangle.
 * prepareComponents splits the text into lines, and parsePointToVector reads each line as
 * bracketed tags and space-separated words. Tags choose the renderer or insert an image, and each
 * word or image becomes an item that calculateItemBounds places to the right of the previous item
 * or on a new row. The renderer chosen by a tag stays in currentRenderer for later words and later
 * calls. Ids are upper-cased both when stored and when looked up, so matching ignores case.
 */
package com.minotra.solitaire.gui.util;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.Renderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class TextParser
{
    private static final String		FORMAT_DELIM	= ",";
    private static final String		TEXT_DELIM		= " ";

    /**
     * Keyed by upper-cased id and filled through addRenderer and addImage before parsing.
     */
    private Hashtable				renderers		= new Hashtable();
    private Hashtable				images			= new Hashtable();
	/**
	 * Set by each [R...] tag and kept across lines and calls; it is null until the first such tag.
	 */
	private Renderer					currentRenderer	= null;
	/**
	 * Horizontal gap in pixels between neighbouring items on one row.
	 */
	private int							textSpaceWidth	= 5;
	
	public TextParser()
	{
	    
	}
	
	public void addRenderer(String rendererId, Renderer renderer)
    {
	    renderers.put(rendererId.toUpperCase(), renderer);
    }
	
	public void addImage(String imageId, Image img)
    {
	    images.put(imageId.toUpperCase(), img);
    }
	
    public int getTextSpaceWidth()
    {
        return this.textSpaceWidth;
    }
    
    public void setTextSpaceWidth(int width)
    {
        this.textSpaceWidth = width;
    }
    
    /**
     * Splits on '\n'; an empty line becomes " ". A last char that is not a newline ends the last
     * line and is kept in it.
     */
    private Vector separatePoints(char[] str)
    {
        // "ab\n\ncd" gives "ab", " " and "cd".
        Vector lines = new Vector();
        int len = str.length;
        int lastNewLine = 0;
        for (int i = 0; i < len; i++)
        {
            if (str[i] == '\n' || i == len - 1)
            {
                int end = (str[i] == '\n' ? i : len);
                // An empty line becomes " " so that it is still parsed and starts a new row.
                if(((end - lastNewLine) == 0))
                {
                    lines.addElement(" ");
                }
                else
                {
                    lines.addElement(new String(str, lastNewLine, end - lastNewLine));
                }
                lastNewLine = i + 1;
            }
        }
        return lines;
    }
    
    /**
     * Drops the first and last chars, which are the tag's brackets.
     */
    private String trimFormatString(String format)
    {
        return format.substring(1, format.length()-1);
    }
    
    private Renderer getRenderer(String format)
    {
        Renderer renderer = null;
        // The id is everything between '[' and the first comma, tag letter included, so
        // "[Rbold,x]" looks up "RBOLD".
        StringTokenizer st = new StringTokenizer(trimFormatString(format.toUpperCase()), FORMAT_DELIM);
        String rendererId = st.nextToken();
        renderer = (Renderer)renderers.get(rendererId);
        return renderer;
    }
    
    private Image getImage(String format)
    {
        Image image = null;
        StringTokenizer st = new StringTokenizer(trimFormatString(format.toUpperCase()), FORMAT_DELIM);
        String imageId = st.nextToken();
        image = (Image)images.get(imageId);
        return image;
    }
  
    /**
     * obj is the word String or the Image shown by the item.
     */
    private IButton createItem(Renderer renderer, Object obj)
    {
        IButton item = new IButton(renderer, false);
        item.setImage(obj);
        return item;
    }

    /**
     * The lowest bottom edge over all items so far, or 0 for none. A new row starts there so that
     * it clears every earlier row.
     */
    private int getMaxBottom(Vector items)
    {
        Enumeration e = items.elements();
        int maxBottom = 0;
        Component comp = null;
        while (e.hasMoreElements())
        {
            comp = (Component)e.nextElement();
            if (maxBottom < comp.getBounds().getBottom())
            {
                maxBottom = comp.getBounds().getBottom();
            }
        }
        return maxBottom;
    }

    /**
     * newPoint forces the item onto a new row; it is true for the first item of each line.
     */
    private void calculateItemBounds(Vector items, Component comp, Rectangle bounds, boolean newPoint)
    {
        Renderer rend = comp.getRenderer();
        if (items.isEmpty())
        {
            comp.setBounds(new Rectangle(bounds.x, bounds.y, rend.getMinBounds(comp).width, rend.getMinBounds(comp).height));
        }
        else
        {
            int lastRight = ((Component)items.lastElement()).getBounds().getRight() + this.textSpaceWidth;
            // The item fits only if its right edge stays strictly left of bounds.getRight(). A
            // last item ending at 40 with a gap of 5 puts a 20-wide item at x=45, and 65 is under
            // a right edge of 100.
            if ((lastRight + rend.getMinBounds(comp).width < bounds.getRight()) && !newPoint)
            {
                int lastY = ((Component)items.lastElement()).getBounds().y;
                comp.setBounds(new Rectangle(lastRight, lastY, rend.getMinBounds(comp).width, rend.getMinBounds(comp).height));
            }
            else
            {
                // New rows start at bounds.x, below every earlier item.
                comp.setBounds(new Rectangle(bounds.x, getMaxBottom(items), rend.getMinBounds(comp).width, rend.getMinBounds(comp).height));
            }
        }
    }

    private void parsePointToVector(Vector items, String text, Rectangle bounds)
    {
        StringTokenizer st;
        String format;
        boolean newPoint = true;
        while (text.length() > 0)
        {
            int startFormatPos = text.indexOf('[');
            int endFormatPos = text.indexOf(']');
            // A tag needs '[' at the start of the remaining text and a ']' after it. Otherwise the
            // text up to the next '[' is read as words.
            if(startFormatPos == 0 && endFormatPos > 0)
            {
                format = text.substring(0, endFormatPos+1).toUpperCase();
                if(format.startsWith("[R"))
                {
                    currentRenderer = getRenderer(format);
                }
                else
                { 
                    if(format.startsWith("[I"))
                    {
                        Image img = getImage(format);
                        Component comp = createItem(currentRenderer, img);
                        calculateItemBounds(items, comp, bounds, newPoint);
                        newPoint = false;
                        // Placing the first item clears newPoint, so the rest of the line flows
                        // along the same row.
                        items.addElement(comp);
                    }
                    else
                    {
                        if(format.startsWith("[A"))
                        {
                            // anchor formats are not handled
                        }
                    }
                }
                if(endFormatPos < text.length() - 1)
                {
                    text = text.substring(endFormatPos + 1);
                }
                else
                {
                    text = "";
                }
            }
            else
            {
                // Words split on each single space, so two spaces in a row give an empty-text
                // item, and the " " of an empty line gives two.
                st = new StringTokenizer(startFormatPos > 0 ? text.substring(0, startFormatPos) : text, TEXT_DELIM);
                while (st.hasMoreTokens())
                {
                    Component comp = createItem(currentRenderer, st.nextToken());
                    calculateItemBounds(items, comp, bounds, newPoint);
                    newPoint = false;
                    items.addElement(comp);
                }
                // Leaves the next tag at the start of text for the next pass.
                if(startFormatPos > 0)
                {
                    text = text.substring(startFormatPos);
                }
                else
                {
                    text = "";
                }
            }
        }
    }
    
    /**
     * Returns the items in reading order with their bounds already set, or null when the text
     * yields none.
     */
    public Vector prepareComponents(String text, Rectangle bounds)
    {
        Vector lines;
        Vector items = new Vector();
        
        lines = separatePoints(text.toCharArray());
        
        for(int i=0; i<lines.size(); i++)
        {
            parsePointToVector(items, (String)lines.elementAt(i), bounds);
        }
        
        if (items.size() == 0)
        {
            items = null;
        }
        return items;
    }
}
