// Stand-in for the J2ME-on-Android bridge: MMAPI's MediaException.
package javax.microedition.media;

public class MediaException extends Exception {
	public MediaException(String message) {
		super(message);
	}
}
