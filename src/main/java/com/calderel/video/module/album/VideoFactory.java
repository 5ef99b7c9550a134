/*
 * Chooses between a plain Video and a NetVideo using one flag.
 */
package com.calderel.video.module.album;

public class VideoFactory {

	/** A local video when local, else a network one. */
	public static Video create(boolean local) {
		return local ? new Video() : new NetVideo();
	}
}
