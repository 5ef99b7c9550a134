/*
 * Answers network availability through PlayerTools using the Context passed to setContext, which
 * must be called first; its lifecycle hooks do nothing.
 */
package com.calderel.video.detect;

import android.content.Context;

import com.calderel.video.util.PlayerTools;

public class DetectImp implements Detect {

	private Context context;

	@Override
	public boolean isNetAvailable() {
		return PlayerTools.checkNetwork(context);
	}

	@Override
	public void setContext(Context ctx) {
		context = ctx;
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
