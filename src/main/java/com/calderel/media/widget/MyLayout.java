package com.calderel.media.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The carousel header: while its ViewPager is dragged, the list around it may not take the
 * touch.
 */
public class MyLayout extends FrameLayout {

	private ViewPager childViewPager;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild_viewpager(ViewPager viewPager) {
		childViewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (childViewPager != null && getParent() != null) {
			int action = ev.getAction();
			getParent().requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
