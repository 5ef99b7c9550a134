/*
 * Static helper writing messages at warning priority under the fixed Debug tag.
 */
package com.calderel.video.log;

import android.util.Log;

public class DebugLogger {

	private static final boolean enable = true;
	private static final String TAG = "Debug";

	public static void write(String msg) {
		if (!enable) {
			return;
		}

		Log.w(TAG, msg);
	}

}
