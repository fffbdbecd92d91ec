package com.minotra.solitaire.util;

public class IntArray {

	public static int EMPTY_VALUE = -9999;
	
	public static void resetArray(int[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = EMPTY_VALUE;
		}
	}

	/**
	 * Moves non-empty values to the front in their original order and leaves EMPTY_VALUE in the
	 * freed slots; does the same work as shiftEmptyValuesToEnd.
	 */
	public static void splitArray(final int[] array) {
		int firstEmptyPos = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != EMPTY_VALUE) {				
				// Skips the self-copy, which would otherwise overwrite the value just kept with
				// EMPTY_VALUE.
				if (firstEmptyPos != i) {
					array[firstEmptyPos] = array[i]; 
					array[i] = EMPTY_VALUE;
				}					
				++firstEmptyPos;
			}
		}
	}
	
	public static int getIndexOfValue(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Fills only the first empty slot; a full array silently drops the value.
	 */
	public static void addValue(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == EMPTY_VALUE) {
				array[i] = value;
				break;
			}
		}
	}
	
	/**
	 * Clears every match, not just the first, without compacting; the return value counts them.
	 */
	public static int removeValue(int[] array, int value) {
		int removedCount = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				array[i] = EMPTY_VALUE;
				removedCount++;
			}
		}
		
		return removedCount;
	}
	
	public static int getNonEmptyValuesCount(int[] array) {
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != EMPTY_VALUE) {
				count++;
			}
		}
		
		return count;
	}
	
	
	/** Swaps idx1 and idx2 values in intArray */
	public static void swapIntArrayVals(final int[] intArray, int idx1, int idx2) {
		final int tmp = intArray[idx1];
		intArray[idx1] = intArray[idx2];
		intArray[idx2] = tmp;
	}	
	
	/** Adds intVal on pos in intArray, shifts values after pos to the right*/
	public static void addIntArrayOnPos(int[] intArray, int intVal, int pos) {
		// A pos past the end is ignored; the last element is dropped to make room.
		if ((intArray.length - 1) < pos) { return; }
		// Walks right to left so each value is copied before its slot is overwritten.
		for (int i = intArray.length - 2; i >= pos; i--) {
			intArray[i + 1] = intArray[i];
		} 
		intArray[pos] = intVal;
	}

	/** When intArray contains empty values shift all non-empty values to the beginning of array and set empty values at the end of array. */
	public static void shiftEmptyValuesToEnd(final int[] intArray) {
		int i, firstNullPos = 0;
		for (i = 0; i < intArray.length; i++) {			
			if (intArray[i] != EMPTY_VALUE) {
				if (firstNullPos != i) {
					intArray[firstNullPos] = intArray[i];
					intArray[i] = EMPTY_VALUE;
				}
				++firstNullPos;
			}
		}
	}

	/** Returns the last value which is not empty, or EMPTY_VALUE if there is none. */
	public static int getLastNonEmptyValue(final int[] intArray) {
		int i;
		for (i = intArray.length - 1; i >= 0; --i) { 
			if (intArray[i] != EMPTY_VALUE) {
				return intArray[i];
			}
		}
		
		return EMPTY_VALUE;
	}

	/** Returns the index of last value which is not empty, or EMPTY_VALUE if there is none. */
	public static int getLastNonEmptyValueIdx(final int[] intArray) {
		int i;
		for (i = intArray.length - 1; i >= 0; --i) { 
			if (intArray[i] != EMPTY_VALUE) {
				return i;
			}
		}
		
		return EMPTY_VALUE;
	}

	/** Sets all values of intArray to value. */
	public static void resetArrayToValue(final int[] intArray, final int value) {
		for (int i = 0; i < intArray.length; i++) {
			intArray[i] = value;
		}
	}
}
