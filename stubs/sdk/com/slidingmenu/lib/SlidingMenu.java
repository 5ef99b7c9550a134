/*
 * Stand-in for the SlidingMenu library: a small working sliding-menu view. Its first child is
 * the left menu, its second the content; setSecondaryMenu adds the right menu. Showing a menu
 * slides the content aside to uncover it; showContent slides it back.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final float MENU_WIDTH = 0.8f;

	private View menu;
	private View secondaryMenu;
	private View content;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		content = getChildAt(1);
		menu.setVisibility(GONE);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = view;
		secondaryMenu.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = (int) ((1 - MENU_WIDTH) * getResources().getDisplayMetrics().widthPixels);
		addView(view, 1, params);
	}

	public void showMenu() {
		show(menu, MENU_WIDTH);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, -MENU_WIDTH);
	}

	public void showContent() {
		show(null, 0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || (secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE);
	}

	/**
	 * Menus switch and the content moves at once here, with no animation and no touch dragging,
	 * unlike the library, which scrolls them.
	 */
	private void show(View shown, float slide) {
		menu.setVisibility(shown == menu ? VISIBLE : GONE);
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(shown == secondaryMenu ? VISIBLE : GONE);
		}
		content.setTranslationX(slide * getResources().getDisplayMetrics().widthPixels);
	}
}
