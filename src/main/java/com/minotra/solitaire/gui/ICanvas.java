/*
 * Runs a full-screen game canvas that draws a root Container and a stack of modal IDialogs from a
 * background render loop, and routes key and pointer input to the topmost of them. showNotify
 * starts the loop thread and hideNotify stops it. The loop first waits for paint to read the real
 * screen size and fires ACTION_ON_SCREEN_SIZE_INITIALIZED once. After that, each frame updates
 * animations, paints the root and then the dialogs bottom to top, flushes, and sleeps out the rest
 * of REFRESH_TIME. Screen size lives in static fields that paint and sizeChanged update, and
 * dialogs leave the stack at once or, when animated, after the loop sees their animation finish.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class ICanvas extends GameCanvas implements Runnable {
	/**
	 * Soft-key codes are public statics compared against raw key codes; FN_KEY_BACK, FN_KEY_ENTER
	 * and GAME_KEY_UNASSIGNED share -999, so handleKey's branch order decides which meaning such a
	 * code gets.
	 */
	public static int FN_KEY_LEFT = -6;
	public static int FN_KEY_RIGHT = -7;
	public static int FN_KEY_C = -8;
	public static int FN_KEY_BACK = -999;
	public static int FN_KEY_ENTER = -999;
	public static int GAME_KEY_UNASSIGNED = -999;
	
	/**
	 * Shared by every canvas; the static block sets width and height to 240 and 400, and paint and
	 * sizeChanged later overwrite them with the device size, while the _DC copies keep the static
	 * block's values.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH_DC = 0;
	public static int SCREEN_HEIGHT_DC = 0;

	/**
	 * Target frame time in milliseconds for run's loop.
	 */
	public int REFRESH_TIME = 50;
	/**
	 * Built at construction from the static size, so 240x400 unless paint or sizeChanged already
	 * ran; run and sizeChanged replace it.
	 */
	private Rectangle screenBounds = new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT);

	private boolean disableKeyProcessing = false;
	/**
	 * Pre-incremented by getFirstFreeDialogId, so the first id handed out is 2, above the root
	 * container's id 0.
	 */
	private int firstFreeComponentId = 1;

	/**
	 * Static; set by the first keyReleased call and never reset.
	 */
	private static boolean keyReleasedSupport = false;
	/**
	 * Set by the first paint; because calledEventDisplayInitialized is static too, the
	 * size-initialized event fires once per class load, not once per canvas or per loop restart.
	 */
	private static boolean displayInitialized = false;
	private static boolean calledEventDisplayInitialized = false;
	/**
	 * The loop in run keeps going only while this still refers to its own thread.
	 */
	private Thread currentThread;
	/**
	 * Modal stack with the bottom at index 0; the last element takes key and pointer input.
	 */
	private Vector dialogs;
	private Container rootContainer;

	public ICanvas(Renderer renderer) {
		// false leaves key events delivered to keyPressed and keyReleased.
		super(false);

		Container c = createCanvasContainer(renderer);
		setRootContainer(c);
	}

	public Container createCanvasContainer(Renderer renderer) {
		// The root draws through the canvas's off-screen Graphics, which flushGraphics pushes to
		// the screen; it gets id 0 and the current static size.
		Container c = new Container(renderer, getGraphics());
		c.setComponentId(0);
		c.setBounds(new Rectangle(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT));
		return c;
	}

	/**
	 * Linear search by component id; returns null when no dialog matches.
	 */
	public IDialog getModal(int dialogId) {
		IDialog dialog;
		for (int i = 0; i < dialogs.size(); i++) {
			dialog = ((IDialog) dialogs.elementAt(i));
			if (dialog.getComponentId() == dialogId) {
				return dialog;
			}
		}
		return null;
	}

	public IDialog getLastModal() {
		return dialogs.size() > 0 ? (IDialog) dialogs.elementAt(dialogs.size() - 1) : null;
	}

	/**
	 * Searches from the top and passes over any dialog that has an animation listener and a state
	 * other than DEFAULT or ON_SHOW, so a dialog animating out is skipped.
	 */
	public IDialog getLastShowedModal() {
		if (dialogs.size() > 0)
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				IDialog dialog = (IDialog) dialogs.elementAt(i);
				if (dialog.getAnimationListener() == null
						|| (dialog.getAnimationListener() != null && (dialog.getAnimationState() == Component.ANIMATION_STATE_DEFAULT || dialog.getAnimationState() == Component.ANIMATION_STATE_ON_SHOW))) {
					return dialog;
				}
			}
		return null;
	}

	private int getFirstFreeDialogId() {
		return ++firstFreeComponentId;
	}

	/**
	 * Pushes the dialog on top and shows it, keeping its id unless it is -1; the first two id-less
	 * dialogs get 2 and 3, and showing the same dialog twice adds it twice.
	 */
	public int showModal(IDialog dialog) {
		dialogs.addElement(dialog);
		dialog.setCanvas(this);
		dialog.setVisible(true);

		int dialogId = dialog.getComponentId();

		if (dialogId == -1) {
			dialogId = getFirstFreeDialogId();
			dialog.setComponentId(dialogId);
		}

		return dialogId;
	}

	/**
	 * An animated dialog stays in the stack after setVisible(false), and run removes it once its
	 * state reaches ANIMATION_STATE_DONE; a dialog without a listener is removed at once.
	 */
	public void hideModal(IDialog dialog) {
		if (dialog.getAnimationListener() != null) {
			dialog.setVisible(false);
		} else {
			removeModalDialog(dialog);
		}
	}

	public void hideAllModal() {

	}

	public void hideLastShowedModal() {
		IDialog dialog = getLastShowedModal();
		if (dialog != null) {
			hideModal(dialog);
		}
	}

	/**
	 * Clears the back-reference, then marks the remaining dialogs and the root for repaint so the
	 * area the dialog covered is redrawn.
	 */
	private void removeModalDialog(IDialog dialog) {
		dialog.setCanvas(null);
		dialogs.removeElement(dialog);
		
		for (int i = 0; i < dialogs.size(); i++) {
			((IDialog) dialogs.elementAt(i)).asapRepaint();
		}

		getRootContainer().asapRepaint();
	}

	public Container getRootContainer() {
		return rootContainer;
	}

	/**
	 * Replacing the root also starts an empty modal stack; dialogs shown before keep their canvas
	 * reference.
	 */
	public void setRootContainer(Container c) {
		dialogs = new Vector();
		rootContainer = c;
	}

	public void startService() {
		// Each call starts a new thread, and an earlier loop ends after its current frame because
		// currentThread no longer matches it; stopService ends the loop the same way.
		currentThread = new Thread(this);
		currentThread.start();
	}

	public void stopService() {
		currentThread = null;
	}

	protected void hideNotify() {
		// The root's listener hears about visibility changes before the loop stops or starts, so
		// rendering runs only between showNotify and hideNotify.
		getRootContainer().invokeEvent(getRootContainer().getActionListener(), ActionEvent.ACTION_ON_HIDE_NOTIFY);
		stopService();
	}

	protected void showNotify() {
		getRootContainer().invokeEvent(getRootContainer().getActionListener(), ActionEvent.ACTION_ON_SHOW_NOTIFY);
		startService();		
	}

	public void run() {
		Thread cThread = Thread.currentThread();

		rootContainer.asapRepaint();
		// wait until the first paint has read the real screen size
		while (!displayInitialized) {
			repaint();
		}
		
		// With the real size known, screenBounds and the root's bounds are reset before the
		// listener hears ACTION_ON_SCREEN_SIZE_INITIALIZED.
		if (!calledEventDisplayInitialized) {
			screenBounds = new Rectangle(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			getRootContainer().setBounds(new Rectangle(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT));
			getRootContainer().invokeEvent(getRootContainer().getActionListener(), ActionEvent.ACTION_ON_SCREEN_SIZE_INITIALIZED);
			
			calledEventDisplayInitialized = true;
		}

		while (currentThread == cThread) {
			long startTime = System.currentTimeMillis();

			try {
				Graphics g = rootContainer.getGraphics();

				// Root is repainted each frame, then dialogs are painted in stack order so upper
				// dialogs draw over lower ones.
				rootContainer.asapRepaint();

				rootContainer.updateAnimation();
				rootContainer.paint(g, screenBounds);
				
				if (dialogs.size() > 0) {
					int lastModalIndex = dialogs.size() - 1;					
					for (int i = 0; i <= lastModalIndex; i++) {
						IDialog dialog = (IDialog) dialogs.elementAt(i);
						dialog.updateAnimation(dialog.isSuppresContainerView());
						// A dialog whose animation has finished is removed instead of painted.
						if (dialog.getAnimationState() == Component.ANIMATION_STATE_DONE) {
							removeModalDialog(dialog);
						} else {
							dialog.asapRepaint();
							dialog.paint(g, screenBounds);
						}
					}
				}
				flushGraphics();
				// Pacing: with REFRESH_TIME 50, a 12 ms frame sleeps 38 ms, while a 60 ms frame
				// starts the next one at once.
				long timeTaken = System.currentTimeMillis() - startTime;
				if (timeTaken < REFRESH_TIME) {
					sleep((int) (REFRESH_TIME - timeTaken));
				}
			} catch (Exception e) {
				// Any exception in a frame is swallowed; the frame's flush and sleep are skipped,
				// the root is marked for repaint and the loop continues.
				rootContainer.asapRepaint();
			}
		}
	}

	public void paint(Graphics g) {
		// The first paint switches to full screen and reads the real size, which is what ends
		// run's wait.
		if (!displayInitialized) {
			setFullScreenMode(true);
			SCREEN_WIDTH = getWidth();
			SCREEN_HEIGHT = getHeight();

			displayInitialized = true;
		}

		super.paint(g);
	}

	public static boolean isDisplayInitialized() {
		return displayInitialized;
	}

	/**
	 * Ignores w and h and reads getWidth and getHeight, then resizes root, notifies its listener,
	 * recalculates bounds managers for the root and for dialogs top down, and repaints the top
	 * dialog with its background.
	 */
	protected void sizeChanged(int w, int h) {
		
		SCREEN_WIDTH = getWidth();
		SCREEN_HEIGHT = getHeight();
		
		screenBounds = new Rectangle(0, 0, ICanvas.SCREEN_WIDTH, ICanvas.SCREEN_HEIGHT);
		
		getRootContainer().setBounds(new Rectangle(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT));
		getRootContainer().invokeEvent(getRootContainer().getActionListener(), ActionEvent.ACTION_ON_SCREEN_SIZE_CHANGED);

		if (getRootContainer().getBoundsManager() != null) {
			getRootContainer().getBoundsManager().calculateBounds(getRootContainer());
		}
		
		for (int i = (dialogs.size() - 1); i >= 0; i--) {		
			if (((IDialog) dialogs.elementAt(i)).getBoundsManager() != null) {
				((IDialog) dialogs.elementAt(i)).getBoundsManager().calculateBounds(((IDialog) dialogs.elementAt(i)));
			}			
		}
		
		if (dialogs.size() > 0) {
			getLastModal().asapRepaint();
			getLastModal().asapRepaintBackground();
		}
	}

	/**
	 * Interruption or any other exception is ignored, so the frame only starts early.
	 */
	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {

		}
	}

	public static boolean isKeyReleasedSupported() {
		return keyReleasedSupport;
	}

	public boolean isDisableKeyProcessing() {
		return disableKeyProcessing;
	}

	public void setDisableKeyProcessing(boolean disableKeyProcessing) {
		this.disableKeyProcessing = disableKeyProcessing;
	}

	public boolean isFnKeyLeft(int keyCode) {
		// Compares absolute values, so both -6 and 6 match the default FN_KEY_LEFT.
		return Math.abs(keyCode) == Math.abs(ICanvas.FN_KEY_LEFT);
	}

	public boolean isFnKeyRight(int keyCode) {
		return Math.abs(keyCode) == Math.abs(ICanvas.FN_KEY_RIGHT);
	}

	/**
	 * The top dialog, or the root when none is shown, gets the key first; only when its handleKey
	 * returns false does the canvas map soft, back and fire keys. A dialog's button component gets
	 * ACTION_PERFORMED on press only, with the release ignored; otherwise the container's listener
	 * gets the pressed or released event.
	 */
	private void handleKey(short event, int keyCode, int gameAction) {
		Container c;
		if (dialogs.size() == 0) {
			c = rootContainer;
		} else {
			c = (Container) dialogs.elementAt(dialogs.size() - 1);
		}
		if (!c.handleKey(event, keyCode, gameAction)) {
			if (isFnKeyLeft(keyCode)) {
				if (c instanceof IDialog && ((IDialog) c).getButtonLeftFunction() != null) {
					if (event == Component.KEY_PRESSED_EVENT)
						((IDialog) c).getButtonLeftFunction().invokeEvent(((IDialog) c).getButtonLeftFunction().getActionListener(), ActionEvent.ACTION_PERFORMED);
				} else {
					c.invokeEvent(c.getActionListener(), event == Component.KEY_RELEASED_EVENT ? ActionEvent.ACTION_ON_LEFT_FN_KEY_RELEASED
							: ActionEvent.ACTION_ON_LEFT_FN_KEY_PRESSED);
				}
			} else if (isFnKeyRight(keyCode)) {
				if (c instanceof IDialog && ((IDialog) c).getButtonRightFunction() != null) {
					if (event == Component.KEY_PRESSED_EVENT)
						((IDialog) c).getButtonRightFunction().invokeEvent(((IDialog) c).getButtonRightFunction().getActionListener(), ActionEvent.ACTION_PERFORMED);
				} else {
					c.invokeEvent(c.getActionListener(), event == Component.KEY_RELEASED_EVENT ? ActionEvent.ACTION_ON_RIGHT_FN_KEY_RELEASED
							: ActionEvent.ACTION_ON_RIGHT_FN_KEY_PRESSED);
				}
			} else if (keyCode == ICanvas.FN_KEY_BACK) {
				if (c instanceof IDialog && ((IDialog) c).getButtonBackFunction() != null) {
					if (event == Component.KEY_PRESSED_EVENT)
						((IDialog) c).getButtonBackFunction().invokeEvent(((IDialog) c).getButtonBackFunction().getActionListener(), ActionEvent.ACTION_PERFORMED);
				} else {
					c.invokeEvent(c.getActionListener(), event == Component.KEY_RELEASED_EVENT ? ActionEvent.ACTION_ON_BACK_FN_KEY_RELEASED
							: ActionEvent.ACTION_ON_BACK_FN_KEY_PRESSED);
				}
			} else if (gameAction == 23 || keyCode == 12 || keyCode == ICanvas.FN_KEY_ENTER) {
				c.invokeEvent(c.getActionListener(), event == Component.KEY_RELEASED_EVENT ? ActionEvent.ACTION_ON_FIRE_KEY_RELEASED
						: ActionEvent.ACTION_ON_FIRE_KEY_PRESSED, keyCode, gameAction);
			} else {
				c.invokeEvent(c.getActionListener(), event == Component.KEY_RELEASED_EVENT ? ActionEvent.ACTION_ON_KEY_RELEASED
						: ActionEvent.ACTION_ON_KEY_PRESSED, keyCode, gameAction);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		if (!disableKeyProcessing) {
			// Soft keys pass GAME_KEY_UNASSIGNED instead of getGameAction's result; the whole call
			// is skipped while key processing is disabled.
			handleKey(Component.KEY_PRESSED_EVENT, keyCode, isFnKeyLeft(keyCode) || isFnKeyRight(keyCode) ? ICanvas.GAME_KEY_UNASSIGNED : getGameAction(keyCode));
		}		
	}

	protected void keyReleased(int keyCode) {
		// Recorded before the disable check, so support is noted even while key processing is off.
		keyReleasedSupport = true;
		
		if (!disableKeyProcessing) {
			handleKey(Component.KEY_RELEASED_EVENT, keyCode, isFnKeyLeft(keyCode) || isFnKeyRight(keyCode) ? ICanvas.GAME_KEY_UNASSIGNED : getGameAction(keyCode));
		}		
	}

	protected void pointerDragged(int x, int y) {
		// Pointer input goes only to the top dialog, so a shown modal keeps pointer input from the
		// root.
		Container c;
		if (dialogs.size() == 0) {
			c = rootContainer;
		} else {
			c = (Container) dialogs.elementAt(dialogs.size() - 1);
		}
		c.pointerDragged(x, y);
	}

	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		Container c;
		if (dialogs.size() == 0) {
			c = rootContainer;
		} else {
			c = (Container) dialogs.elementAt(dialogs.size() - 1);
		}
		c.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		Container c;
		if (dialogs.size() == 0) {
			c = rootContainer;
		} else {
			c = (Container) dialogs.elementAt(dialogs.size() - 1);
		}
		c.pointerReleased(x, y);
	}

	static {
		// Split at the 'x' into width 240 and height 400, the default size until the first paint;
		// a parse failure leaves the fields at 0.
		String fullCanvasSize = "240x400";
		try {
			ICanvas.SCREEN_WIDTH = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
			ICanvas.SCREEN_HEIGHT = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
			
			ICanvas.SCREEN_WIDTH_DC = ICanvas.SCREEN_WIDTH;
			ICanvas.SCREEN_HEIGHT_DC = ICanvas.SCREEN_HEIGHT;			
		} catch (Exception e) {

		}

		if (ICanvas.FN_KEY_LEFT == ICanvas.FN_KEY_BACK) {
			ICanvas.FN_KEY_LEFT = 18;
		}
		if (ICanvas.FN_KEY_RIGHT == ICanvas.FN_KEY_BACK) {
			ICanvas.FN_KEY_RIGHT = 17;
		}
	}
}
