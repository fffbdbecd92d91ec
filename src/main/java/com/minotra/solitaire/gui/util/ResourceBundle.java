/*
 * Looks up strings by id in a binary asset file of key/value pairs and caches hits by numeric id.
 * Each uncached lookup reopens the asset and scans it from the start.
 */
package com.minotra.solitaire.gui.util;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class ResourceBundle
{
    private String filename = null;
    private Hashtable hashedStrings = null;
    private MIDlet midlet = null;

    public ResourceBundle(MIDlet midlet,String filename)
    {
        this.filename = filename;
        this.midlet = midlet;
        this.hashedStrings = new Hashtable();
    }

    /**
     * Found results are cached by id. A miss returns null and is not cached, since a Hashtable
     * holds no null values.
     */
    public String getHashedString(int id)
    {
        String value = null;
        String strId = String.valueOf(id);

        if(this.hashedStrings.containsKey(strId)) value = (String)this.hashedStrings.get(strId);
        else
        {
            value = this.getString(strId);
            if(value != null) this.hashedStrings.put(strId,value);
        }

        return value;
    }

    /**
     * The file holds an int count and then that many pairs of modified-UTF-8 strings, key then
     * value, in DataOutputStream form. The first key equal to id wins, and its value is returned
     * trimmed. No match, or any error while reading, gives null.
     */
    public String getString(String id)
    {
        InputStream is = null;

        try
        {
            // The asset is opened through MIDlet.DEFAULT_MIDLET's activity.
            AssetManager assetManager = MIDlet.DEFAULT_MIDLET.getActivity().getAssets();
            is = assetManager.open(filename);
            DataInputStream dis = new DataInputStream(is);

            int i = dis.readInt();

            while(i-- > 0)
            {
                String key = dis.readUTF();
                String value = dis.readUTF();

                if(key.equals(id)) return value.trim();
            }
            return null;
        }
        catch(Throwable e)
        {
        }
        finally
        {
            // The stream is closed on every path, including the early return on a match.
            if(is != null)
                try
                {
                    is.close();
                } catch(Exception ex)
                {
                }
        }
        return null;
    }
}
