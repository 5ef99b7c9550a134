/*
 * Base for pages shown under the player: subclasses override the empty hooks, and resume runs
 * onStart and then onResume, in that order.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calderel.video.player.PlayerActivity;

/**
 * A page under the player: initWidgets once its layout is inflated, then resume when it is
 * shown and pause when it is left.
 */
public class DetailBasePager extends LinearLayout {

	protected PlayerActivity mActivity;

	public DetailBasePager(Context context) {
		super(context);
		// Every constructor casts its context, so a pager can only be built with a PlayerActivity
		// as context; any other context fails with ClassCastException.
		mActivity = (PlayerActivity) context;
	}

	public DetailBasePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (PlayerActivity) context;
	}

	public DetailBasePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (PlayerActivity) context;
	}

	public void initWidgets() {
	}

	public void resume() {
		onStart();
		onResume();
	}

	public void pause() {
	}

	protected void onStart() {
	}

	protected void onResume() {
	}
}
