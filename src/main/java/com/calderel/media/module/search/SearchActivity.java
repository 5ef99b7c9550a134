/*
 * Shows search results from SearchControl in a list with a "更多" footer button. Pressing search
 * with a non-blank keyword asks the control for page 0, and the footer asks for the next page.
 * Results arrive through the CallBack methods, which read the control's current page. A new search
 * replaces the list, a further page is appended, and an empty page hides the footer.
 */
package com.calderel.media.module.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.calderel.media.module.search.control.SearchControl;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: a keyword box over the results; "更多" loads the next page.
 */
public class SearchActivity extends BaseActivity<SearchControl> implements View.OnClickListener {

	/**
	 * The adapter is given this list and shows it, so it is changed in place and
	 * notifyDataSetChanged redraws it.
	 */
	private final List<VideoListEntity> results = new ArrayList<VideoListEntity>();
	private SearchResultAdapter adapter;
	private EditText keyword;
	private Button more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		keyword = (EditText) findViewById(R.id.search_keyword);
		findViewById(R.id.search_button).setOnClickListener(this);
		more = new Button(this);
		more.setText("更多");
		// Hidden until the first results arrive, so the next page cannot be asked for before a
		// search.
		more.setVisibility(View.GONE);
		more.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.search_list);
		list.addFooterView(more);
		adapter = new SearchResultAdapter(this, results, ImageLoader.getInstance());
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the footer counts as the search button, and a blank keyword is
		// ignored.
		if (v == more) {
			mControl.getMoreSearchList();
		} else if (keyword.getText().toString().trim().length() > 0) {
			mControl.getSearchList(0, keyword.getText().toString().trim());
		}
	}

	public void getSearchListCallBack() {
		results.clear();
		results.addAll(mControl.getSearchList());
		// The footer is shown after every new search, even one that found nothing.
		more.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	public void getMoreSearchListCallBack() {
		List<VideoListEntity> page = mControl.getSearchList();
		// A null or empty page ends paging: the footer hides and a toast tells the user.
		if (page == null || page.isEmpty()) {
			more.setVisibility(View.GONE);
			ToastUtil.showMessage(this, "没有更多数据", Toast.LENGTH_SHORT);
			return;
		}
		results.addAll(page);
		adapter.notifyDataSetChanged();
	}

	public void getSearchListExceptionCallBack() {
		ToastUtil.showMessage(this, "网络异常", Toast.LENGTH_SHORT);
	}
}
