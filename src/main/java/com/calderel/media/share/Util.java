/*
 * Keeps one static progress dialog for the whole app: showing a new one closes the old one first.
 * dismissDialog posts the close to the dialog's own view, so it can be called from worker threads.
 */
package com.calderel.media.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the progress dialog of the Tencent calls, safe from any thread.
 */
public class Util {

	private static ProgressDialog dialog;

	public static void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}

	/** type "e" marks an error, shown longer. */
	public static void toastMessage(final Activity activity, final String message, final String type) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, "e".equals(type) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showProgressDialog(Context context, String title, String message) {
		dismissDialog();
		// A null message falls back to "请稍候...".
		dialog = ProgressDialog.show(context, title, message == null ? "请稍候..." : message);
	}

	public static void dismissDialog() {
		final ProgressDialog shown = dialog;
		// Cleared before the post, so a second call finds nothing and does not dismiss the same
		// dialog twice.
		dialog = null;
		if (shown != null) {
			shown.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					shown.dismiss();
				}
			});
		}
	}
}
