/*
 * Base for push payloads: keeps a title and a body text, and each subclass supplies the
 * PendingIntent. The constructor overwrites the default title with its argument, even when that
 * argument is null.
 */
package com.calderel.media.module.push.service;

import android.app.PendingIntent;
import android.content.Context;

public abstract class AbsPushMsg {
	
	/**
	 * 消息内容
	 */
	protected String desString;
	
	/**
	 * 消息标题
	 */
	protected String notifyTitle = "迅播视频";
	
	abstract PendingIntent getPendingIntent(Context mContext);

	public AbsPushMsg(String notifyTitle, String desString) {
		super();
		this.desString = desString;
		this.notifyTitle = notifyTitle;
	}
	
}
