// Stand-in for the J2ME-on-Android bridge: MIDP's Canvas. Its view shows the screen image scaled to
// the view, and hands touches (mapped back into canvas coordinates) and Android key codes to the
// canvas. The canvas size is the registered resolution that fits the view.
package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

public abstract class Canvas extends Displayable {
	private final Handler ui = new Handler(Looper.getMainLooper());
	private CanvasView view;
	private Image screen;
	private boolean repaintPending;

	private final Runnable paintNow = new Runnable() {
		public void run() {
			// without a size the repaint stays pending until the view is laid out
			if (screen == null) {
				return;
			}
			synchronized (Canvas.this) {
				repaintPending = false;
				paint(screen.getGraphics());
			}
			view.invalidate();
		}
	};

	protected Canvas() {
	}

	View getView(Activity activity) {
		if (view == null || view.getContext() != activity) {
			view = new CanvasView(activity);
		}
		return view;
	}

	void shown() {
		showNotify();
	}

	void hidden() {
		hideNotify();
	}

	/** Paints the canvas on the screen image, later, on the main thread. */
	public final void repaint() {
		synchronized (this) {
			if (repaintPending) {
				return;
			}
			repaintPending = true;
		}
		ui.post(paintNow);
	}

	/** Draws an offscreen image on the screen image (GameCanvas.flushGraphics). */
	protected final void flushImage(Image image) {
		if (screen == null) {
			return;
		}
		synchronized (this) {
			screen.getGraphics().drawImage(image, 0, 0, 0);
		}
		view.postInvalidate();
	}

	public void setFullScreenMode(boolean mode) {
		// the view always fills the activity
	}

	/** The d-pad keys are their own game actions (19 to 23); any other key has none. */
	public int getGameAction(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER ? keyCode : 0;
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void sizeChanged(int w, int h) {
	}

	private class CanvasView extends View {
		private float scale = 1;
		private float offsetX;
		private float offsetY;

		CanvasView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			requestFocus();
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int[] size = InlogicMidletActivity.fitResolution(w, h);
			scale = Math.min((float) w / size[0], (float) h / size[1]);
			offsetX = (w - size[0] * scale) / 2;
			offsetY = (h - size[1] * scale) / 2;
			if (size[0] == width && size[1] == height) {
				return;
			}
			boolean resized = screen != null;
			synchronized (Canvas.this) {
				width = size[0];
				height = size[1];
				screen = Image.createImage(width, height);
			}
			if (resized) {
				sizeChanged(width, height);
			}
			if (repaintPending) {
				paintNow.run();
			}
		}

		protected void onDraw(android.graphics.Canvas c) {
			c.drawColor(0xff000000);
			if (screen == null) {
				return;
			}
			c.translate(offsetX, offsetY);
			c.scale(scale, scale);
			synchronized (Canvas.this) {
				c.drawBitmap(screen.bitmap, 0, 0, null);
			}
		}

		public boolean onTouchEvent(MotionEvent e) {
			int x = (int) ((e.getX() - offsetX) / scale);
			int y = (int) ((e.getY() - offsetY) / scale);
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
			}
			return true;
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Repeats are dropped; MIDP reports them through keyRepeated.
			if (event.getRepeatCount() == 0) {
				keyPressed(keyCode);
			}
			return true;
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			keyReleased(keyCode);
			return true;
		}
	}
}
