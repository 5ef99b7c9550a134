/*
 * Live channel record whose text getters never return null. Identity rests on updatetime alone:
 * two channels updated at the same moment are equal, whatever their names or addresses.
 */
package com.calderel.video.module;

/**
 * A live channel. Absent texts read as "".
 */
public class LiveEntity {

	private String id;
	private String catid;
	private String name;
	private String liveUrl;
	private String liveThumb;
	private long updatetime;

	public String getId() {
		return id == null ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid == null ? "" : catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLiveUrl() {
		return liveUrl == null ? "" : liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getLiveThumb() {
		return liveThumb == null ? "" : liveThumb;
	}

	public void setLiveThumb(String liveThumb) {
		this.liveThumb = liveThumb;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	/** Equal when updated at the same time, as VideoListEntity. */
	@Override
	public boolean equals(Object o) {
		// Ignores the id, name and addresses; an instance of a subclass also passes the instanceof
		// test.
		return o instanceof LiveEntity && ((LiveEntity) o).updatetime == updatetime;
	}

	@Override
	public int hashCode() {
		// Folds the long into an int as Long.hashCode does: 0x100000001 xor 1 is 0x100000000,
		// whose low 32 bits are 0.
		return (int) (updatetime ^ (updatetime >>> 32));
	}
}
