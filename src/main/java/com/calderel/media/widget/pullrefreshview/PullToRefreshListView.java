/*
 * Wraps a ListView for the pull-to-refresh base: the base gets the list from
 * createRefreshableView, places its header as the list's first, unselectable row, and asks
 * isReadyForPullDown whether a downward pull should start a refresh. Footers and the scroll
 * listener are handed straight to the inner list.
 */
package com.calderel.media.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Gives the list the platform's standard list id.
		listView.setId(android.R.id.list);
		return listView;
	}

	/** The header is the list's first item, so the rows start at position 1. */
	@Override
	protected void addHeader(View header) {
		// The header goes inside a FrameLayout wrapper, added with no data and as not selectable,
		// so the list does not treat it as a choosable row.
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header);
		getRefreshableView().addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// the header has no height while hidden, so the list may start at position 1
		ListView listView = getRefreshableView();
		// An empty list counts as being at the top; otherwise, for example, first visible position
		// 1 with that row's top at 0 lets the pull begin.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() <= 1 && listView.getChildAt(0).getTop() >= 0);
	}

	public void addFooterView(View footer) {
		getRefreshableView().addFooterView(footer);
	}

	public void removeFooterView(View footer) {
		getRefreshableView().removeFooterView(footer);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
