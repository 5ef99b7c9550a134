/*
 * Wraps a main-looper Handler: controls call sendMessage or post runnables from any thread, and
 * dispatch then runs on the main thread. There a UI message becomes either a toast or a reflective
 * call on the current target. setTarget swaps the receiver. destroy detaches it, after which
 * queued and later messages are dropped.
 */
package com.calderel.media.proxy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.util.ToastUtil;

import java.lang.reflect.Method;

/**
 * Carries a control's messages to the UI object that owns it, on the main thread: a named call
 * reaches the owner's public method of that name, with the Bundle or without one.
 */
public class MessageProxy {

	private final Handler handler;
	/**
	 * Volatile because it is replaced from any thread and read on the main thread.
	 */
	private volatile Object target;

	public MessageProxy(Object target) {
		this.target = target;
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				dispatch(msg);
			}
		};
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/** Drops the owner and every message still waiting for it. */
	public void destroy() {
		target = null;
		// A null token removes every queued message and posted runnable of this handler.
		handler.removeCallbacksAndMessages(null);
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void postRunnableDelay(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public void removeRunnable(Runnable r) {
		handler.removeCallbacks(r);
	}

	private void dispatch(Message msg) {
		Object owner = target;
		if (owner == null || msg.what != MessageArg.WHAT.UI_MESSAGE) {
			return;
		}
		if (msg.arg1 == MessageArg.ARG1.TOAST_MESSAGE) {
			ToastUtil.showMessage(context(owner), String.valueOf(msg.obj), Toast.LENGTH_SHORT);
		} else if (msg.arg1 == MessageArg.ARG1.CALL_BACKMETHOD) {
			// peekData gives null when the message carried no Bundle, so a method that takes a
			// Bundle then receives null.
			invoke(owner, (String) msg.obj, msg.peekData());
		}
	}

	private static void invoke(Object owner, String name, Bundle data) {
		Method method;
		Object[] args;
		try {
			// A public method taking a Bundle is preferred. Only when none exists is the
			// no-argument one tried, and a name with neither is dropped silently.
			method = owner.getClass().getMethod(name, Bundle.class);
			args = new Object[] { data };
		} catch (NoSuchMethodException e) {
			try {
				method = owner.getClass().getMethod(name);
				args = new Object[0];
			} catch (NoSuchMethodException unknown) {
				return;
			}
		}
		try {
			method.invoke(owner, args);
		} catch (Exception e) {
			// Failures inside the owner's method are rethrown unchecked on the main thread.
			throw new RuntimeException(name, e);
		}
	}

	private static Context context(Object owner) {
		if (owner instanceof Context) {
			return (Context) owner;
		}
		if (owner instanceof Fragment && ((Fragment) owner).getActivity() != null) {
			return ((Fragment) owner).getActivity();
		}
		// When the owner is neither a Context nor an attached Fragment, the toast uses the
		// application instance.
		return CaldeRelVideo.getInstance();
	}
}
