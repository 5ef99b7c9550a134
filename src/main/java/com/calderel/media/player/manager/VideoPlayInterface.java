package com.calderel.media.player.manager;

/**
 * createString adds a source prefix for storage; transformUrl turns that back into a playable URL
 * and may return null or "".
 */
public interface VideoPlayInterface {
	String transformUrl(String str);

	String createString(String str);

}
