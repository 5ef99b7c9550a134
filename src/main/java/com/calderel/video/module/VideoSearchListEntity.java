/*
 * Adds a firstFrom string to the video list row, stored and returned exactly as given.
 */
package com.calderel.video.module;

import java.io.Serializable;

public class VideoSearchListEntity extends VideoListEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String firstFrom;

	public String getFirstFrom() {
		return firstFrom;
	}

	public void setFirstFrom(String firstFrom) {
		this.firstFrom = firstFrom;
	}
	
	
	
}
