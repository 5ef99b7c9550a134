/*
 * Shows a pull-to-refresh list of video entries under a fixed title, with the filter bar hidden.
 * The first onCreateView inflates and caches the view, passes the intent's extras and catid to the
 * control, and posts a task that runs 500 ms later to create the adapter and request stored rows.
 * The public callbacks then copy the control's current list into the adapter: full loads replace
 * the rows and page loads append to them. One isRefresh flag covers every load path and stops a
 * second refresh or page request while one is still pending.
 */
package com.calderel.media.levelone;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.media.BaseFragment;
import com.calderel.media.levelone.adapter.VideoListTwoAdapter;
import com.calderel.media.levelone.control.LevelOneControl;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.ToastUtil;

import java.util.List;

public class EntertainmentFragment extends BaseFragment<LevelOneControl>
		implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {
	private Logger logger = new Logger("VideoListFragment");
	private VideoListTwoAdapter mAdapter;
	private PullToRefreshListView channel_port_gv;
	private LinearLayout filter_wrapper;
	private TextView title;
	private ViewGroup root_view;
	private RelativeLayout mRefreshLayout;
	private LayoutInflater mInflater;
	private View loadingLayout;
	private ListView mGridView;
	/**
	 * Set at the start of every refresh or page request; only the cancel, more, no-more and
	 * more-error callbacks reset it, while the full-load, DB and full-load-error callbacks leave
	 * it true.
	 */
	private boolean isRefresh = false;
	/**
	 * Held so that onDestroy can take back the delayed setup if it has not run yet.
	 */
	private Runnable delayRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("onCreateView");
		// Built once per instance; later calls return the same view so the list and its rows
		// survive view recreation.
		if (root_view == null) {
			initImageFetcher();
			mInflater = inflater;
			root_view = (ViewGroup) mInflater.inflate(
					R.layout.activity_video_channel_layout, null);
			// Order matters: initView must look up the list before setListener and initHeader use
			// it, and showProgressDialog relies on the loadingLayout that initView finds.
			initDataFromIntent();
			initView();
			setListener();
			initHeader();
			delaymethod();
			showProgressDialog();
		} else {
			// The cached view may still belong to the old parent, and Android will not add a view
			// that already has one, so it is removed first.
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
				parent.removeView(root_view);
			logger.d("onCreateView   className = "
					+ root_view.getClass().getSimpleName() + "count = "
					+ root_view.getChildCount());
		}

		return root_view;
	}

	private void initImageFetcher() {
	}

	private void delaymethod() {
		this.delayRunnable = new Runnable() {

			@Override
			public void run() {
				initData();
			}
		};
		// initData runs 500 ms later, so mAdapter stays null until then and the null checks below
		// cover that gap.
		messageProxy.postRunnableDelay(delayRunnable, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		logger.d("onResume()");
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		logger.d("onAttach()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		logger.d("onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		logger.d("onDetach");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logger.d("onDestroyView " + title.getText());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		messageProxy.removeRunnable(delayRunnable);
		logger.d("onDestroy");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.d("onHiddenChanged");
		// Refreshes on becoming visible only if nothing is pending and the time manager's check
		// for this fragment returns true, and shows the pull spinner before requesting.
		if (!hidden && !isRefresh) {
			if (PagerRefrshTimeManager.getInstance().getIsOutTimeGetData(this)) {
				channel_port_gv.setRefreshing(true);
				getRefreshData();
			}
		}
	}

	private void initDataFromIntent() {
		String catid = getActivity().getIntent().getStringExtra("catid");
		mControl.initData(getActivity().getIntent().getExtras(), catid);
	}

	private void initView() {
		channel_port_gv = (PullToRefreshListView) root_view
				.findViewById(R.id.channel_port_gv);
		mGridView = channel_port_gv.getRefreshableView();
		loadingLayout = root_view.findViewById(R.id.loading_layout);
		// Inflated once; getMoreData adds this footer and each more callback removes it.
		mRefreshLayout = (RelativeLayout) mInflater.inflate(
				R.layout.pull_to_refresh_footer, null);
	}

	private void initHeader() {
		filter_wrapper = (LinearLayout) root_view
				.findViewById(R.id.filter_wrapper);
		filter_wrapper.setVisibility(View.INVISIBLE);
		title = (TextView) root_view.findViewById(R.id.sub_title);
		title.setText("娱乐");
	}

	private void setListener() {
		channel_port_gv.setOnRefreshListener(this);
		channel_port_gv.setOnScrollListener(this);
	}

	/**
	 * The adapter is set on the list before the stored-data query, so the DB callback can fill it.
	 */
	private void initData() {
		mAdapter = new VideoListTwoAdapter(getActivity(),
				ImageLoader.getInstance());
		mGridView.setAdapter(mAdapter);
		mControl.getVideoListEntityFromDb();
	}

	private void getRefreshData() {
		isRefresh = true;
		// Requests 20 entries with three empty string arguments, then refreshes the pull-time
		// label.
		mControl.getVideoListEntityAsyn(20, "", "", "");
		channel_port_gv.updatePullTimeLabel(this);
	}

	/**
	 * Requests the next 20 entries and makes sure the footer is visible before adding it under the
	 * list.
	 */
	private void getMoreData() {
		isRefresh = true;
		mControl.getMoreVideoListEntityAsyn(20, "", "", "");
		if (!mRefreshLayout.isShown()) {
			mRefreshLayout.setVisibility(View.VISIBLE);
		}
		channel_port_gv.addFooterView(mRefreshLayout);
	}

	private void showProgressDialog() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The iv image must hold an AnimationDrawable or the cast throws; start is skipped if the
		// animation is already running.
		AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout
				.findViewById(R.id.iv)).getDrawable();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	private void dismissProgressDialog() {
		AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout
				.findViewById(R.id.iv)).getDrawable();
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPullDownToRefresh() {
		getRefreshData();
	}

	@Override
	public void onPullUpToRefresh() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Before the delayed setup there is no adapter and nothing to page.
		if (mAdapter == null)
			return;
		int position = mGridView.getLastVisiblePosition();
		if (!isRefresh) {
			// Load-more fires when the last visible position is at or past half the list size
			// at a scroll-state change. For 20 items that is position 10, and 21 items give 10
			// as well through integer division.
			if (position >= mAdapter.getData().size() / 2) {
				isRefresh = true;
				getMoreData();
			}
		}
		logger.d("position=" + position + ", ceil="
				+ (int) Math.ceil(mAdapter.getData().size() / 3.0) + ",size="
				+ mAdapter.getData().size());
	}

	public void getVideoChannelsAsynCallBack() {
		// A pull before the delayed setup has no adapter yet: the setup shows the saved rows.
		if (mAdapter == null)
			return;
		List<VideoListEntity> list = mControl.getVideoListEntity();
		// The shown rows are cleared and refilled from the control, so a full load replaces
		// everything; then the loading overlay goes away.
		mAdapter.getData().clear();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		dismissProgressDialog();
	}

	public void getVideoChannelsFromDBAsynCallBack() {
		// Stored rows, if any, are shown right away; a network refresh of 20 entries follows in
		// every case, so an empty store still gets a load.
		if (mControl.getVideoListEntity() != null
				&& mControl.getVideoListEntity().size() != 0) {
			getVideoChannelsAsynCallBack();
		}
		getRefreshData();
	}

	public void getVideoChannelsAsynCallBackException() {
		// Shows a fixed toast and hides the loading overlay; the pending flag is left unchanged.
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		dismissProgressDialog();
	}

	public void getVideoChannelAsynCallBackRefingCancel() {
		// Ends a pending load without changing rows: the flag is cleared and the pull spinner
		// stopped if it is showing.
		isRefresh = false;
		if (channel_port_gv.isRefreshing()) {
			channel_port_gv.onRefreshComplete();
		}
	}

	public void getMoreListEntitiesAsynCallBack() {
		isRefresh = false;
		if (channel_port_gv.isRefreshing()) {
			channel_port_gv.onRefreshComplete();
		}
		// The control's current list is added after the existing rows, then the footer comes off.
		List<VideoListEntity> list = mControl.getVideoListEntity();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		channel_port_gv.removeFooterView(mRefreshLayout);
	}

	public void getMoreListEntitiesAsynCallBackNoMore() {
		// Clears the pending flag, shows a fixed toast and removes the footer; the rows stay as
		// they were.
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}

	public void getMoreListEntitiesAsynCallBackException() {
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
