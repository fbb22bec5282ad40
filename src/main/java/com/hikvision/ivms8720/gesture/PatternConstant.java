/*
 * Holds the smallest accepted pattern length, four cells, which ConfirmPatternActivity checks
 * before comparing a pattern.
 */
package com.hikvision.ivms8720.gesture;

public final class PatternConstant {
	/**
	 * The minimum number of cells a pattern must have.
	 */
	public static final int MIN_PATTERN_SIZE = 4;

}
