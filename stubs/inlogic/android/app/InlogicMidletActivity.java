// Stand-in for the J2ME-on-Android bridge: the launcher activity that creates the MIDlet named by
// the manifest's "MIDlet-Class" meta-data, drives its life cycle and offers the bridge's dialogs.
package inlogic.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.minotra.solitairesoft.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {

	public interface DialogConfirmCallback {
		void dialogConfirmed();

		void dialogCancelled();
	}

	/** The text typed in the last confirmed text-entry dialog. */
	public static String strDialogEditedText = null;

	private static final List<int[]> resolutions = new ArrayList<int[]>();
	private static InlogicMidletActivity current;

	private MIDlet midlet;

	public static synchronized void addSupportedResolution(int width, int height) {
		for (int[] r : resolutions) {
			if (r[0] == width && r[1] == height) {
				return;
			}
		}
		resolutions.add(new int[] { width, height });
	}

	/**
	 * The largest registered resolution that fits the view, turned sideways when the view is
	 * landscape; the smallest one when none fits.
	 */
	public static synchronized int[] fitResolution(int viewWidth, int viewHeight) {
		int[] best = null;
		int[] smallest = null;
		for (int[] r : resolutions) {
			int[] size = viewWidth > viewHeight ? new int[] { r[1], r[0] } : r;
			int area = size[0] * size[1];
			if (smallest == null || area < smallest[0] * smallest[1]) {
				smallest = size;
			}
			if (size[0] <= viewWidth && size[1] <= viewHeight && (best == null || area > best[0] * best[1])) {
				best = size;
			}
		}
		return best != null ? best : smallest != null ? smallest : new int[] { viewWidth, viewHeight };
	}

	/** The longest side of all registered resolutions. */
	public static synchronized int largestResolutionSide() {
		int side = 1;
		for (int[] r : resolutions) {
			side = Math.max(side, Math.max(r[0], r[1]));
		}
		return side;
	}

	/**
	 * Opens a dialog with an edit field holding text; OK stores the typed text in
	 * strDialogEditedText and then confirms, Cancel cancels.
	 */
	public static void openDialog_textEntry(final String title, final String text, final DialogConfirmCallback callback) {
		final Activity activity = current;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				View layout = activity.getLayoutInflater().inflate(R.layout.dialog_text_entry, null);
				final EditText editText = (EditText) layout.findViewById(R.id.editText);
				editText.setText(text);
				new AlertDialog.Builder(activity).setTitle(title).setView(layout)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								strDialogEditedText = editText.getText().toString();
								callback.dialogConfirmed();
							}
						}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.dialogCancelled();
							}
						}).show();
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		try {
			String className = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("MIDlet-Class");
			midlet = (MIDlet) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create the MIDlet", e);
		}
		midlet.setActivity(this);
		MIDlet.DEFAULT_MIDLET = midlet;
	}

	protected void onResume() {
		super.onResume();
		current = this;
		callMidlet("startApp");
	}

	protected void onPause() {
		super.onPause();
		callMidlet("pauseApp");
		Display.getDisplay(midlet).hideCurrent();
	}

	/** Calls one of the MIDlet's protected life-cycle methods. */
	private void callMidlet(String method) {
		try {
			Method m = MIDlet.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(midlet);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
