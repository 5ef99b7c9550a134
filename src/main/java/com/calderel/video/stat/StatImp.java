/*
 * Meets the ServiceProvider lifecycle with empty callbacks, so the context, create, destroy and
 * save calls change nothing.
 */
package com.calderel.video.stat;

import android.content.Context;

/**
 * Statistics are kept nowhere yet.
 */
public class StatImp implements Stat {

	@Override
	public void setContext(Context ctx) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onSave() {
	}
}
