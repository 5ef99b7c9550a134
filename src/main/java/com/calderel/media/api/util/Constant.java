/*
 * Holds app-wide settings and preference key names. cacheValue is mutable static state shared by
 * every reader.
 */
package com.calderel.media.api.util;

public class Constant {

	public static class Setting {
		/** Download quality: 0 标清, 1 高清, 2 超清. */
		public static int cacheValue = 0;
	}

	public static class SharePreferenceKey {
		public static final String KEY_OPENTIMES = "open_times";
	}
}
