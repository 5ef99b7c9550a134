/*
 * Handles the outcome of a Tencent Open API request. Success only closes the shared progress
 * dialog of Util. Each of the eight failure callbacks goes to fail, which toasts the message for a
 * long time and closes the same dialog.
 */
package com.calderel.media.share;

import android.app.Activity;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of a Tencent Open API request: each failure is toasted and ends the progress dialog.
 */
public class BaseApiListener implements IRequestListener {

	private final Activity activity;

	public BaseApiListener(String scope, boolean needReAuth, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		// The response itself is not read here.
		Util.dismissDialog();
	}

	private void fail(Exception e) {
		// Type "e" makes Util show the toast with Toast.LENGTH_LONG. Util posts the toast to the
		// activity's UI thread, so these callbacks may arrive on any thread.
		Util.toastMessage(activity, "请求失败: " + e.getMessage(), "e");
		Util.dismissDialog();
	}

	@Override
	public void onIOException(IOException e, Object state) {
		fail(e);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		fail(e);
	}

	@Override
	public void onJSONException(JSONException e, Object state) {
		fail(e);
	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
		fail(e);
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
		fail(e);
	}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
		fail(e);
	}

	@Override
	public void onHttpStatusException(HttpStatusException e, Object state) {
		fail(e);
	}

	@Override
	public void onUnknowException(Exception e, Object state) {
		fail(e);
	}
}
