/*
 * Stores the Weibo SDK token fields under fixed keys in a private preferences file and rebuilds a
 * token from them.
 */
package com.calderel.media.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token (uid, token, expiry) in preferences.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so a read right after sees the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}

	/** The kept token; an empty one when none was kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// When nothing was kept, the result has an empty uid and token and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(preferences.getString("uid", ""));
		token.setToken(preferences.getString("access_token", ""));
		token.setExpiresTime(preferences.getLong("expires_in", 0));
		return token;
	}
}
