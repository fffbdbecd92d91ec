package com.minotra.solitaire;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.Rectangle;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import scoreserver.ScoreServer;

/**
 * Test helper that does the host's part: it launches the launcher activity, keeps the main looper
 * running while the game's thread works, and touches and presses keys on the game's view in canvas
 * coordinates.
 */
public class App {
	public static final int MAIN_MENU = 20000;
	public static final int GAME = 10000;
	public static final int EMPTY = -9999;

	private static final String[] PACKAGES = { "com/minotra/solitaire", "inlogic", "javax/microedition" };
	private static Map<Field, Object> firstValues;

	public final ActivityController<InlogicMidletActivity> controller;
	public final InlogicMidletActivity activity;

	private App() {
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		activity = controller.get();
		// The app is usable only once the canvas exists, the display is set up and the logo slide
		// has been given an id other than -1.
		waitFor(() -> canvas() != null && ICanvas.isDisplayInitialized() && SolitaireController.COMP_ID_LOGO_SLIDE != -1);
	}

	/** The score server stand-in, which the game reaches through the JVM's proxy setting. */
	public static ScoreServer scoreServer;

	/** Starts the app as a new process would: every static field of the program at its first value. */
	public static App start() {
		// Started once per JVM: this class lies outside target/classes, so newProcess never resets
		// this field.
		if (scoreServer == null) {
			try {
				// Port 0 lets the system pick a free port.
				scoreServer = ScoreServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			// Every plain HTTP connection of the game then goes to the local score server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(scoreServer.getPort()));
		}
		newProcess();
		return new App();
	}

	/** Starts the app and skips the logo slide with a tap, up to the main menu. */
	public static App startToMenu() {
		App app = start();
		app.waitFor(() -> app.top().getComponentId() == SolitaireController.COMP_ID_LOGO_SLIDE);
		app.tap(ICanvas.SCREEN_WIDTH / 2, ICanvas.SCREEN_HEIGHT / 2);
		app.waitFor(() -> app.top().getComponentId() == MAIN_MENU);
		return app;
	}

	private static void newProcess() {
		if (controller() != null) {
			// the game thread of the app before ends with its process
			((ICanvas) field(controller(), "canvas")).stopService();
		}
		try {
			// First values are recorded on the first call, before any app has changed them.
			if (firstValues == null) {
				firstValues = new HashMap<Field, Object>();
				File root = new File("target/classes");
				for (String p : PACKAGES) {
					collect(root, new File(root, p));
				}
			}
			for (Map.Entry<Field, Object> e : firstValues.entrySet()) {
				// Restoring every static non-final field gives the classes the state they had
				// before any app ran.
				e.getKey().set(null, e.getValue());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void collect(File root, File dir) throws Exception {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				collect(root, f);
			} else if (f.getName().endsWith(".class")) {
				String path = root.toURI().relativize(f.toURI()).getPath();
				// Strips ".class" (6 characters) and turns the path into a class name.
				// Class.forName runs static initialisers, so the recorded value is the value after
				// initialisation.
				Class<?> c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'));
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					// Final fields are skipped because Field.set cannot write a static final
					// field.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
						field.setAccessible(true);
						firstValues.put(field, field.get(null));
					}
				}
			}
		}
	}

