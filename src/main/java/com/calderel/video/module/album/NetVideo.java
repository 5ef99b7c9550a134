/*
 * Video with a refer, a special id and a kind number; equality and hashing use the refer only.
 */
package com.calderel.video.module.album;

/**
 * A network video of an album. The refer identifies it; type 1 is a small site (p2p), 2 a big
 * site.
 */
public class NetVideo extends Video {

	private String refer;
	private String specialID;
	private int type;

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public String getSpecialID() {
		return specialID;
	}

	public void setSpecialID(String specialID) {
		this.specialID = specialID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		// A video with a null refer is never equal to anything, not even itself.
		return o instanceof NetVideo && refer != null && refer.equals(((NetVideo) o).refer);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal refers give equal hashes, and a null refer hashes to 0.
		return refer == null ? 0 : refer.hashCode();
	}
}
