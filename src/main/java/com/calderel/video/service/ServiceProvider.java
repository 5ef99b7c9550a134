/*
 * Calls each service implements; ServiceFactory calls setContext and then onCreate when it creates
 * one.
 */
package com.calderel.video.service;

import android.content.Context;

/**
 * Lifecycle of every service that ServiceFactory hands out.
 */
public interface ServiceProvider {

	void setContext(Context ctx);

	void onCreate();

	void onDestory();

	void onSave();
}