	/** Runs the main looper and waits, up to 20 s, until the condition holds. */
	public void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling the main looper runs what the game's thread has posted to it. Without it, a
			// condition that depends on the UI never becomes true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// the game thread may be changing what the condition reads
			}
			// The condition is checked before the deadline, so a condition that holds right at the
			// timeout still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the game run for the given time. */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	public static Object field(Object owner, String name) {
		try {
			// A Class as owner means a static field, which is read with a null instance.
			Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(owner instanceof Class ? null : owner);
				} catch (NoSuchFieldException e) {
					// getDeclaredField sees only the class's own fields, so the search climbs the
					// superclasses. It fails only after the top class.
					c = c.getSuperclass();
					if (c == null) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static SolitaireController controller() {
		return Solitaire.mainController;
	}

	public ICanvas canvas() {
		return controller() == null ? null : (ICanvas) field(controller(), "canvas");
	}

	public IDialog top() {
		return canvas().getLastModal();
	}

	public Component component(int id) {
		return top().getComponentById(id);
	}

	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private MotionEvent touch(int action, int x, int y) {
		View v = view();
		// The canvas is scaled evenly to fit the view and centred in it. Example: a 480x800 view
		// with a 240x320 canvas gives scale 2, no side margin and a top margin of 80. Canvas (10,
		// 10) then maps to (21, 101). The +0.5 aims at the middle of the canvas pixel.
		float scale = Math.min((float) v.getWidth() / ICanvas.SCREEN_WIDTH, (float) v.getHeight() / ICanvas.SCREEN_HEIGHT);
		float vx = (v.getWidth() - ICanvas.SCREEN_WIDTH * scale) / 2 + (x + 0.5f) * scale;
		float vy = (v.getHeight() - ICanvas.SCREEN_HEIGHT * scale) / 2 + (y + 0.5f) * scale;
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, vx, vy, 0);
	}

	public void press(int x, int y) {
		view().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
	}

	public void release(int x, int y) {
		view().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	public void tap(int x, int y) {
		press(x, y);
		release(x, y);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		press(x1, y1);
		// Four moves in equal steps with integer division. Example: from x 0 to 10 they go to 2,
		// 5, 7 and 10.
		for (int i = 1; i <= 4; i++) {
			view().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4));
		}
		release(x2, y2);
	}

	/** Taps the centre of a component of the top dialog. */
	public void tap(int componentId) {
		Rectangle r = component(componentId).getBounds();
		tap(r.getCenterX(), r.getCenterY());
	}

	/** From the main menu, starts a game of type 1, 2 or 3. */
	public void newGame(int type) {
		tap(2);
		waitFor(() -> top().getComponentId() == 20);
		tap(21 + type);
		waitFor(() -> top().getComponentId() == GAME);
	}

	/** Waits until the top-score screen shows a filled table. */
	public void waitForScores() {
		waitFor(() -> top().getComponentId() == 501 && !scoreList().isEmpty());
	}

	private java.util.Vector scoreList() {
		return ((com.minotra.solitaire.gui.Container) component(705)).getComponents();
	}

	/** The texts of the rows of the top-score table. */
	public java.util.List<String> scoreRows() {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (Object row : scoreList()) {
			rows.add(String.valueOf(((com.minotra.solitaire.gui.IButton) row).getImage()));
		}
		return rows;
	}

	/** Does what switches the top-score tab, and waits until the table is filled again. */
	public void switchTab(Runnable action, int tab) {
		// Keeps the identity of the first row, so the old table is not mistaken for the new one.
		Object before = scoreList().isEmpty() ? null : scoreList().get(0);
		action.run();
		waitFor(() -> top().getComponentId() == 501 && ((int[]) top().getUserObject())[1] == tab
				&& !scoreList().isEmpty() && scoreList().get(0) != before);
	}

	/** Opens the in-game menu with the game's menu button. */
	public void openGameMenu() {
		tap(4);
		waitFor(() -> top().getComponentId() == 601);
	}

	public Game game() {
		return (Game) field(controller().gameController, "game");
	}

	private int layout(String name) {
		return (Integer) field(component(2).getRenderer(), name);
	}

	/** A point inside a slot of the top row: 0 stock, 1 waste, 2 to 5 foundations. */
	public int[] slot(int box) {
		int w = layout("CARD_WIDTH");
		int x = box == 0 ? layout("POS_BOX_X") : box == 1 ? layout("POS_BOX_X") + w + layout("POS_BOX_NEXT_X")
				: layout("POS_SAFE_X") + (w + layout("POS_SAFE_NEXT_X")) * (box - 2);
		return new int[] { x + w / 2, layout("POS_BOX_Y") + layout("CARD_WIDTH") / 2 };
	}

	/** A point on the visible part of card row of a column (0 to 6). */
	public int[] card(int column, int row) {
		int[] cards = game().cardsOnBoard[column];
		int firstUp = 0;
		// Face-down cards are negative, but EMPTY is negative too, so the loop stops there.
		// firstUp is then the number of face-down cards.
		while (cards[firstUp] < 0 && cards[firstUp] != EMPTY) {
			firstUp++;
		}
		// Face-down cards overlap by a tenth of the card height and face-up cards by
		// POS_BOARD_NEXT_Y. Example: height 50, two cards down, row 3 and NEXT_Y 15 give
		// POS_BOARD_Y + 10 + 15. The +2 lands just inside the card's top edge.
		int y = layout("POS_BOARD_Y") + layout("CARD_HEIGHT") * Math.min(row, firstUp) / 10
				+ Math.max(0, row - firstUp) * layout("POS_BOARD_NEXT_Y");
		return new int[] { layout("POS_BOARD_X") + (layout("CARD_WIDTH") + layout("POS_BOARD_NEXT_X")) * column
				+ layout("CARD_WIDTH") / 2, y + 2 };
	}

	/** Lays out a game: the columns (bottom card first, negative is face down), foundations and stock. */
	public void lay(int[][] columns, int[] foundations, int... stock) {
		Game g = game();
		for (int c = 0; c < 7; c++) {
			// Filling with EMPTY first removes the dealt cards beyond the ones given.
			java.util.Arrays.fill(g.cardsOnBoard[c], EMPTY);
			System.arraycopy(columns[c], 0, g.cardsOnBoard[c], 0, columns[c].length);
		}
		// Needs at least 7 columns and at least 4 foundations.
		System.arraycopy(foundations, 0, g.cardsInSafe, 0, 4);
		java.util.Arrays.fill(g.cardsInStack, EMPTY);
		System.arraycopy(stock, 0, g.cardsInStack, 0, stock.length);
	}

	public void tap(int[] p) {
		tap(p[0], p[1]);
	}

	public void drag(int[] from, int[] to) {
		drag(from[0], from[1], to[0], to[1]);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The screen as the view shows it. */
	public Bitmap screen() {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	/** The colour that the screen shows at a point of the canvas. */
	public int pixel(int x, int y) {
		Bitmap b = screen();
		float scale = Math.min((float) b.getWidth() / ICanvas.SCREEN_WIDTH, (float) b.getHeight() / ICanvas.SCREEN_HEIGHT);
		// Same mapping from canvas to view as for touches.
		return b.getPixel((int) ((b.getWidth() - ICanvas.SCREEN_WIDTH * scale) / 2 + (x + 0.5f) * scale),
				(int) ((b.getHeight() - ICanvas.SCREEN_HEIGHT * scale) / 2 + (y + 0.5f) * scale));
	}

	/** The colour at the centre of a button's image, then the colour that the screen shows at the centre of the button. */
	public int[] centres(int componentId) {
		// Lets a frame be drawn before its pixels are read.
		run(200);
		Bitmap image = (Bitmap) field(((com.minotra.solitaire.gui.IButton) component(componentId)).getImage(), "bitmap");
		Rectangle r = component(componentId).getBounds();
		return new int[] { image.getPixel(image.getWidth() / 2, image.getHeight() / 2), pixel(r.getCenterX(), r.getCenterY()) };
	}

	public void saveScreen(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
