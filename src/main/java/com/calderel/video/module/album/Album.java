/*
 * Plain record of a series: its ids, name and image, a kind number, a favourite flag, the ordered
 * videos and the current video. setVideos stores its own copy of the list, but getVideos returns
 * that stored list directly, so changes made through it alter the album.
 */
package com.calderel.video.module.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A series as stored by PlayListManager: its videos in order, the one playing, and whether it
 * is a favourite. Type 1 is a small site album, 2 a big site one.
 */
public class Album {

	private long id;
	private String listId;
	private String listName;
	private String image;
	private int type;
	private boolean favorite;
	private List<NetVideo> videos;
	private NetVideo current;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public List<NetVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<NetVideo> videos) {
		// Copies the given list, so later changes to the caller's list leave the album unchanged;
		// null stays null.
		this.videos = videos == null ? null : new ArrayList<NetVideo>(videos);
	}

	/** The video playing, or last played; null when none. */
	public NetVideo getCurrent() {
		return current;
	}

	public void setCurrent(NetVideo current) {
		this.current = current;
	}

	@Override
	public String toString() {
		// Prints the number of videos rather than the list itself, giving 0 when no list is set.
		return "Album [id=" + id + ", listId=" + listId + ", listName=" + listName + ", videos="
				+ (videos == null ? 0 : videos.size()) + "]";
	}
}
