/*
 * Holds the given list of CacheItem rows by reference; it is null until set.
 */
package com.calderel.media.player.control;

import java.util.List;

/**
 * The episodes of the download pages.
 */
public class CacheModel {

	private List<CacheItem> cacheItems;

	public List<CacheItem> getCacheItems() {
		return cacheItems;
	}

	public void setCacheItems(List<CacheItem> cacheItems) {
		this.cacheItems = cacheItems;
	}
}
