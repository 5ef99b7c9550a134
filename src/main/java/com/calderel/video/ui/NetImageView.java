/*
 * setDefaultImageResource only fills an empty view: once any drawable is present a later default
 * is ignored, so the order of calls decides what shows.
 */
package com.calderel.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image from the net that shows a default image until one is set.
 */
public class NetImageView extends ImageView {

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		if (getDrawable() == null) {
			setImageResource(resId);
		}
	}
}
