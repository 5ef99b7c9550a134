/*
 * Pass-through handler for sources without a known scheme: both methods return the input
 * unchanged.
 */
package com.calderel.media.player.manager;

public class NonPlay implements VideoPlayInterface {

	@Override
	public String transformUrl(String str) {
		return str;
	}

	@Override
	public String createString(String str) {
		return str;
	}

}
