/*
 * Builds the list of tab pages for a video detail screen, each pairing a new fragment with a fixed
 * title. Callers choose pages by OR-ing the CONTENT_TYPE bit flags. The result keeps a fixed order
 * (introduction, cache, series, comment, desc), whatever order the flags were combined in.
 */
package com.calderel.media.player.fragment;

import android.support.v4.app.Fragment;

import com.calderel.video.module.VideoContentEntity;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager4Video {
	/**
	 * Each flag is a separate bit, so they combine with |; for example CACHE | SERIES is 0x110.
	 */
	public static final int CONTENT_TYPE_INTRODUCTION = 0x1;
	public static final int CONTENT_TYPE_CACHE = 0x10;
	public static final int CONTENT_TYPE_SERIES = 0x100;
	public static final int CONTENT_TYPE_COMMENT = 0x1000;
	public static final int CONTENT_TYPE_DESC = 0x10000;

	/**
	 * Plain holder pairing a page fragment with its tab title.
	 */
	public static class FragmentItem {
		public Fragment fragment;
		public String title;
	}

	/**
	 * Default set of three pages: introduction, cache and series.
	 */
	public static List<FragmentItem> createFragmentItems(
			VideoContentEntity content) {
		return createFragmentItems(content, CONTENT_TYPE_INTRODUCTION
				| CONTENT_TYPE_CACHE | CONTENT_TYPE_SERIES);
	}

	/**
	 * content is not read here, and each call creates fresh fragment instances. Example: CACHE |
	 * COMMENT (0x1010) yields two items, cache then comment, while 0 yields an empty list.
	 */
	public static List<FragmentItem> createFragmentItems(
			VideoContentEntity content, int types) {

		List<FragmentItem> fragments = new ArrayList<FragmentItem>();

		// Each flag is tested on its own, so bits that match no flag are ignored.
		if ((types & CONTENT_TYPE_INTRODUCTION) != 0) {
			DetailIntroducationFragment fDetailIntroduction = new DetailIntroducationFragment();
			FragmentItem item = new FragmentItem();
			item.fragment = fDetailIntroduction;
			item.title = "详情";
			fragments.add(item);
		}

		if ((types & CONTENT_TYPE_CACHE) != 0) {
			DetailCacheListFragment fDetailCache = new DetailCacheListFragment();
			FragmentItem item = new FragmentItem();
			item.fragment = fDetailCache;
			item.title = "缓存";
			fragments.add(item);
		}
		
		if ((types & CONTENT_TYPE_SERIES) != 0) {
			DetailSeriesListFragment fDetailSeriesList = new DetailSeriesListFragment();
			FragmentItem item = new FragmentItem();
			item.fragment = fDetailSeriesList;
			item.title = "选集";
			fragments.add(item);
		}

		if ((types & CONTENT_TYPE_COMMENT) != 0) {
			DetailCommentListFragment fDetailComment = new DetailCommentListFragment();
			FragmentItem item = new FragmentItem();
			item.fragment = fDetailComment;
			item.title = "评论";
			fragments.add(item);
		}

		if ((types & CONTENT_TYPE_DESC) != 0) {
			DetailSeriesDescFragment fDetailSeriesDesc = new DetailSeriesDescFragment();
			FragmentItem item = new FragmentItem();
			item.fragment = fDetailSeriesDesc;
			item.title = "剧情";
			fragments.add(item);
		}

		return fragments;
	}

}
