/*
 * Reads the display density from the context's resources.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.Context;

/**
 * Screen density figures.
 */
public class UnitTransformUtil {

	/**
	 * The screen's density in dots per inch, such as 160 on a medium-density screen.
	 */
	public static float getDpi(Context context) {
		// densityDpi is an int, widened to float here.
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
