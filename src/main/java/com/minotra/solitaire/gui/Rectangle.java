package com.minotra.solitaire.gui;

/**
 * Mutable rectangle of a component's bounds; the right and bottom edges are exclusive.
 */
public class Rectangle {
	/**
	 * Public and mutable: callers change the fields directly and no method checks them, so a width
	 * or height may be zero or negative.
	 */
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public Rectangle(Rectangle r, int dx, int dy) {
		this(r.x + dx, r.y + dy, r.width, r.height);
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getCenterX() {
		// Halves round toward zero: x 10 and width 5 give 12.
		return x + width / 2;
	}

	public int getCenterY() {
		return y + height / 2;
	}

	/**
	 * Returns a new rectangle of the overlap, or null when there is none.
	 */
	public Rectangle getIntersectsRectangle(Rectangle r) {
		if (r == null) {
			return null;
		}
		// Right and bottom are exclusive, so edges that only touch leave right == left or bottom
		// == top, which counts as no overlap.
		int left = Math.max(x, r.x);
		int top = Math.max(y, r.y);
		int right = Math.min(getRight(), r.getRight());
		int bottom = Math.min(getBottom(), r.getBottom());
		if (right <= left || bottom <= top) {
			return null;
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Grows this rectangle to the union of both.
	 */
	public void merge(Rectangle r) {
		// Right and bottom are read before x and y are overwritten, since getRight and getBottom
		// depend on those fields.
		int right = Math.max(getRight(), r.getRight());
		int bottom = Math.max(getBottom(), r.getBottom());
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = right - x;
		height = bottom - y;
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < getRight() && py < getBottom();
	}
}
