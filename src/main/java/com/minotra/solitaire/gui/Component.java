/*
 * Base of the GUI widgets: each keeps its bounds, parent Container, id, user object and a Renderer
 * that draws it. Painting is driven by a dirty flag: asapRepaint or setVisible mark the component,
 * and paint draws at most once per mark, clipped to the given area. A show/hide animation state
 * machine runs only while an animation listener is set, advancing one step per updateAnimation
 * call and reporting progress as events. Key handling is left to subclasses, while pointer and
 * animation events go to listeners through one shared ActionEvent.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
	
	public static final short KEY_PRESSED_EVENT = 0;
	public static final short KEY_RELEASED_EVENT = 1;

	/**
	 * States of the animation machine: ON_SHOW and ON_HIDE count animationStep up to their
	 * lengths, then move to DEFAULT or DONE.
	 */
	public static final short ANIMATION_STATE_DEFAULT = 0;
	public static final short ANIMATION_STATE_ON_SHOW = 1;
	public static final short ANIMATION_STATE_ON_HIDE = 2;
	public static final short ANIMATION_STATE_DONE = 3;

	private Renderer renderer;
	/**
	 * One event object is reused for every callback, so a listener must read it during the call;
	 * fields such as the pointer position keep their last values until overwritten.
	 */
	private ActionEvent actionEvent;
	private Rectangle bounds;
	private Container parent;
	private Object userObject;
	private int componentId;
	private boolean visible;
	private ActionListener actionListener;
	private ActionListener animationListener;
	
	private boolean suppresContainerView;
	
	/**
	 * Lengths come from the renderer in setAnimationListener; a length of 0 makes an animation
	 * finish on its first update.
	 */
	private short animationOnShowLength = 0;
	private short animationOnHideLength = 0;
	private short animationStep	= 0;
	private short animationState = ANIMATION_STATE_DEFAULT;
	private boolean animationPaused = false;
	
	// pointer flags
	private boolean pointerPressed;
	
	/**
	 * Starts true, so the first paint draws.
	 */
	private boolean needRepaint;
	/**
	 * Area drawn by the last paint; null when that paint drew nothing.
	 */
	protected Rectangle repaintedBounds;

	public Component(Renderer renderer) {
		visible = false;
		needRepaint = true;
		parent = null;
		userObject = null;
		componentId = -1;
		pointerPressed = false;
		repaintedBounds = null;

		this.renderer = renderer;
		actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED);
		// Called after visible was set false so the change registers; with no animation listener
		// yet, the component becomes visible in the DEFAULT state and is marked for repaint.
		setVisible(true);
	}

	public Container getParent() {
		return parent;
	}

	protected void setParent(Container parent) {
		this.parent = parent;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}
	
	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public boolean isSuppresContainerView() {
		return suppresContainerView;
	}

	public void setSuppresContainerView(boolean suppresContainerView) {
		this.suppresContainerView = suppresContainerView;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setAnimationListener(ActionListener animationListener) {
		this.animationListener = animationListener;
		
		animationOnShowLength = renderer.getAnimationLength(Component.ANIMATION_STATE_ON_SHOW, this);
		animationOnHideLength = renderer.getAnimationLength(Component.ANIMATION_STATE_ON_HIDE, this);
		// A listener restarts the show animation at step 0; passing null returns to DEFAULT.
		setAnimationState(this.animationListener == null ? ANIMATION_STATE_DEFAULT : ANIMATION_STATE_ON_SHOW);
	}

	public ActionListener getActionListener() {
		return actionListener;
	}
	
	public ActionListener getAnimationListener() {
		return animationListener;
	}
	
	public Renderer getRenderer() {
		return renderer;
	}
	
	/**
	 * Walks up the parent chain and is true only if every ancestor focuses the child below it; a
	 * component without a parent never has focus.
	 */
	public boolean hasFocus() {
		boolean hasFocus = false;
		if(getParent() != null) {
			Component child = this;
			while(child.getParent() != null) {
				if(child.getParent().getFocus() != child) {
					hasFocus = false;
					break;
				}
				child = child.getParent();
				hasFocus = true;
			}
		}
		return hasFocus;
	}
	
	public Rectangle getViewBounds() {
		Rectangle viewBounds;
		if(parent != null) {
			Rectangle parentViewBound = parent.getViewBounds();
			// Clipped by each ancestor's view bounds in turn; null once an ancestor is out of view.
			viewBounds = parentViewBound == null ? null : parentViewBound.getIntersectsRectangle(bounds);
		} else {
			// The root's own bounds start the chain of intersections.
			viewBounds = bounds;
		}
		return viewBounds;
	}
	
	// ----------------------------------------------------------------
	// paint methods
	public void asapRepaint() {
		needRepaint = true;
	}

	public void repaintDone() {
		needRepaint = false;
	}
	
	public boolean needRepaint() {
		return needRepaint;
	}
	
	/**
	 * The flag is cleared before drawing. The clipped area is still returned when the component is
	 * invisible or has no renderer; it is null only when the component was not dirty or lies
	 * outside the clip.
	 */
	protected Rectangle paint(Graphics graphics, Rectangle clip) {
		repaintedBounds = null;
		if (needRepaint) {
			needRepaint = false;
			repaintedBounds = clip.getIntersectsRectangle(bounds);
			if(renderer != null && repaintedBounds != null && visible) {
				renderer.paint(graphics, repaintedBounds, this);
			}
		}
		return repaintedBounds;
	}

	public Rectangle getRepaintedBounds() {
		return repaintedBounds;
	}
	
	// ----------------------------------------------------------------
	// event methods
	protected void invokeEvent(ActionListener actionListener, short event) {
		// -1 marks that there is no key code and no game action.
		invokeEvent(actionListener, event, -1, -1);
	}
	
	/**
	 * The shared event is filled in before the call; listener exceptions are logged and swallowed,
	 * so they never propagate to the caller.
	 */
	protected void invokeEvent(ActionListener actionListener, short event, int keyCode, int gameAction) {
		if(actionListener != null) {
			actionEvent.setEvent(event);
			actionEvent.setGameAction(gameAction);
			actionEvent.setKeyCode(keyCode);
			try {
				actionListener.actionPerformed(actionEvent);
			} catch (Exception e) {
				System.out.println(Thread.currentThread() + ": ERROR: Exception in ActionEvent "
						+ this + "[" + getComponentId() + "] event="
						+ event + " " + e + "=" + e.getMessage());
			}
		}
	}
	
	public abstract boolean isFocusable();
	public abstract boolean handleKey(short event, int keyCode, int gameAction);
	
	// ----------------------------------------------------------------
	// visible methods
	public void setVisible(boolean visible) {
		// Hiding while an animation listener is set only starts ON_HIDE, and visible stays true
		// until the hide animation ends in updateAnimation. Showing, or hiding without a listener,
		// takes effect at once.
		if(this.visible != visible) {
			if((animationListener != null) && !visible) {
				setAnimationState(ANIMATION_STATE_ON_HIDE);
			} else {
				this.visible = visible;
				setAnimationState(this.animationListener == null ? ANIMATION_STATE_DEFAULT : ANIMATION_STATE_ON_SHOW);
			}
			asapRepaint();
		}
	}
	
	private void setAnimationState(short state) {
		animationState = state;
		animationStep = 0;
	}
	
	public void pauseAnimations(boolean pause) {
		animationPaused = pause;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public short getAnimationState() {
		return animationState;
	}
	
	public short getAnimationStep() {
		return animationStep;
	}
	
	protected void updateAnimation() {
		// Does nothing while paused or with no listener; otherwise each call advances exactly one
		// step.
		if((animationListener == null) || animationPaused) {
			return;
		}
		try {
			switch (animationState) {
			case ANIMATION_STATE_DEFAULT:
				invokeEvent(animationListener, ActionEvent.ACTION_ON_DEFAULT_ANIMATION);
				break;
			case ANIMATION_STATE_ON_SHOW:
				if(animationStep == 0) {
					invokeEvent(animationListener, ActionEvent.ACTION_ON_START_SHOW_ANIMATION);
				}
				invokeEvent(animationListener, ActionEvent.ACTION_ON_SHOWING_ANIMATION);
				// Example: a show length of 2 runs steps 0, 1 and 2 over three calls, and the
				// third fires the finish event and drops to DEFAULT.
				if (animationStep >= animationOnShowLength) {
					animationState = ANIMATION_STATE_DEFAULT;
					invokeEvent(animationListener, ActionEvent.ACTION_ON_FINISH_SHOW_ANIMATION);
				}
				animationStep++;
				break;
			case ANIMATION_STATE_ON_HIDE:
				if(animationStep == 0) {
					invokeEvent(animationListener, ActionEvent.ACTION_ON_START_HIDE_ANIMATION);
				}
				invokeEvent(animationListener, ActionEvent.ACTION_ON_HIDDING_ANIMATION);
				if (animationStep >= animationOnHideLength) {
					animationState = ANIMATION_STATE_DONE;
					// Here an animated hide finally makes the component invisible; DONE matches no
					// case, so no further animation events fire.
					visible = false;
					invokeEvent(animationListener, ActionEvent.ACTION_ON_FINISH_HIDE_ANIMATION);
				}
				animationStep++;
				break;
			}
		} catch (Exception e) {
		}
	}	

	public boolean pointerReleased(int x, int y) {
		boolean pointerReleased = false;
		
		if (getActionListener() != null) {
			// Release positions are made relative to the component's top-left corner, while press
			// and drag pass raw coordinates.
			actionEvent.setPointerX(x - bounds.x);
			actionEvent.setPointerY(y - bounds.y);
			// When the flag from setPointerPressedFlag is set, a release counts as a completed
			// action; otherwise it is reported as a plain release.
			if (pointerPressed) {
				invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
			} else {
				invokeEvent(getActionListener(), ActionEvent.ACTION_ON_POINTER_RELEASED);
			}
			pointerReleased = true;
		}
		return pointerReleased;
	}	
	
	public boolean pointerPressed(int x, int y) {
		
		// A press moves the parent's focus here if the component is focusable, even when no
		// listener then handles the press.
		if((this.getParent() != null) && this.isFocusable()) {
			this.getParent().transferFocusTo(this);
		}
		
		if (getActionListener() == null) {
			return false;
		}
		
		actionEvent.setPointerX(x);
		actionEvent.setPointerY(y);
		invokeEvent(getActionListener(), ActionEvent.ACTION_ON_POINTER_PRESSED);
		
		return true;
	}	
	
	public boolean pointerDragged(int x, int y) {
		if (getActionListener() == null) {
			return false;
		}
		
		actionEvent.setPointerX(x);
		actionEvent.setPointerY(y);
		invokeEvent(getActionListener(), ActionEvent.ACTION_ON_POINTER_DRAGGED);
		
		return true;
	}
	
	protected void setPointerPressedFlag(boolean pointerPressed) {
		this.pointerPressed = pointerPressed;
	}
	
	public boolean isPointerPressed() {
		return this.pointerPressed;
	}
}
