/*
 * Lays the children out side by side, each exactly the group's size, and shows one of them by
 * scrolling the group to index times width. A drag scrolls by hand within the strip's bounds; on
 * release the Scroller animates to the chosen screen, and computeScroll advances that animation
 * each frame. currentScreen is the state that setScreen and layout share, so a relayout snaps back
 * to it unless an animation is still running.
 */
package com.calderel.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Children side by side, one screen each; a horizontal drag or setScreen moves between them.
 */
public class ViewDragableSpace extends ViewGroup {

	private final Scroller scroller;
	private int currentScreen;
	private float downX;
	/**
	 * The scroll offset at ACTION_DOWN, so a drag moves relative to where it began instead of
	 * adding up deltas.
	 */
	private int downScroll;
	private boolean dragging;
	private OnViewChangedListener listener;

	public interface OnViewChangedListener {
		void onViewChanged(int viewIndex);
	}

	public ViewDragableSpace(Context context) {
		this(context, null);
	}

	public ViewDragableSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnViewChangedListener(OnViewChangedListener listener) {
		this.listener = listener;
	}

	public void setScreen(int index) {
		setScreen(index, 0);
	}

	public void setScreen(int index, int duration) {
		// The index is clamped to the children: 5 with 3 children gives 2, and with no children
		// the result is 0.
		currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		// Measured from the current scroll, so an animation that starts in the middle of a drag
		// ends exactly on the screen's left edge.
		int dx = currentScreen * getWidth() - getScrollX();
		if (duration > 0) {
			scroller.startScroll(getScrollX(), 0, dx, 0, duration);
			invalidate();
		} else {
			scrollTo(currentScreen * getWidth(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A running animation is not cut short by layout; otherwise the group lines up again with
		// currentScreen at the new width.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// postInvalidate keeps frames coming until computeScrollOffset reports that the
			// animation is over.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downScroll = getScrollX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScroll = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left scrolls right; the offset is clamped to 0..(count-1)*width,
			// so a drag never shows space past the first or last child.
			scrollTo(Math.max(0, Math.min(downScroll + (int) (downX - ev.getX()),
					(getChildCount() - 1) * getWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = downX - ev.getX();
			int target = currentScreen;
			// A release more than a quarter width from the down point moves one screen, e.g. more
			// than 120 px at width 480; a longer swipe still moves only one.
			if (Math.abs(dx) > getWidth() / 4) {
				target += dx > 0 ? 1 : -1;
			}
			target = Math.max(0, Math.min(target, getChildCount() - 1));
			setScreen(target, 200);
			// The listener hears the target even when it is the same as the current screen.
			if (listener != null) {
				listener.onViewChanged(target);
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
