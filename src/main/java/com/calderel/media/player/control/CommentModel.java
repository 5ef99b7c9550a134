/*
 * Holds the comment list of one video together with a one-based page counter for paging through
 * it.
 */
package com.calderel.media.player.control;

import com.calderel.video.module.CommentListEntity;

import java.util.List;

/**
 * The comments of one video: its catid and id, the page reached and the last page fetched.
 */
public class CommentModel {

	private String catid;
	private String id;
	private int page = 1;
	private List<CommentListEntity> channelEntities;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CommentListEntity> getChannelEntities() {
		return channelEntities;
	}

	public void setCommentListEntity(List<CommentListEntity> channelEntities) {
		this.channelEntities = channelEntities;
	}

	/** Back to the first page, which it returns. */
	public int initPage() {
		page = 1;
		return page;
	}

	/** The page after the one reached. */
	public int getNextPage() {
		// Increments before returning: on a fresh model the first call gives 2 and the second
		// gives 3, and initPage puts it back to 1.
		return ++page;
	}
}
