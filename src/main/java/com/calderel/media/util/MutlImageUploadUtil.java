/*
 * Uploads one file as multipart/form-data. Four size fields, then the file part, then the closing
 * boundary are written in that order onto one POST stream, and the reply is then read back as
 * UTF-8 text.
 */
package com.calderel.media.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MutlImageUploadUtil {

	/**
	 * Posts the image as a multipart form, with the avatar sizes wanted (small, middle, big and
	 * large edge in pixels), and returns the server's reply; "1" means stored.
	 */
	public static String uploadFile(String actionUrl, File file, int small, int middle, int big, int large)
			throws Exception {
		// A random boundary is unlikely to appear inside the image bytes.
		String boundary = "----" + UUID.randomUUID();
		HttpURLConnection connection = (HttpURLConnection) new URL(actionUrl).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		String[][] fields = { { "small", "" + small }, { "middle", "" + middle }, { "big", "" + big },
				{ "large", "" + large } };
		for (String[] field : fields) {
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
					+ field[1] + "\r\n");
		}
		// The part is labelled image/jpeg whatever the file's actual format.
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		// The leading CRLF ends the file bytes; the trailing "--" marks the last part.
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.flush();
		// HttpURLConnection throws here on an error status, so the method fails with an exception
		// instead of returning an error body.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		}
	}
}
