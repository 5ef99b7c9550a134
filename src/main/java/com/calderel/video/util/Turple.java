/*
 * Both values are final and set once by the constructor; either may be null.
 */
package com.calderel.video.util;

/**
 * A pair of values.
 */
public class Turple<X, Y> {

	private final X x;
	private final Y y;

	public Turple(X x, Y y) {
		this.x = x;
		this.y = y;
	}

	public X getX() {
		return x;
	}

	public Y getY() {
		return y;
	}
}
