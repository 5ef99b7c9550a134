/*
 * Stand-in for the Youmi offers SDK's offers wall, an ad service that cannot be had here:
 * showOffersWall opens a plain screen that says so.
 */
package net.youmi.android.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class OffersManager {

	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void showOffersWall() {
		context.startActivity(new Intent(context, OffersWallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The offers wall's screen. */
	public static class OffersWallActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			text.setText("积分墙：广告服务在此不可用");
			setContentView(text);
		}
	}
}
