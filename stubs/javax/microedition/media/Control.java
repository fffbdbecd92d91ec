// Stand-in for the J2ME-on-Android bridge: MMAPI's Control marker type.
package javax.microedition.media;

public interface Control {
}
