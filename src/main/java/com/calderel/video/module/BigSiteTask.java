/*
 * A task whose type is 2, the big site kind.
 */
package com.calderel.video.module;

/** A download from a big video site. */
public class BigSiteTask extends Task {

	private static final long serialVersionUID = 1L;

	@Override
	public int getType() {
		return 2;
	}
}
