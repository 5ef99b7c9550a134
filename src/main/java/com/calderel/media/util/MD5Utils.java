/*
 * Derives an account name from a social-login key by hashing it with MD5.
 */
package com.calderel.media.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * The account name registered for a social login: type 0 is a QQ openid, 1 a Sina uid.
	 */
	public static String getUserNameFromKeyString(String key, int type) {
		// Any type other than 0 gets "sina_". The result is the prefix plus the first 16 of the 32
		// hex digits, so it is 19 or 21 characters long.
		return (type == 0 ? "qq_" : "sina_") + md5(key).substring(0, 16);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x on a negative byte prints its unsigned value, so each byte gives exactly
				// two lowercase digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
