/*
 * Holds one album and moves through its videos. The start position comes from the album's recorded
 * current video, and moveTo sets the chosen video on the album object and also stores it through
 * PlayListManager. PlayerView creates the Scheduler and calls these two methods in that order.
 */
package com.calderel.video.player.subviews;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.playlist.PlayListManager;
import com.calderel.video.task.TaskManager;

/**
 * The album being played and its current episode; each episode played is recorded as the
 * album's current one.
 */
public class Scheduler {

	private final Album album;

	Scheduler(Album album) {
		this.album = album;
	}

	public Album getAlbum() {
		return album;
	}

	/** Whether the video with this refer has a download task. */
	public boolean hasTask(String refer) {
		return CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(TaskManager.class).hasTask(refer);
	}

	/** The episode to start with: the one last played, else the first. */
	int getStartPosition() {
		// indexOf returns -1 when the current video is missing from the list, and Math.max maps
		// that, like having no current video, to 0.
		int position = album.getCurrent() == null ? -1 : album.getVideos().indexOf(album.getCurrent());
		return Math.max(position, 0);
	}

	NetVideo moveTo(int position) {
		// position must be a valid index into the video list.
		NetVideo video = album.getVideos().get(position);
		album.setCurrent(video);
		CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(PlayListManager.class)
				.setCurrent(album, video);
		return video;
	}
}
