/*
 * Stand-in for the Sina Weibo SDK's single sign-on, which cannot be had here. authorize signs in
 * the Weibo account of this device (uid 1850000001, known to the stand-in server's
 * users/show) and completes on the main thread with a new token; authorizeCallBack has nothing
 * left to deliver.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

	static final String DEVICE_UID = "1850000001";

	private final WeiboAuth auth;

	/**
	 * The activity is not kept here, while the Weibo SDK's handler uses it to start the client
	 * sign-in.
	 */
	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.auth = auth;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (auth == null) {
					listener.onWeiboException(new WeiboException("no authorisation"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", DEVICE_UID);
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
