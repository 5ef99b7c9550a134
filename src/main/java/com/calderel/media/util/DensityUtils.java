/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives (int) 15.5, that is 15.
 */
package com.calderel.media.util;

import android.content.Context;

public class DensityUtils {

	public static int dip2pix(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
