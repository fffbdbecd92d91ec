/*
 * Talks to a remote score server over a MIDP HttpConnection, building query URLs to insert a
 * score, fetch the best-players list and fetch this device's best score. Each request method calls
 * waitForConnection, which polls getHttpConnection until the single shared httpCon slot is free.
 * It then checks for HTTP 200, reads the body with readResponse, and releases the slot in
 * closeConnection from a finally block. The scoreType, userDeviceId and distributorId fields go
 * into the query strings, and sendScore stores the device id the server returns while it is still
 * zero.
 */
package com.minotra.solitaire.powV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class PowV2Http {
	
	/**
	 * Base of every request; each method appends "index.php?a=<action>" and its parameters.
	 */
	private static final String POW_V2_URL = "http://www.scores.example/powV2/1.0/";
	private static final String HTTP_ERROR = "HTTP error: ";
	/**
	 * Values for the scoreType constructor argument, which is sent unchanged as the scoreType
	 * parameter of both read requests.
	 */
	public static final int SCORE_TYPE_DESC = 0;
	public static final int SCORE_TYPE_ASC = 1;
	
	/**
	 * Milliseconds that waitForConnection keeps polling before it throws.
	 */
	private static final int TIMEOUT_FOR_HTTPCONNECTION = 5000;	
	
	/**
	 * Reused chunk buffer for readResponse, so at most 255 bytes are read per call to read.
	 */
	private byte [] buffer;
    /**
     * The one connection in use; non-null means the slot is taken, and only closeConnection clears
     * it.
     */
    private HttpConnection httpCon = null;
    /**
     * Set under the lock while Connector.open runs, so a second caller cannot start opening before
     * httpCon has been assigned.
     */
    private Boolean attaching = new Boolean(false);
    private int scoreType;
    private int userDeviceId;
    private int distributorId;
	
    public PowV2Http(int scoreType){
    	    	
    	buffer = new byte[255];
    	
    	this.scoreType = scoreType;
    	
    	// Zero means no id assigned yet; sendScore then replaces it with the server's reply.
    	userDeviceId = 0;
    	distributorId = 1; // Tutaj ustawiamy konkretnego dystrybutora
    	
    	
    }    
    
    public void setUserDeviceId(int userDeviceId) {
		this.userDeviceId = userDeviceId;
	}
    
    public int getUserDeviceId() {
		return userDeviceId;
	}
    
    public void setDistributorId(int distributorId) {
		this.distributorId = distributorId;
	}
   
    /**
     * Returns null instead of blocking when another open is in progress or a connection is still
     * held. The test and set of attaching happen under the lock, but the open itself runs outside
     * it. The finally block resets attaching even if open throws; otherwise every later call would
     * return null.
     */
    public HttpConnection getHttpConnection( String url ) throws Exception {
    	
    	synchronized (this) {
		    
    		if ( attaching || httpCon!=null )
    			return null;
    		
		    attaching = new Boolean(true);
    	}
    	
		try {
			httpCon = (HttpConnection)Connector.open(url);
			
			httpCon.setRequestProperty("Connection","close");
			httpCon.setRequestProperty("Content-Encoding","UTF-8");
		}
		finally {
			synchronized (this) {
				attaching = new Boolean(false);
			}
		}
		
		return httpCon;
    }
        
    /**
     * Busy-waits with Thread.yield until the slot is acquired, leaving the connection in httpCon
     * rather than returning it. For example, if another request holds httpCon for 6 s, this throws
     * after about 5 s.
     */
    public void waitForConnection( String url ) throws Exception{
    	
		System.out.println("URL: " + url);
		
		long startTime = System.currentTimeMillis();
		
		while (true) {
	        
	        if ( getHttpConnection( url ) != null )
	        	return;
	        
			try{
				Thread.yield();
			}
			catch( Exception e){
			}
			
			if ( startTime+TIMEOUT_FOR_HTTPCONNECTION < System.currentTimeMillis())
				throw new Exception("Can't attach connection! (timeout="+
										TIMEOUT_FOR_HTTPCONNECTION+")");
		}
	}

    /**
     * Requires an open httpCon. A length of -1 means unknown, so it reads until end of stream;
     * otherwise it reads at most that many bytes. For example, a length of 600 is read as 255,
     * 255, then 90 bytes. The bytes are decoded with the platform default charset.
     */
    public String readResponse() throws IOException{
        
		InputStream is = null;
		String result=null;
		try{
        is = httpCon.openInputStream();
        int count = (int)httpCon.getLength();
        if (count == -1) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int nRead;
                    
            while ((nRead = is.read(buffer)) != -1)
            	baos.write(buffer, 0, nRead);
        	                
            result = new String(baos.toByteArray());
        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int remaining = count;
            int nRead;
            
            while (remaining > 0 &&
            	   (nRead = is.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
            	baos.write(buffer, 0, nRead);
            	remaining -= nRead;
            }
            
            result = new String(baos.toByteArray());            
        }
		}
		finally{
			try {
				is.close();
			}catch(Exception e){
				
			}
		}

        // Trimming drops surrounding whitespace, such as a trailing newline, before the body is
        // parsed as a number or a record list.
        return (result==null)?null:result.trim();
    }
    
    /**
     * Close errors are ignored, and httpCon is nulled in every case so the next getHttpConnection
     * can acquire the slot.
     */
    public void closeConnection(){
    	try {
    		httpCon.close();
    	}
    	catch( Exception e ) {    		
    	}
    	httpCon = null;
    }
    
    /**
     * Returns true only on HTTP 200; any other code throws "HTTP error: <code>". Only userName is
     * URL-encoded; the integer fields are appended directly.
     */
    public boolean sendScore( PowV2ScoreItem scoreItem ) throws Exception{
    	
    	boolean retVal = false;
    	
    	try{
	    	String url = POW_V2_URL+
	    	         	 "index.php?a=insertScore"+
	    	         	 "&userDeviceId="+userDeviceId+
	    	         	 "&userName="+URLEncoder.encode(scoreItem.userName, "UTF-8")+
	    	         	 "&gameId="+scoreItem.gameId+
	    	         	 "&distributorId="+distributorId+
	    	         	 "&scoreValue="+scoreItem.scoreValue+
				         "&facebookId="+scoreItem.facebookId+
	    	         	 "&googleId="+scoreItem.googleId;
	    	
	    	waitForConnection( url );
	    	
	    	int responseCode = httpCon.getResponseCode();
	    	if ( responseCode != HttpConnection.HTTP_OK)
	    		throw new Exception( HTTP_ERROR+responseCode );
	    	else {
	    		retVal = true;
	    		                
	            // A non-numeric body makes parseInt throw, so the call fails even after a 200.
	            if ( userDeviceId == 0 )
	            	userDeviceId = Integer.parseInt(readResponse());
	        }
    	}
    	catch( Exception e ) {
    		throw e;
    	}
    	finally {
    		closeConnection();
    	}
    	
    	return retVal;
    }
    
    /**
     * Expects records of the form pos|name|score|, each field ended by '|'. For example,
     * "1|Ann|500|2|Bob|420|" gives two items. A number that fails to parse becomes 0, and an
     * incomplete trailing record is dropped. Returns null, not an empty Vector, when no record is
     * complete.
     */
    private Vector parseBestPlayers( String httpResponseText ) {
    	
    	Vector retVal = null;
    	
    	while( true ){
    		
    		if ( httpResponseText.length() <=0 )
    			break;
    		
			int idx= httpResponseText.indexOf('|');
			if (idx == -1) break;
			int scorePos = 0;
			try {
				scorePos=Integer.parseInt(httpResponseText.substring(0, idx));
			}catch(Exception e){
			
			}
			
			httpResponseText= httpResponseText.substring(idx+1);
			idx= httpResponseText.indexOf('|');
			if (idx == -1) break;
			String userName= httpResponseText.substring(0, idx);
			
			httpResponseText= httpResponseText.substring(idx+1);
			idx= httpResponseText.indexOf('|');
			if (idx == -1) break;
			int scoreValue = 0;
			try {
				scoreValue=Integer.parseInt(httpResponseText.substring(0, idx));
			}catch(Exception e){
			
			}
			
			httpResponseText= httpResponseText.substring(idx+1);

			if ( retVal == null )
				retVal = new Vector();
						
			PowV2ScoreItem scoreItem = new PowV2ScoreItem();
			scoreItem.scorePos = scorePos;
			scoreItem.userName = userName;
			scoreItem.scoreValue = scoreValue;
			
			retVal.addElement(scoreItem);
    	}
    	
    	return retVal;    	
    }

    /**
     * Always requests page 0 with up to 20 entries; returns null when no record parses.
     */
    public Vector receiveBestPlayers( int gameId, int hoursLimit ) throws Exception{
                    
    	Vector retVal = null;
    	
    	try{
	    	String url = POW_V2_URL+"index.php?a=getBestPlayers"+
			     		 "&page="+0+
			     		 "&count="+20+
			     		 "&scoreType="+scoreType+
			     		 "&hoursLimit="+hoursLimit+
			     		 "&gameId="+gameId+
			     		 "&distributorId="+distributorId;
	    	
	    	waitForConnection( url );
	    	
	    	int responseCode = httpCon.getResponseCode();
	    	if ( responseCode != HttpConnection.HTTP_OK)
	    		throw new Exception( HTTP_ERROR+responseCode );
	    	else
	    		retVal = parseBestPlayers( readResponse() );
    	}
    	catch( Exception e ) {
    		throw e;
    	}
    	finally {
    		closeConnection();
    	}

        return retVal;
    }
    
    /**
     * The reply uses the same record format; only the first record is returned, or null if none
     * parsed. Sends userDeviceId 0 if no id has been assigned yet.
     */
    public PowV2ScoreItem receiveDeviceBestScore( int gameId, int hoursLimit ) throws Exception {
    	
    	Vector retVal = null;
   	
    	try{
	    	String url = POW_V2_URL+"index.php?a=getDeviceBestScore"+
			 	 		 "&scoreType="+scoreType+
			 	 		 "&hoursLimit="+hoursLimit+
			 	 		 "&gameId="+gameId+
			 	 		 "&userDeviceId="+userDeviceId+
			 	 		 "&distributorId="+distributorId;
	    	
	    	waitForConnection( url );
	    	
	    	int responseCode = httpCon.getResponseCode();
	    	if ( responseCode != HttpConnection.HTTP_OK)
	    		throw new Exception( HTTP_ERROR+responseCode );
	    	else
	    		retVal = parseBestPlayers( readResponse() );
    	}
    	catch( Exception e ) {
    		throw e;
    	}
    	finally {
    		closeConnection();
    	}

        return (retVal==null)? null : (PowV2ScoreItem)retVal.elementAt(0);    	
    }
}
