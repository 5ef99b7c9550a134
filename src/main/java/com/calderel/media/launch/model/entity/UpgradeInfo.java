/*
 * Plain holder for two string ids, catid and id, read and written through its accessors; both
 * start null.
 */
package com.calderel.media.launch.model.entity;

/**
 * What the upgrade query asks for: the category and the channel id.
 */
public class UpgradeInfo {

	private String catid;
	private String id;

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
}
