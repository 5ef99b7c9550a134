/*
 * Groups timestamps into three buckets (today, yesterday, earlier) using midnight boundaries
 * captured once at construction, so a long-lived instance keeps the construction day's boundaries.
 */
package com.calderel.video.util;

import android.content.Context;

import com.calderel.video.R;

import java.util.Calendar;

/**
 * 根据日期排序
 */
public class DateSorter {

	public static final int DAY_COUNT = 3;

	static final String TAG = DateSorter.class.getSimpleName();
	static final boolean DEBUG = false;

	/**
	 * Bucket start times in descending order: today's midnight, then yesterday's midnight; the
	 * last bucket has no lower bound.
	 */
	private long[] mBins = new long[DAY_COUNT - 1];
	private String[] mLabels = new String[DAY_COUNT];

	public DateSorter(Context context) {
		Calendar c = Calendar.getInstance();
		beginningOfDay(c);

		mBins[0] = c.getTimeInMillis(); // 今天

		c.add(Calendar.DAY_OF_YEAR, -1); // 昨天
		mBins[1] = c.getTimeInMillis();

		mLabels[0] = context.getString(R.string.today);
		mLabels[1] = context.getString(R.string.yesterday);
		mLabels[2] = context.getString(R.string.earlier);

	}

	/**
	 * Returns the first bucket whose start the time strictly exceeds; a time exactly at today's
	 * midnight falls in yesterday (1), anything at or before yesterday's midnight gives 2.
	 */
	public int getIndex(long time) {
		for (int i = 0; i < DAY_COUNT - 1; ++i) {
			if (time > mBins[i]) {
				return i;
			}
		}
		return DAY_COUNT - 1;
	}

	public String getLabel(int index) {
		if (index < 0 || index >= DAY_COUNT) {
			return "";
		}
		return mLabels[index];
	}

	/**
	 * Out-of-range indexes are treated as 0; the earlier bucket reports Long.MIN_VALUE as its open
	 * lower bound.
	 */
	public long getBoundary(int index) {
		if (index < 0 || index > DAY_COUNT - 1) {
			index = 0;
		}

		if (index == DAY_COUNT - 1) {
			return Long.MIN_VALUE;
		}
		return mBins[index];
	}

	private void beginningOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

}
