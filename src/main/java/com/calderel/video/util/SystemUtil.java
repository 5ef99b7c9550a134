/*
 * Two lookups through a Context: the app's own versionCode, which is 0 when the package is not
 * found, and the display metrics' width and height returned as a Turple with width as x.
 */
package com.calderel.video.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class SystemUtil {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Screen width and height in pixels. */
	public static Turple<Integer, Integer> getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Turple<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
	}
}
