/*
 * Callbacks RMSConnect uses to write and read one record; load must read fields in the order save
 * writes them.
 */
package com.minotra.solitaire.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface RMSHandler 
{
	void load(DataInputStream dis, String rmsName) throws IOException;
	
	void save(DataOutputStream dos, String rmsName) throws IOException;
	
	/**
	 * Writes the initial record that create stores in a new store.
	 */
	void setDefault(DataOutputStream dos, String rmsName) throws IOException;
}
