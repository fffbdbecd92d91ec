// Stand-in for the J2ME-on-Android bridge: MIDP's Display, one per MIDlet, showing the current
// Displayable as the content view of the MIDlet's activity.
package javax.microedition.lcdui;

import android.app.Activity;
import android.os.Looper;
import android.os.Vibrator;

import java.util.WeakHashMap;

import javax.microedition.midlet.MIDlet;

public class Display {
	private static final WeakHashMap<MIDlet, Display> displays = new WeakHashMap<MIDlet, Display>();

	private final MIDlet midlet;
	private Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static synchronized Display getDisplay(MIDlet midlet) {
		Display display = displays.get(midlet);
		if (display == null) {
			display = new Display(midlet);
			displays.put(midlet, display);
		}
		return display;
	}

	/** Attaches the displayable to the activity, then notifies it that it is shown. */
	public void setCurrent(final Displayable displayable) {
		// A null displayable fails here, while MIDP accepts null and keeps the current one.
		final Activity activity = midlet.getActivity();
		current = displayable;
		Runnable attach = new Runnable() {
			public void run() {
				activity.setContentView(displayable.getView(activity));
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			attach.run();
		} else {
			activity.runOnUiThread(attach);
		}
		displayable.shown();
	}

	/** Called by the hosting activity when it pauses. */
	public void hideCurrent() {
		if (current != null) {
			current.hidden();
		}
	}

	public boolean vibrate(int duration) {
		Vibrator vibrator = (Vibrator) midlet.getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) {
			return false;
		}
		vibrator.vibrate(duration);
		return true;
	}
}
