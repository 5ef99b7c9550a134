/*
 * Reads the upgrade data that preferences hold under update_version, update_grade,
 * update_description and update_appurl, and turns it into a decision and a dialog. ifNeedUpgrade
 * and getUpgradeGrade are static checks a caller makes first. getUpdaterPopup then returns a
 * Runnable that builds and shows the dialog when run. The dialog reads the description at that
 * moment, while the download address is read only when the button is pressed. A dismiss listener
 * must be set before run to be told when the dialog closes.
 */
package com.calderel.media.module.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.util.SystemUtil;

/**
 * The upgrade prompt for the version saved by the last upgrade check: its update button hands
 * the APK's address on to the system; grade "1" marks a forced update.
 */
public class Updater {

	private final Activity activity;

	public Updater(Activity activity) {
		this.activity = activity;
	}

	/** True when the saved version is newer than the installed one. */
	public static boolean ifNeedUpgrade(Context context) {
		try {
			// A missing value defaults to "0", which never beats an installed version code of zero
			// or more; a saved " 12 " trims to 12 and beats an installed 11.
			int version = Integer.parseInt(new SharePreferenceWrap().getString("update_version", "0").trim());
			return version > SystemUtil.getAppVersionCode(context);
		} catch (NumberFormatException e) {
			// Text that is not a whole number counts as no upgrade rather than failing.
			return false;
		}
	}

	public static String getUpgradeGrade(Context context) {
		return new SharePreferenceWrap().getString("update_grade", "0");
	}

	public UpdaterPopupLauncher getUpdaterPopup(boolean cancelable) {
		return new UpdaterPopupLauncher(cancelable);
	}

	public interface OnDialogDismissListener {
		void onDialogDismiss();
	}

	/** Shows the prompt when run on the UI thread and reports its dismissal. */
	public class UpdaterPopupLauncher implements Runnable {

		private final boolean cancelable;
		private OnDialogDismissListener listener;

		UpdaterPopupLauncher(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setOnDialogDismissListener(OnDialogDismissListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			final SharePreferenceWrap preferences = new SharePreferenceWrap();
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("发现新版本")
					.setMessage(preferences.getString("update_description", ""))
					.setCancelable(cancelable)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(preferences.getString("update_appurl", ""))));
						}
					})
					.setNegativeButton("以后再说", null)
					.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// AlertDialog buttons close the dialog too, so this fires after either button
					// as well as after a cancel.
					if (listener != null) {
						listener.onDialogDismiss();
					}
				}
			});
			dialog.show();
		}
	}
}
