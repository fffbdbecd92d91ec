package com.minotra.solitaire.util;

import java.util.Random;

public class RandomNum {
	static final Random randGenerator = new Random();	
	
	public final static int barValue(final int value, final int maxValue, final int stretchVal) {
		// The shifts cancel, so this is value * 65536 / (maxValue * 256) * (stretchVal * 256) /
		// 65536, which overflows for values at or above 32768.
		return (((value << 8) << 8) / (maxValue << 8)) * (stretchVal << 8) >> 8 >> 8;
	}

	/** Helper method to create a random integer within the range specified */
	public static final int getRandomInt(final int max) {
		// The remainder keeps the sign of nextInt, so results range from -(max-1) to max-1.
		return randGenerator.nextInt() % max;
	}

	/** Helper method to create a random integer within the range specified
	 * relative to 0. i.e. Max 4 will range between 0 - 3 */
	public static final int getRandomUInt(final int max) {
		if (max == 1) { return 0; }
	    // Math.abs is taken after the remainder, so the result stays within 0 to max-1.
	    return Math.abs((randGenerator.nextInt()) % max);
	}

	/** Creates a random positive byte on the range */
	public static final byte getRandomByte(final int max) {
		return (byte)Math.abs(getRandomInt(max));
	}
}
