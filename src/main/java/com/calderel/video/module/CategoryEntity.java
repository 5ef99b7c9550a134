/*
 * Plain holder of a category id and its title, both strings, each with a getter and a setter.
 */
package com.calderel.video.module;

/**
 * A row of the left menu: a category and its title.
 */
public class CategoryEntity {

	private String categoryid;
	private String title;

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
