/*
 * getNameForUrl cuts at the first '?' and then the first '#', then keeps what follows the last
 * '/', so a/b.mp4?x=1 gives b.mp4 and a trailing slash gives an empty name.
 */
package com.calderel.video.util;

public class StringUtil {

	/** The last path segment of a URL, without query or fragment. */
	public static String getNameForUrl(String url) {
		String name = url;
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		end = name.indexOf('#');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
