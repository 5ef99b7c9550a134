/*
 * Turns a timestamp into a label relative to a given now; for example, 90 minutes ago gives
 * "1小时前".
 */
package com.calderel.media.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDataFormater {

	/** 刚刚, N分钟前, N小时前 within a day, else the date. */
	public static String convertTimeToShow(long timeMs, long nowMs) {
		long minutes = (nowMs - timeMs) / 60000;
		// A time in the future makes minutes negative, so it also reads as 刚刚.
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMs);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(nowMs);
		// Both the year comparison and the formatting use the default time zone.
		String pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
	}
}
