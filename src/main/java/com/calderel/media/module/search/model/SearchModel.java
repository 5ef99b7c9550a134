/*
 * Holds the search keyword, a 1-based page counter and the last fetched list; initPage resets the
 * counter to 1, getNextPage pre-increments and returns it, and backPage undoes one step.
 */
package com.calderel.media.module.search.model;

import com.calderel.video.module.VideoListEntity;

import java.util.List;

public class SearchModel {
	private List<VideoListEntity> searchList;
	private int page;
	private String keyWord;

	public String getKeyWord() {
		return keyWord;
	}
	
	
	public List<VideoListEntity> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<VideoListEntity> searchList) {
		this.searchList = searchList;
	}

	public int initPage() {
		this.page = 1;
		return page;
	}

	public int getNextPage() {
		return ++page;
	}
	
	public void backPage(){
		page--;
	}

	public void setKeyWord(String q) {
		this.keyWord = q;
	}
}
