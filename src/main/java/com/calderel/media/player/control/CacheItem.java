/*
 * Plain holder for one episode row on the download pages: a position, a name, a source and three
 * flags. The flags are independent fields with no logic tying them together, so callers keep them
 * consistent. inCacheList has a setter but no getter here.
 */
package com.calderel.media.player.control;

/**
 * An episode as the download pages show it: its position, name and source, and whether it is queued or picked.
 */
public class CacheItem {

	private int position;
	private String name;
	private String from;
	private boolean top;
	private boolean inTaskList;
	private boolean inCacheList;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isInTaskList() {
		return inTaskList;
	}

	public void setInTaskList(boolean inTaskList) {
		this.inTaskList = inTaskList;
	}

	public void setInCacheList(boolean inCacheList) {
		this.inCacheList = inCacheList;
	}
}
