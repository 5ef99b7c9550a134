/*
 * Pass-through handler that logs each URL it is asked to resolve and returns it unchanged; ids are
 * stored without a prefix.
 */
package com.calderel.media.player.manager;

import android.util.Log;

public class SouhuPlay implements VideoPlayInterface {

	private static final String TAG = SouhuPlay.class.getSimpleName();

	@Override
	public String transformUrl(String str) {
		Log.d(TAG, str);
		return str;
	}

	@Override
	public String createString(String str) {
		return str;
	}

}
