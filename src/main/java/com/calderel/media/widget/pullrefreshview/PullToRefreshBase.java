/*
 * Stacks a text header above a view made by the subclass. A downward drag that starts while that
 * view shows its top becomes a refresh. onInterceptTouchEvent takes the gesture once it has moved
 * more than 24 pixels down. onTouchEvent then shows the pull state and starts the refresh on a
 * release past 120 pixels, and callers end it with onRefreshComplete. The time label comes from a
 * static map shared by all instances.
 */
package com.calderel.media.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A view that refreshes when pulled down from its top: a header with the state and the time of
 * the last refresh, over the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Keyed by the owner's class name, so every page of one class shares one time; entries are
	 * never removed here.
	 */
	private static final Map<String, Long> lastRefresh = new HashMap<String, Long>();

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener2 onRefreshListener;
	private OnRootViewTouchEventListener onRootViewTouchEventListener;
	private boolean refreshing;
	/**
	 * -1 means the current gesture did not start at the top, so it cannot pull.
	 */
	private float downY = -1;
	private String timeLabel = "";

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	public interface OnRootViewTouchEventListener {
		void onBeforeRootViewTouch(MotionEvent event);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 16, 0, 16);
		header.setVisibility(GONE);
		// Called from this constructor before subclass field initializers run, so implementations
		// may rely only on their arguments.
		refreshableView = createRefreshableView(context, attrs);
		addHeader(header);
		// Weight 1 with zero height makes the view fill whatever space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the header above the refreshable view. */
	protected void addHeader(View header) {
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Whether the refreshable view shows its top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener = listener;
	}

	public void setOnRootViewTouchEventListener(OnRootViewTouchEventListener listener) {
		onRootViewTouchEventListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/** Shows the refreshing state; the listener is told only by a pull. */
	public void setRefreshing(boolean showHeader) {
		refreshing = true;
		header.setText("正在刷新..." + timeLabel);
		header.setVisibility(showHeader ? VISIBLE : GONE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** Records a refresh of the owner's page now, and labels the header with the one before. */
	public void updatePullTimeLabel(Object owner) {
		String key = owner.getClass().getName();
		// The first call for an owner class gives no label; later calls show the time of the
		// previous call, not of this one.
		Long last = lastRefresh.get(key);
		timeLabel = last == null ? ""
				: "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last));
		lastRefresh.put(key, System.currentTimeMillis());
		if (refreshing) {
			header.setText("正在刷新..." + timeLabel);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onRootViewTouchEventListener != null) {
			// Sees every event before any child does, including events a child then consumes.
			onRootViewTouchEventListener.onBeforeRootViewTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isReadyForPullDown() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && !refreshing
				&& ev.getY() - downY > 24) {
			// Thresholds are raw pixels, not dp: a pull of more than 24 pixels from the top takes
			// the gesture from the child.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				header.setVisibility(VISIBLE);
				// Past 120 pixels the text says releasing will refresh: a pull of 130 shows 松开刷新,
				// and one of 80 shows 下拉刷新.
				header.setText((ev.getY() - downY > 120 ? "松开刷新" : "下拉刷新") + timeLabel);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL counts like UP, so a cancelled pull past 120 pixels still starts a refresh,
			// while a shorter one hides the header.
			if (downY >= 0 && !refreshing && ev.getY() - downY > 120) {
				setRefreshing(true);
				if (onRefreshListener != null) {
					onRefreshListener.onPullDownToRefresh();
				}
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			downY = -1;
			return true;
		default:
			return true;
		}
	}
}
