// Stand-in for the J2ME-on-Android bridge: MIDP's GameCanvas with its offscreen image, which is big
// enough for every registered resolution in either orientation.
package javax.microedition.lcdui.game;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {
	private final Image buffer;

	protected GameCanvas(boolean suppressKeyEvents) {
		// The suppressKeyEvents flag is ignored; game keys still reach keyPressed.
		int size = InlogicMidletActivity.largestResolutionSide();
		buffer = Image.createImage(size, size);
	}

	protected Graphics getGraphics() {
		return buffer.getGraphics();
	}

	public void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, 0);
	}

	public void flushGraphics() {
		flushImage(buffer);
	}
}
