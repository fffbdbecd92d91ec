// Stand-in for the J2ME-on-Android bridge: MIDP's Font as the Android system font.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private static final int FACE_SYSTEM = 0;
	private static final int FACE_MONOSPACE = 32;
	private static final int STYLE_BOLD = 1;
	private static final int STYLE_ITALIC = 2;
	private static final int SIZE_SMALL = 8;
	private static final int SIZE_MEDIUM = 0;

	private static Font defaultFont;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int face, int style, int size) {
		Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
		// Underlining (MIDP's style bit 4) is dropped here, and getFont accepts any face, style or
		// size, whereas MIDP throws IllegalArgumentException for an unknown value.
		paint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
		// small, medium, and large for any other size
		paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_MEDIUM ? 16 : 20);
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public static synchronized Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(FACE_SYSTEM, 0, SIZE_MEDIUM);
		}
		return defaultFont;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	int getAscent() {
		return -paint.getFontMetricsInt().ascent;
	}
}
