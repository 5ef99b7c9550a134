/*
 * On the main thread the toast shows at once; from any other thread it is posted to the main
 * looper, so the call can return before the toast appears.
 */
package com.calderel.video.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread.
 */
public class ToastUtil {

	public static void showMessage(final Context context, final String message, final int duration) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
