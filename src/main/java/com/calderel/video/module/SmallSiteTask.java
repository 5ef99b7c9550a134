/*
 * A task whose type is 1, the small site kind.
 */
package com.calderel.video.module;

/** A download from a small site (p2p source). */
public class SmallSiteTask extends Task {

	private static final long serialVersionUID = 1L;

	@Override
	public int getType() {
		return 1;
	}
}
