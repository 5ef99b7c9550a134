/*
 * Colors characters start through end-1 of the builder; EXCLUSIVE_EXCLUSIVE leaves text later
 * inserted at either edge uncolored.
 */
package com.calderel.media.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextStyleUtils {

	public static void setColor(SpannableStringBuilder builder, int start, int end, int color) {
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
