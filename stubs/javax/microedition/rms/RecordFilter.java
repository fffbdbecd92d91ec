// Stand-in for the J2ME-on-Android bridge: MIDP's RecordFilter (a parameter type only).
package javax.microedition.rms;

public interface RecordFilter {
	boolean matches(byte[] candidate);
}
