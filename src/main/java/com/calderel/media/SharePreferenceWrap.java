/*
 * Wraps the private preferences file NAME of the app's CaldeRelVideo instance. Each getter returns
 * the default when the key is missing. It also returns the default when SharedPreferences throws
 * ClassCastException because the key holds another type. Each put opens an editor and commits one
 * key synchronously, so every call writes the file.
 */
package com.calderel.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.calderel.video.CaldeRelVideo;

/**
 * The app's one preferences file. A value stored under another type reads as the default.
 */
public class SharePreferenceWrap {

	private static final String NAME = "calderel";

	private final SharedPreferences preferences;

	public SharePreferenceWrap() {
		preferences = CaldeRelVideo.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		try {
			// For example, an int stored under key gives defValue here instead of throwing.
			return preferences.getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return preferences.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public int getInt(String key, int defValue) {
		try {
			return preferences.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public long getLong(String key, long defValue) {
		try {
			return preferences.getLong(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putString(String key, String value) {
		// commit blocks until the write finishes, so writing many keys this way costs one write
		// per key.
		preferences.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/** A null value removes the key, so it reads as the default. */
	public void putLong(String key, Long value) {
		if (value == null) {
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putLong(key, value).commit();
		}
	}
}
