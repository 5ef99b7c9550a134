/*
 * Base record of one download, shared by the small and big site kinds, which differ only in
 * getType. Its state, downloaded and total fields are volatile, so each write is visible at once
 * to other threads that read the progress.
 */
package com.calderel.video.module;

import com.calderel.media.player.manager.UrlInterface;

/**
 * A download of one episode: its refer, name, the address to fetch (a site URL until resolved),
 * the file it goes to and its state.
 */
public abstract class Task implements UrlInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * The states run from 0 to 4 in this order. BufferPage uses them as indexes into its labels,
	 * so any new state needs a label there too.
	 */
	public static final int QUEUED = 0;
	public static final int RUNNING = 1;
	public static final int STOPPED = 2;
	public static final int DONE = 3;
	public static final int ERROR = 4;

	private String refer;
	private String name;
	private String url;
	private String path;
	private volatile int state = QUEUED;
	private volatile long downloaded;
	/**
	 * -1 means the size is not yet known; progress is shown only when the total is above 0.
	 */
	private volatile long total = -1;

	/** 1 a small site task, 2 a big site task, as TaskFactory makes them. */
	public abstract int getType();

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
