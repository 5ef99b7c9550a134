/*
 * Holds an album, its platform name and a list size, and tells whether the name is one of a fixed
 * set of big platforms.
 */
package com.calderel.video.module;

import com.calderel.video.module.album.Album;

/**
 * 专辑可能的大平台信息封装
 */
public class AlbumPlatform {
	private String platformName;//平台名，如：youku
	private Album album;//专辑
	private int size;//当前列表的事件数目总数
	
	/**
	 * @return platformName
	 */
	public String getPlatformName() {
		return platformName;
	}
	/**
	 * @param platformName 要设置的 platformName
	 */
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	/**
	 * @return album
	 */
	public Album getAlbum() {
		return album;
	}
	/**
	 * @param album 要设置的 album
	 */
	public void setAlbum(Album album) {
		this.album = album;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isBigAlbumPlatform(){
		// A null name returns false before the equals calls below are reached.
		if(platformName==null) return false;
		// Matching is exact and case-sensitive, so "Youku" returns false while "youku" returns
		// true.
		if(platformName.equals("youku")||platformName.equals("tudou")
				||platformName.equals("tengxun")||platformName.equals("souhu")
				||platformName.equals("letv")||platformName.equals("funshion")){
			return true;
		}
		return false;
	}
}
