/*
 * Tracks each gesture from its down point. On every move, it bars the parent from intercepting
 * while horizontal travel since the down point exceeds vertical travel.
 */
package com.calderel.media.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The carousel header: while its ViewPager is dragged sideways, the list around it may not
 * take the touch; a vertical drag stays the list's.
 */
public class MyLayout extends FrameLayout {

	private ViewPager childViewPager;
	private float downX;
	private float downY;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild_viewpager(ViewPager viewPager) {
		childViewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a set pager or a parent, events pass through unchanged.
		if (childViewPager != null && getParent() != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Recomputed on each move: dx 30 with dy 10 blocks the parent, and a later dx 30
				// with dy 40 lets it intercept again.
				getParent().requestDisallowInterceptTouchEvent(
						Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY));
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
