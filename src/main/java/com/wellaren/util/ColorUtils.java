/*
 * Picks black or white to stand out against a given background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** White on a dark colour, black on a light one, by the colour's luminance. */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		// For white, every channel is 255, giving 255, which is not below 128, so the answer is
		// black.
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}
}
