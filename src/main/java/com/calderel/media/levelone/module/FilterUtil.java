/*
 * Builds a hidden vertical panel of three rows of text options, adds it to the given parent and
 * keeps one shared Filter. Clicking an option writes its value into that row's field and
 * highlights the option. It then passes the same Filter object to the listener, so the listener
 * sees all three current choices. show and hide only change the panel's visibility.
 */
package com.calderel.media.levelone.module;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The filter panel over a category list: year, genre and area rows for the mode (0 films, 1
 * series, 2 cartoons). "全部" is no filter, sent as "".
 */
public class FilterUtil {

	private static final String ALL = "全部";
	private static final String[] YEARS = { ALL, "2014", "2013", "2012", "2011" };
	/**
	 * Indexed by mode through GENRES[mode], so a mode other than 0, 1 or 2 makes the constructor
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[][] GENRES = { { ALL, "动作", "喜剧", "爱情", "科幻" }, { ALL, "都市", "古装", "家庭" },
			{ ALL, "热血", "冒险" } };
	private static final String[] AREAS = { ALL, "大陆", "香港", "美国", "韩国" };

	/** The choice made: "" for all. */
	public static class Filter {
		public String year = "";
		public String type = "";
		public String areo = "";
	}

	public interface OnItemSelectedListener {
		void onItemSelected(Filter filter);
	}

	private final LinearLayout panel;
	private final Filter filter = new Filter();
	private OnItemSelectedListener listener;

	public FilterUtil(ViewGroup parent, LayoutInflater inflater, int mode) {
		panel = new LinearLayout(parent.getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setVisibility(View.GONE);
		addRow(YEARS, 0);
		addRow(GENRES[mode], 1);
		addRow(AREAS, 2);
		parent.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * kind picks the Filter field: 0 sets year, 1 sets type, and any other value sets areo.
	 */
	private void addRow(final String[] choices, final int kind) {
		final LinearLayout row = new LinearLayout(panel.getContext());
		for (final String choice : choices) {
			TextView option = new TextView(panel.getContext());
			option.setText(choice);
			option.setPadding(16, 12, 16, 12);
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing "全部" stores "". For example, year "2013" followed by 全部 resets year
					// to "".
					String value = ALL.equals(choice) ? "" : choice;
					if (kind == 0) {
						filter.year = value;
					} else if (kind == 1) {
						filter.type = value;
					} else {
						filter.areo = value;
					}
					select(row, v);
					if (listener != null) {
						listener.onItemSelected(filter);
					}
				}
			});
			row.addView(option);
		}
		// Each row starts with its first option, 全部, highlighted, which matches the Filter's ""
		// defaults. The listener is not called here.
		select(row, row.getChildAt(0));
		panel.addView(row);
	}

	private static void select(LinearLayout row, View chosen) {
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView option = (TextView) row.getChildAt(i);
			option.setSelected(option == chosen);
			option.setTextColor(option == chosen ? Color.rgb(2, 119, 189) : Color.DKGRAY);
		}
	}

	public boolean isShow() {
		return panel.getVisibility() == View.VISIBLE;
	}

	public void show() {
		panel.setVisibility(View.VISIBLE);
	}

	public void hide() {
		panel.setVisibility(View.GONE);
	}

	/**
	 * Returns the live object, not a copy, so later clicks change what the caller holds.
	 */
	public Filter getFilter() {
		return filter;
	}

	public void setItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}
}
