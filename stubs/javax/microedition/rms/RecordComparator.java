// Stand-in for the J2ME-on-Android bridge: MIDP's RecordComparator (a parameter type only).
package javax.microedition.rms;

public interface RecordComparator {
	int compare(byte[] rec1, byte[] rec2);
}
