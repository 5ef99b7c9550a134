/*
 * Holds a name and an address; network videos extend this class, and toNet casts to that kind when
 * it applies.
 */
package com.calderel.video.module.album;

/**
 * A playable video: a name and an address.
 */
public class Video {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** This video as a network video; null for a local one. */
	public NetVideo toNet() {
		return this instanceof NetVideo ? (NetVideo) this : null;
	}
}
