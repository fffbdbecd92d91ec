// Stand-in for the J2ME-on-Android bridge: MIDP's Graphics drawing on an android.graphics.Canvas.
// Anchors are MIDP's; BASELINE is not one for images.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	private static final int BASELINE = 64;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private Font font = Font.getDefaultFont();
	private int clipX, clipY, clipWidth, clipHeight;

	Graphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
		canvas.save();
		clipWidth = bitmap.getWidth();
		clipHeight = bitmap.getHeight();
		paint.setColor(0xff000000);
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font == null ? Font.getDefaultFont() : font;
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	private static int alignX(int x, int width, int anchor) {
		return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int alignY(int y, int height, int anchor) {
		return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint textPaint = font.paint;
		textPaint.setColor(paint.getColor());
		x = alignX(x, font.stringWidth(str), anchor);
		y = alignY(y, font.getHeight(), anchor);
		// A BASELINE anchor is placed like TOP here, while MIDP puts the text's baseline at y.
		canvas.drawText(str, x, y + font.getAscent(), textPaint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if ((anchor & BASELINE) != 0)
			throw new IllegalArgumentException("anchor " + anchor);
		canvas.drawBitmap(img.bitmap, alignX(x, img.getWidth(), anchor), alignY(y, img.getHeight(), anchor), null);
	}

	/** Draws a part of an image untransformed (transform 0), as MIDP's drawRegion. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		int x = alignX(xDest, width, anchor);
		int y = alignY(yDest, height, anchor);
		// Any transform value draws the region unturned, while MIDP mirrors or rotates it, and a
		// region reaching outside the source is not rejected as MIDP rejects it.
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(x, y, x + width, y + height), null);
	}
}
