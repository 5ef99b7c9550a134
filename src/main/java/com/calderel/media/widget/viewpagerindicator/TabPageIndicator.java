/*
 * Shows the pager's page titles as a horizontally scrolling row of TextViews and keeps that row in
 * step with the pager. setViewPager makes this view the pager's page-change listener, rebuilds one
 * tab per page, and marks the current page as selected. Tapping a tab moves the pager, and pager
 * events switch each tab's selected state. A caller's own listener is set on the indicator and
 * receives every event passed on from the pager.
 */
package com.calderel.media.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs with the pager's page titles; a tap opens that page, and the page shown is the
 * selected tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabs;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// The pager holds only one such listener, so other code must register through this
		// indicator's setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		tabs.removeAllViews();
		// The pager's adapter must be set before this call; the page count is read again on each
		// pass of the loop.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// These padding values are in pixels, not dp.
			tab.setPadding(24, 12, 24, 12);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		// Selects the tab for the pager's current page straight away, and also informs the outside
		// listener.
		onPageSelected(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
