// Stand-in for the J2ME-on-Android bridge: MMAPI's Manager. Sound output is a device, so the
// player plays nothing: it opens the asset that the resource path names, and keeps its state,
// loop count and volume.
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(locator.substring(1)).close();
		return new StandInPlayer();
	}

	static class StandInPlayer implements Player, VolumeControl {
		int state = UNREALIZED;
		int loopCount = 1;
		int level = 100;

		private void check() throws MediaException {
			if (state == CLOSED) {
				throw new MediaException("closed");
			}
		}

		public void realize() throws MediaException {
			check();
			state = Math.max(state, REALIZED);
		}

		public void prefetch() throws MediaException {
			check();
			state = Math.max(state, PREFETCHED);
		}

		public void start() throws MediaException {
			check();
			state = STARTED;
		}

		public void stop() throws MediaException {
			check();
			state = Math.min(state, PREFETCHED);
		}

		public void close() {
			state = CLOSED;
		}

		public long setMediaTime(long now) throws MediaException {
			check();
			return 0;
		}

		public void setLoopCount(int count) {
			loopCount = count;
		}

		public int getState() {
			return state;
		}

		public Control getControl(String controlType) {
			// Only the short name matches; MIDP also accepts the full class name.
			return "VolumeControl".equals(controlType) ? this : null;
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}
	}
}
