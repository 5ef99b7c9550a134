/*
 * Storage service for albums. The add and update methods store a site's found videos under an
 * album. setCurrent, setFavorite and deleteHistory change the fields that getHistory and
 * getFavorites filter and sort on.
 */
package com.calderel.video.playlist;

import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.service.ServiceProvider;
import com.calderel.video.sniffer.BigSiteSnifferResult;
import com.calderel.video.sniffer.SmallSiteUrl;

import java.util.List;

/**
 * The stored albums with their videos, favourites and play history.
 */
public interface PlayListManager extends ServiceProvider {

	/**
	 * Finds an album by the site's list id; findAlbumById takes the stored row id instead.
	 */
	Album findAlbum(String listId);

	Album findAlbumById(long id);

	void addVideos(BigSiteSnifferResult result, Album album);

	void addVideos(SmallSiteUrl result, Album album);

	void updateVideos(BigSiteSnifferResult result, Album album);

	void updateVideos(SmallSiteUrl result, Album album);

	/** Toggles the album's favourite flag. */
	void setFavorite(Album album);

	/** Records that the album's video is being played. */
	void setCurrent(Album album, NetVideo video);

	/** Albums played, the last played first. */
	List<Album> getHistory();

	/** Favourite albums, the last marked first. */
	List<Album> getFavorites();

	void deleteHistory(Album album);
}
