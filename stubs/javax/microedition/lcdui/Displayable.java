// Stand-in for the J2ME-on-Android bridge: MIDP's Displayable, shown as the activity's content view.
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;

public abstract class Displayable {
	int width;
	int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The view that shows this displayable in the activity. */
	abstract View getView(Activity activity);

	abstract void shown();

	abstract void hidden();
}
