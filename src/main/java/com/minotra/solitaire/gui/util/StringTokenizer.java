/*
 * Splits on the whole delimiter string, not on a set of chars. Adjacent delimiters give empty
 * tokens: "a,,b" split on "," yields "a", "" and "b", and "a," yields "a" and "".
 */
package com.minotra.solitaire.gui.util;

public class StringTokenizer
{
    private String string = null;
    private String delim = null;

    public StringTokenizer(String string,String delim)
    {
        this.string = string;
        this.delim = delim;
    }

    public boolean hasMoreTokens()
    {
        return string != null;
    }

    public String nextToken()
    {
        String result;

        int index = string.indexOf(delim);

        if(index != -1)
        {
            result = string.substring(0,index);
            string = string.substring(index + delim.length());
        }
        else
        {
            result = string;
            // Null marks the end, so nextToken must not be called once hasMoreTokens is false.
            string = null;
        }

        return result;
    }
}
