/*
 * Holds one address string that can be read and written.
 */
package com.calderel.video.module;

/**
 * A playable LeTV address.
 */
public class LeTvUrl {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
