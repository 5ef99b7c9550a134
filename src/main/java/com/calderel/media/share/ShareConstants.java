/*
 * Holds a single constant; nothing here reads or changes it.
 */
package com.calderel.media.share;

public class ShareConstants {

	/** The app's id with QQ Connect. */
	public static final String APP_ID_TENGXUN = "100000000";
}
