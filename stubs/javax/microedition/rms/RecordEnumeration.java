// Stand-in for the J2ME-on-Android bridge: MIDP's RecordEnumeration.
package javax.microedition.rms;

public interface RecordEnumeration {
	int nextRecordId() throws InvalidRecordIDException;
}
