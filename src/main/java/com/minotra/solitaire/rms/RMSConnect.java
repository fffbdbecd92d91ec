/*
 * Persists one RMSHandler's data as a single record in a named MIDP RecordStore. create deletes
 * any existing store, makes a new one and stores the handler's default bytes. save and load then
 * overwrite or read the first enumerated record, leaving the byte layout to the handler. save,
 * load and create catch every Exception; save and load report failure only through their result.
 * Because save and load open with createIfNecessary false, create must have run first.
 */
package com.minotra.solitaire.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RMSConnect {
	
	 private String rmsName;
	 /**
	  * Record id last used, taken from the enumeration or from addRecord.
	  */
	 private int rmsId = -1;
	 private RMSHandler handler;
	 
	 public RMSConnect(String rmsName, RMSHandler handler)
	 {
		this.rmsName = rmsName;
	    this.handler = handler;
	 }
	 
	 public boolean save()
	 {
		 boolean saved = false;
		 RecordStore rs = null;
		 
		 try{
			rs = RecordStore.openRecordStore(rmsName, false);
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
	 		    	
			// The store is expected to hold one record, so the first enumerated id is the one to
			// overwrite.
			rmsId=en.nextRecordId();
			ByteArrayOutputStream array=new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(array);

			handler.save(dos, rmsName);

			rs.setRecord(rmsId, array.toByteArray(), 0, array.toByteArray().length);
			rs.closeRecordStore();
			saved = true;
	            	      
		 }catch(Exception f){
		 }finally{
		     // Closes the store when an exception left it open; errors from closing are ignored.
		     try{
	                rs.closeRecordStore();
	            }catch(Throwable t){
	                
	            }
		 }
		 
		 return saved;
	 }
	 
	
	 public boolean load()
	 {
		 boolean loaded = false; 
		 RecordStore rs = null;
		 
		 try{
			// A missing store makes this throw, so load returns false.
			rs = RecordStore.openRecordStore(rmsName, false);
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
	        		
	        rmsId=en.nextRecordId();
	        byte[] record = rs.getRecord(rmsId); 
	        DataInputStream dis=new DataInputStream(new ByteArrayInputStream( record ));
		
	        handler.load(dis, rmsName);
							
			rs.closeRecordStore();            	           
			loaded = true;	            	      
		 }catch(Exception f){
		 }finally{
		     try{
	                rs.closeRecordStore();
	            }catch(Throwable t){
	                
	            }
		 }
		 
		 return loaded;
	 }	

	 public final void create()
	 {	 
		 try{ 
			RecordStore.deleteRecordStore(rmsName);
		 }catch(Exception e){}
		
		 RecordStore rs = null;
		 
		 try{
	        rs = RecordStore.openRecordStore(rmsName, true);
	        	        
	        // The store is normally empty right after the delete; the check avoids adding a second
	        // record if the delete failed and the old store was reopened.
	        if( rs.getNumRecords() == 0 ){	        	
	           	ByteArrayOutputStream array=new ByteArrayOutputStream();
		    	DataOutputStream dos = new DataOutputStream(array);
		     
		    	handler.setDefault(dos, rmsName);		
					
				rmsId = rs.addRecord(array.toByteArray(), 0, array.toByteArray().length);
	        }
	            		 
    		rs.closeRecordStore();
	            	      
		 }catch(Exception f){
		 }finally{
		     try{
	                rs.closeRecordStore();
	            }catch(Throwable t){
	                
	            }
		 }
	 }
	 
	 /**
	  * A missing store counts as deleted; any other RecordStoreException returns false.
	  */
	 public boolean delete()
	 {
		 boolean deleted = false;
		 
		 try{
			RecordStore.deleteRecordStore(rmsName);
			deleted = true;
		 }catch(RecordStoreNotFoundException  e){
			deleted = true;
		 }catch(RecordStoreException  e){
		 }
		 
		 return deleted;
	 }
	 
	 /**
	  * Only RecordStoreNotFoundException means absent; any other failure to open still reports
	  * that the store exists.
	  */
	 public boolean isExist()
	 {
		 boolean exist = false;
		 
		 try{
			 RecordStore rs = RecordStore.openRecordStore(rmsName, false);
			 rs.closeRecordStore();
			 
			 exist = true;
		 }catch(RecordStoreNotFoundException  e){
		 }catch(Exception f){
			 exist = true;
		 }
		 
		 return exist;
	 }
}
