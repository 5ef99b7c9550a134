/*
 * Push message that opens PlayerActivity either in live mode or for one item identified by
 * category and id, with the choice made from catidString.
 */
package com.calderel.media.module.push.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calderel.video.player.PlayerActivity;

public class PushMsg extends AbsPushMsg {
	
	private String catidString;
	
	private String idString;
	
	private String liveUrl;
	
	public PushMsg(String notifyTitle, String desString,String catidString,String idString,String liveUrl) {
		super(notifyTitle, desString);
		this.catidString = catidString;
		this.idString = idString;
		this.liveUrl = liveUrl;
	}

	@Override
	PendingIntent getPendingIntent(Context mContext) {
		PendingIntent pendingIntent = null;
		// A null or blank category yields a null PendingIntent, so callers must handle null.
		if(catidString != null && !catidString.trim().equals("")){
			Intent intent = null;
			// category "16" is live content
			if (catidString.trim().equals("16")) {
				// The live branch sends liveUrl and ignores idString.
				intent = new Intent(mContext,PlayerActivity.class);
				intent.putExtra("live", true);
				intent.putExtra("live_name", notifyTitle);
				intent.putExtra("live_url", liveUrl);
			} else {
				// The item branch sends catid and id but no live flag or URL.
				intent = new Intent(mContext,PlayerActivity.class);
				intent.putExtra("catid", catidString);
				intent.putExtra("id", idString);
			}
			// Both branches use request code 1 and the same activity as LiveUrlMsg. With
			// FLAG_UPDATE_CURRENT, a newer message's extras overwrite those of an earlier pending
			// one.
			pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}
	
}
