/*
 * Plain holder for what a big site reports about an album. PlayListManagerImp reads only the video
 * list from it, and each entry's play url, name and refer become one stored NetVideo.
 */
package com.calderel.video.sniffer;

import java.util.List;

/**
 * A big site's album as found: its id, title, image and videos.
 */
public class BigSiteSnifferResult {

	private BigSiteAlbumResult bigSiteAlbumResult;
	private String albumId;
	private String titel;
	private String thumbnail;
	/**
	 * Null until it is set; PlayListManagerImp iterates it directly, so it must be set before the
	 * result is saved.
	 */
	private List<BigSiteVideoResult> videoList;

	public static class BigSiteVideoResult {
		/**
		 * Stored as both the video's url and its special id.
		 */
		public String mPlayUrl;
		public String mName;
		public String mRefer;
	}

	public static class BigSiteAlbumResult {
	}

	public void setBigSiteAlbumResult(BigSiteAlbumResult bigSiteAlbumResult) {
		this.bigSiteAlbumResult = bigSiteAlbumResult;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public List<BigSiteVideoResult> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<BigSiteVideoResult> videoList) {
		this.videoList = videoList;
	}
}
