/*
 * Holds one comment as parsed from the server: its text, author and support count, plus the
 * earlier replies it quotes as Floor entries. Several fields can only be set and cannot be read
 * back through this class. The support count is kept as text and raised in place by
 * supportIncrease.
 */
package com.calderel.video.module;

import java.util.List;

/**
 * A comment of a video with its reply floors.
 */
public class CommentListEntity {

	private String id;
	private String commentid;
	private String siteid;
	private String userid;
	private String username;
	private long creat_at;
	private String ip;
	private String status;
	private String content;
	private String direction;
	/**
	 * The support count is kept as a decimal string, for example "12".
	 */
	private String support;
	private String reply;
	private List<Floor> floors;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getCreat_at() {
		return creat_at;
	}

	public void setCreat_at(long creat_at) {
		this.creat_at = creat_at;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		// Never returns null: missing content reads as an empty string.
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	/** One more support, as the server counts it. */
	public void supportIncrease() {
		// Parses the trimmed count, adds one and stores the result back as text, so " 12 " becomes
		// "13". A null count, or one that is not a whole number, makes this throw.
		support = String.valueOf(Integer.parseInt(support.trim()) + 1);
	}

	public List<Floor> getFloors() {
		// Returns the stored list itself, which is null if it was never set.
		return floors;
	}

	public void setFloors(List<Floor> floors) {
		this.floors = floors;
	}

	/** A reply quoted under the comment. */
	public static class Floor {

		private String floor;
		private String content;
		private String author;
		private long createTime;

		public void setFloor(String floor) {
			this.floor = floor;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
