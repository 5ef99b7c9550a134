/*
 * Stand-in for the Tencent Open SDK (QQ sign-in and share), which cannot be had here. It
 * completes each flow plainly from its inputs: login signs in the QQ account of this device
 * (its openid is derived from the app id and the device id), the Open API requests answer for
 * that account, and shares succeed once a session is set. Results come back as the SDK's do:
 * UI results on the main thread, requests on a worker thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final long EXPIRES_IN = 7776000;

	private final String appId;
	private final Context context;
	private String openId = "";
	private String accessToken = "";
	private long expiresAt;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn: the remaining lifetime in seconds, as text. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public String getOpenId() {
		return openId;
	}

	public boolean ready(Context context) {
		return !openId.isEmpty() && !accessToken.isEmpty() && expiresAt > System.currentTimeMillis();
	}

	/**
	 * activity and scope are never read here, and no sign-in screen opens. The account comes only
	 * from the app id and the device id.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		openId = digest(appId + ":" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID)).substring(0, 32).toUpperCase();
		accessToken = digest(openId + ":" + System.nanoTime());
		expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
		final JSONObject result = new JSONObject();
		try {
			result.put("ret", 0).put("openid", openId).put("access_token", accessToken)
					.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(result);
			}
		});
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public void logout(Context context) {
		openId = "";
		accessToken = "";
		expiresAt = 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	/**
	 * params is never read here, so any bundle succeeds once a session is set; the SDK builds the
	 * share from the bundle's fields.
	 */
	private void share(final Bundle params, final IUiListener listener) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (!ready(context)) {
					listener.onError(new UiError(100030, "token expired", "sign in first"));
				} else {
					try {
						listener.onComplete(new JSONObject().put("ret", 0));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
	}

	/** user/get_simple_userinfo, user/get_info and t/add_pic_t for the signed-in account. */
	public void requestAsync(final String graphPath, final Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		// httpMethod is never read here. Paths other than the three handled answer through
		// onComplete with an error ret, not through an error callback.
		final Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = new JSONObject();
					if (!ready(context)) {
						reply.put("ret", 100030).put("msg", "token expired");
					} else if (graphPath.equals("user/get_simple_userinfo") || graphPath.equals("user/get_info")) {
						String figure = "http://media.example/img/qq_" + openId + ".png";
						reply.put("ret", 0).put("nickname", "QQ用户" + openId.substring(0, 6)).put("gender", "男")
								.put("figureurl_qq_1", figure).put("figureurl_qq_2", figure);
					} else if (graphPath.equals("t/add_pic_t") && params != null && params.getByteArray("pic") != null) {
						reply.put("ret", 0).put("data", new JSONObject().put("id", digest(params.getString("content"))
								.substring(0, 12)));
					} else {
						reply.put("ret", 100001).put("msg", "bad request");
					}
					listener.onComplete(reply, state);
				} catch (Exception e) {
					listener.onUnknowException(e, state);
				}
			}
		});
		// sent once the caller's current UI step is done, as a real request answers later
		onMain(new Runnable() {
			@Override
			public void run() {
				request.start();
			}
		});
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
