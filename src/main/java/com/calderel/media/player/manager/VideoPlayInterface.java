package com.calderel.media.player.manager;

/**
 * createString adds a source prefix for storage; transfromUrl turns that back into a playable URL
 * and may return null or "".
 */
public interface VideoPlayInterface {
	String transfromUrl(String str);

	String createString(String str);

}
