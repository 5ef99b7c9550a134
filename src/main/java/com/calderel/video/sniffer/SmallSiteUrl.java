/*
 * A plain holder: setPlayUrls stores the caller's list itself and getPlayUrls hands back that same
 * list, so later edits to it show through the getter.
 */
package com.calderel.video.sniffer;

import com.calderel.video.util.Turple;

import java.util.List;

/**
 * A small site's play addresses: (refer, url) pairs in album order.
 */
public class SmallSiteUrl {

	private List<Turple<String, String>> playUrls;
	private boolean snifferType;

	public List<Turple<String, String>> getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(List<Turple<String, String>> playUrls) {
		this.playUrls = playUrls;
	}

	public void setSnifferType(boolean snifferType) {
		this.snifferType = snifferType;
	}
}
