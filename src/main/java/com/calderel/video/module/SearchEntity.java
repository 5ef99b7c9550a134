/*
 * Holds the fields of one search result as a parser sets them: a numeric category, id, type and
 * status, text fields for the title, image, address and listing, and two times stored as longs. It
 * has setters only, so nothing in this class reads the values back.
 */
package com.calderel.video.module;

/**
 * One search hit.
 */
public class SearchEntity {

	/**
	 * These ids are ints, unlike the string ids in the other entities, so the source must supply
	 * whole numbers.
	 */
	private int catid;
	private int id;
	private int typeid;
	private String title;
	private String thumb;
	private String keywords;
	private String description;
	private String posids;
	private String url;
	private String listorder;
	private int status;
	private String username;
	private long inputtime;
	private long updatetime;

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPosids(String posids) {
		this.posids = posids;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
}
