/*
 * A scrollable container that keeps its content in an inner Container, the field named canvas, and
 * forwards add, insert, remove, focus and renderer calls to it. Optional scroll bars are direct
 * children placed on the right and bottom edges, and the canvas gets the remaining space. currentX
 * and currentY hold the scroll offset, kept between 0 and scrollWidth or scrollHeight, the amount
 * content exceeds the canvas. Scrolling comes from scroll bar value changes or from pointer drags
 * on the canvas, both routed through actionPerformed into scroll. setupScrollbars syncs bar ranges
 * and positions after the sizes change.
 */
package com.minotra.solitaire.gui;

import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ILayer extends Container implements ActionListener {
	/**
	 * Scroll offset, kept by scroll between 0 and scrollWidth or scrollHeight.
	 */
	private int currentX;
	private int currentY;
	/**
	 * Last pointer position seen on the canvas; drags scroll by the change from it.
	 */
	private int pointerPressedOffsetX;
	private int pointerPressedOffsetY;
	/**
	 * How far content exceeds the canvas's inner size; 0 means no scrolling on that axis.
	 */
	private int scrollWidth;
	private int scrollHeight;
	private IScrollBar scrollbarVertical;
	private IScrollBar scrollbarHorizontal;

	protected Container canvas;

	public ILayer(Renderer canvasRenderer, Graphics g) {
		// The layer's own renderer is null; getRenderer returns the canvas's renderer instead.
		super(null, g);

		canvas = new Container(canvasRenderer, g);
		canvas.setActionListener(this);
		super.add(canvas);

		resetPos();
	}

	private void resetPos() {
		currentX = 0;
		currentY = 0;
		scrollWidth = 0;
		scrollHeight = 0;
		pointerPressedOffsetX = 0;
		pointerPressedOffsetY = 0;
	}

	public void setBounds(Rectangle bounds) {
		// Any resize lays the bars and canvas out again.
		super.setBounds(bounds);
		calculateBounds();
	}

	public IScrollBar getScrollbarVertical() {
		return scrollbarVertical;
	}

	public void setScrollbarVertical(IScrollBar scrollbarVertical) {
		// Plain add is overridden to act on the inner canvas, so super.add attaches the new bar to
		// the layer itself, and its value changes come back to actionPerformed.
		if (this.scrollbarVertical != null) {
			// Plain remove is overridden to act on the inner canvas, so super.remove detaches the
			// older scrollbar from the layer itself.
			super.remove(this.scrollbarVertical);
		}

		this.scrollbarVertical = scrollbarVertical;
		super.add(scrollbarVertical);
		scrollbarVertical.setActionListener(this);
	}

	public IScrollBar getScrollbarHorizontal() {
		return scrollbarHorizontal;
	}

	public void setScrollbarHorizontal(IScrollBar scrollbarHorizontal) {
		if (this.scrollbarHorizontal != null) {
			super.remove(this.scrollbarHorizontal);
		}

		this.scrollbarHorizontal = scrollbarHorizontal;
		super.add(scrollbarHorizontal);
		scrollbarHorizontal.setActionListener(this);
	}

	public int getScrollWidth() {
		return canvas.getRenderer().getInnerBounds(canvas).width + scrollWidth;
	}

	public void setScrollWidth(int width) {
		// Stores only the excess over the canvas's inner width: inner width 200 and width 350 give
		// scrollWidth 150 and getScrollWidth 350, while width 150 gives 0 and getScrollWidth 200.
		scrollWidth = width - canvas.getRenderer().getInnerBounds(canvas).width;
		if (scrollWidth < 0)
			scrollWidth = 0;

		if (scrollbarHorizontal != null) {
			scrollbarHorizontal.calculateBounds();
		}

		setupScrollbars();
	}

	public int getScrollHeight() {
		return canvas.getRenderer().getInnerBounds(canvas).height + scrollHeight;
	}

	public void setScrollHeight(int height) {
		// Same as setScrollWidth on the vertical axis, clamped at 0 when content fits.
		scrollHeight = height - canvas.getRenderer().getInnerBounds(canvas).height;
		
		if (scrollHeight < 0)
			scrollHeight = 0;

		if (scrollbarVertical != null) {
			scrollbarVertical.calculateBounds();
		}

		setupScrollbars();
	}

	public int getCurrentX() {
		return currentX;
	}

	public void setCurrentX(int currentX) {
		this.currentX = currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	public void setCurrentY(int currentY) {
		this.currentY = currentY;
	}

	/**
	 * Vertical bar sits at the right edge at its min width, shortened by the horizontal bar's min
	 * height when both exist, and vice versa; a 240x400 layer with 8-pixel bars leaves a 232x392
	 * canvas.
	 */
	private void calculateBounds() {
		// scrollbarVertical
		if (scrollbarVertical != null) {
			Rectangle minBoundsVer = scrollbarVertical.getRenderer().getMinBounds(scrollbarVertical);
			if (scrollbarHorizontal != null) {
				Rectangle minBoundsHor = scrollbarHorizontal.getRenderer().getMinBounds(scrollbarHorizontal);
				scrollbarVertical.setBounds(new Rectangle(getBounds().getRight() - minBoundsVer.width, getBounds().y, minBoundsVer.width, getBounds().height - minBoundsHor.height));
			} else {
				scrollbarVertical.setBounds(new Rectangle(getBounds().getRight() - minBoundsVer.width, getBounds().y, minBoundsVer.width, getBounds().height));
			}
			scrollbarVertical.calculateBounds();
			scrollbarVertical.asapRepaint();
		}

		// scrollbarHorizontal
		if (scrollbarHorizontal != null) {
			Rectangle minBoundsHor = scrollbarHorizontal.getRenderer().getMinBounds(scrollbarHorizontal);
			if (scrollbarVertical != null) {
				Rectangle minBoundsVer = scrollbarVertical.getRenderer().getMinBounds(scrollbarVertical);
				scrollbarHorizontal.setBounds(new Rectangle(getBounds().x, getBounds().getBottom() - minBoundsHor.height, getBounds().width - minBoundsVer.width, minBoundsHor.height));
			} else {
				scrollbarHorizontal.setBounds(new Rectangle(getBounds().x, getBounds().getBottom() - minBoundsHor.height, getBounds().width, minBoundsHor.height));
			}
			scrollbarHorizontal.calculateBounds();
			scrollbarHorizontal.asapRepaint();
		}

		// canvas
		canvas.setBounds(new Rectangle(getBounds().x, getBounds().y, getBounds().width - (scrollbarVertical != null ? scrollbarVertical.getBounds().width : 0),
				getBounds().height - (scrollbarHorizontal != null ? scrollbarHorizontal.getBounds().height : 0)));
	}

	public Rectangle getCanvasBounds() {
		return canvas.getBounds();
	}

	public Component getCanvasFocus() {
		return canvas.getFocus();
	}

	public void transferCanvasFocus() {
		canvas.transferFocus();
	}

	public void transferCanvasFocusBackward() {
		canvas.transferFocusBackward();
	}

	public void transferCanvasFocusTo(Component component) {
		canvas.transferFocusTo(component);
	}

	public Renderer getRenderer() {
		return canvas.getRenderer();
	}

	public int add(Component component) {
		return canvas.add(component);
	}

	public int insert(int pos, Component component) {
		return canvas.insert(pos, component);
	}

	public void remove(Component component) {
		canvas.remove(component);
	}

	public void removeAll() {
		canvas.removeAll();
	}

	public Vector getComponents() {
		return canvas.getComponents();
	}

	public Component getComponentById(int id) {
		return canvas.getComponentById(id);
	}

	public void scroll(int x, int y) {
		// x and y move content, so currentX drops by x, clamped into range: currentX 10 with x 30
		// becomes x 10 and currentX 0, and scrollWidth 100, currentX 90 with x -30 becomes x -10
		// and currentX 100.
		if (currentX - x < 0)
			x = currentX;

		if (currentY - y < 0)
			y = currentY;

		if (currentX - x > scrollWidth)
			x = -(scrollWidth - currentX);

		if (currentY - y > scrollHeight)
			y = -(scrollHeight - currentY);

		currentX -= x;
		currentY -= y;

		canvas.move(x, y);

		canvas.getBounds().x -= x;
		canvas.getBounds().y -= y;
		
		// Bars follow the clamped offset.
		if (scrollbarVertical != null)
			scrollbarVertical.setPos(currentY);

		if (scrollbarHorizontal != null)
			scrollbarHorizontal.setPos(currentX);

		if (getParent() != null) {
			getParent().asapRepaint();
		} else {
			asapRepaint();
		}
	}

	public void scrollToPos(int x, int y) {
		// Turns a target position into a delta from the canvas's current origin.
		scroll(canvas.getBounds().x - x, canvas.getBounds().y - y);
	}

	public void setupScrollbars() {
		// Each bar runs from 0 to the excess size at the current offset, then the layout is
		// recomputed.
		if (scrollbarVertical != null) {
			scrollbarVertical.setMin(0);
			scrollbarVertical.setMax(scrollHeight);
			scrollbarVertical.setPos(currentY);
			scrollbarVertical.asapRepaint();
		}

		if (scrollbarHorizontal != null) {
			scrollbarHorizontal.setMin(0);
			scrollbarHorizontal.setMax(scrollWidth);
			scrollbarHorizontal.setPos(currentX);
			scrollbarHorizontal.asapRepaint();
		}

		calculateBounds();
	}

	// Event handler for subcomponents like layer scroll bars
	public void actionPerformed(ActionEvent e) {
		if (e.getComponent() == scrollbarHorizontal) {
			if (e.getEvent() == ActionEvent.ACTION_ON_VALUE_CHANGED) {
				// Scrolls by the bar's change: pos 40 with currentY 10 calls scroll(0, -30),
				// leaving currentY 40.
				scroll(-(scrollbarHorizontal.getPos() - currentX), 0);
				canvas.asapRepaint();
			}
		} else if (e.getComponent() == scrollbarVertical) {
			if (e.getEvent() == ActionEvent.ACTION_ON_VALUE_CHANGED) {
				scroll(0, -(scrollbarVertical.getPos() - currentY));
				canvas.asapRepaint();
			}
		} else if (e.getComponent() == canvas) {
			if (e.getEvent() == ActionEvent.ACTION_ON_POINTER_PRESSED) {
				// Records the press point as the start of a drag.
				pointerPressedOffsetX = e.getPointerX();
				pointerPressedOffsetY = e.getPointerY();
			} else if (e.getEvent() == ActionEvent.ACTION_ON_POINTER_DRAGGED) {
				// Dragging 15 pixels down calls scroll(0, 15), so currentY drops by 15 and the
				// content follows the pointer; the offset then moves to the new point.
				int scrollY = (e.getPointerY() - pointerPressedOffsetY);
				int scrollX = (e.getPointerX() - pointerPressedOffsetX);

				scroll(scrollX, scrollY);
				pointerPressedOffsetY = e.getPointerY();
				pointerPressedOffsetX = e.getPointerX();
				asapRepaint();
			} else if (e.getEvent() == ActionEvent.ACTION_ON_CHANGE_FOCUS) {
				// Focus changes and actions inside the canvas are re-sent from the layer to its
				// own listener.
				invokeEvent(getActionListener(), ActionEvent.ACTION_ON_CHANGE_FOCUS);
			} else if (e.getEvent() == ActionEvent.ACTION_PERFORMED) {				
				invokeEvent(getActionListener(), ActionEvent.ACTION_PERFORMED);
			}
		}
	}
}
