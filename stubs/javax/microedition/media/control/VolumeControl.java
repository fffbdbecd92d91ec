// Stand-in for the J2ME-on-Android bridge: MMAPI's VolumeControl.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
	/**
	 * Only setLevel is declared; MMAPI's VolumeControl also has getLevel, setMute and isMuted.
	 */
	int setLevel(int level);
}
