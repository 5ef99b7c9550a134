/*
 * Gives every control the backend API and a way to message its owner. Each message is a UI_MESSAGE
 * made with Message.obtain and passed to the MessageProxy the owner supplied. Its arg1 says
 * whether obj holds a callback method name or a toast text. Subclasses call sendMessage or
 * sendToastMessage. The no-argument getMessage derives the callback name from the method
 * AsynInterceptor reports as running.
 */
package com.calderel.media;

import android.os.Bundle;
import android.os.Message;

import com.calderel.media.api.CaldeRelApi;
import com.calderel.media.proxy.MessageArg;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.proxy.callback.AsynInterceptor;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.service.ServiceProvider;

/**
 * Base of the controls: holds the API and sends messages to the UI object that owns the control.
 */
public abstract class BaseControl {

	/**
	 * Read from the app singleton when the control is constructed.
	 */
	protected CaldeRelApi api = CaldeRelVideo.getInstance().getAPI();

	private final MessageProxy mMethodCallBack;

	public BaseControl(MessageProxy mMethodCallBack) {
		this.mMethodCallBack = mMethodCallBack;
	}

	public void initData(Bundle bundle) {
	}

	protected void sendMessage(String method) {
		mMethodCallBack.sendMessage(getMessage(method));
	}

	protected void sendMessage(String method, Bundle data) {
		mMethodCallBack.sendMessage(getDataMessage(method, data));
	}

	protected void sendToastMessage(String text) {
		mMethodCallBack.sendMessage(getToastMessage(text));
	}

	protected Message getMessage(String method) {
		// There is no target Handler, so only the proxy's sendMessage delivers this message. arg2
		// is always 0.
		return Message.obtain(null, MessageArg.WHAT.UI_MESSAGE, MessageArg.ARG1.CALL_BACKMETHOD, 0, method);
	}

	/** The message that calls back the running async method: its name + "CallBack". */
	protected Message getMessage() {
		// For example, while getSearchList runs this names getSearchListCallBack.
		return getMessage(AsynInterceptor.getCurrentMethodName() + "CallBack");
	}

	protected Message getDataMessage(String method, Bundle data) {
		Message msg = getMessage(method);
		msg.setData(data);
		return msg;
	}

	protected Message getToastMessage(String text) {
		return Message.obtain(null, MessageArg.WHAT.UI_MESSAGE, MessageArg.ARG1.TOAST_MESSAGE, 0, text);
	}

	protected <S extends ServiceProvider> S getServiceProvider(Class<S> type) {
		return CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(type);
	}
}
