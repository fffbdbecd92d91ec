// Stand-in for the J2ME-on-Android bridge: the MIDlet base class, hosted by InlogicMidletActivity.
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

import javax.microedition.io.ConnectionNotFoundException;

public abstract class MIDlet {
	/** The running MIDlet, set by the hosting activity before startApp. */
	public static MIDlet DEFAULT_MIDLET = null;

	private Activity activity;

	protected MIDlet() {
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** Called by the hosting activity once the MIDlet is created. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * "locale" is the device's language code; every other name is read from the meta-data of the
	 * manifest's application element.
	 */
	public final String getAppProperty(String key) {
		if ("locale".equals(key)) {
			return Locale.getDefault().getLanguage();
		}
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null || metaData.get(key) == null ? null : metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (RuntimeException e) {
			throw new ConnectionNotFoundException(e.toString());
		}
		// Always returns false; MIDP returns true when the MIDlet must exit before the request can
		// be handled.
		return false;
	}

	public final void notifyDestroyed() {
		activity.finish();
	}
}
