/* Stand-in for the Sina Weibo SDK: what an authorisation asks for. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	/**
	 * All four arguments are dropped here; the Weibo SDK keeps them for the authorisation request.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
