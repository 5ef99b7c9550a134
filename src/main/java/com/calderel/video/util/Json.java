/*
 * Strips a JSONP callback wrapper, returning the text between the first "(" and last ")".
 */
package com.calderel.video.util;

public class Json {

	public static String filterJsonp(String message) {
		int startIndex = message.indexOf("(");
		if (startIndex != -1) {
			int endIndex = message.lastIndexOf(")");

			if (endIndex != -1) {
				return message.substring(startIndex + 1, endIndex);
			}
		}
		return message;
	}
}
