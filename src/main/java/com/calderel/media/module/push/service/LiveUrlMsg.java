/*
 * Push message that opens PlayerActivity in live mode, passing the notification title as the live
 * name along with the stored URL.
 */
package com.calderel.media.module.push.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calderel.video.player.PlayerActivity;

public class LiveUrlMsg extends AbsPushMsg {

	private String urlString;
	
	public LiveUrlMsg(String notifyTitle, String desString, String urlString) {
		super(notifyTitle, desString);
		this.urlString = urlString;
	}

	@Override
	PendingIntent getPendingIntent(Context mContext) {

		Intent intent = new Intent(mContext,PlayerActivity.class);
		intent.putExtra("live", true);
		intent.putExtra("live_name", notifyTitle);
		intent.putExtra("live_url", urlString);
		// Request code 1 with FLAG_UPDATE_CURRENT makes a later message reuse the matching
		// PendingIntent and replace its extras with the newest ones.
		return PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	
}
