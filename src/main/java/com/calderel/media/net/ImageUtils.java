/*
 * Fetches one avatar over HTTP into a single fixed cache file and decodes it from there. Both
 * methods lock on the class, so a delete never runs in the middle of a download.
 */
package com.calderel.media.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calderel.video.CaldeRelVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The user's avatar: fetched once and kept in the app's cache until deleteUserPhoto.
 */
public class ImageUtils {

	private static File photoFile() {
		return new File(CaldeRelVideo.getInstance().getCacheDir(), "user_photo");
	}

	/** The avatar at url, from the cache when there; null when it cannot be had. */
	public static synchronized Bitmap getBitmap4User(String url) {
		File file = photoFile();
		// An existing file wins regardless of url, so a different address still yields the old
		// image until deleteUserPhoto runs.
		if (!file.exists()) {
			if (url == null || url.trim().isEmpty()) {
				return null;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			} catch (Exception e) {
				// Removes a partly written file, so the next call retries instead of decoding a
				// broken one.
				file.delete();
				return null;
			}
		}
		// BitmapFactory returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static synchronized void deleteUserPhoto() {
		photoFile().delete();
	}
}
