/*
 * Shows a pull-to-refresh list of live entries and follows the same flow as the video list,
 * without a filter. onCreateView inflates the layout once and reuses it later, then posts a setup
 * step that runs 500 ms later to create the adapter and ask the control for saved rows. The
 * database callback shows any saved rows and then always starts a network refresh. The control
 * calls the public callbacks to replace or append rows. The isRefresh flag stops scroll paging
 * from starting while a request is running.
 */
package com.calderel.media.levelone;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.media.BaseFragment;
import com.calderel.media.levelone.adapter.LiveListEntityAdapter;
import com.calderel.media.levelone.control.LevelOneControl;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.util.ToastUtil;

import java.util.List;

public class VideoLiveFragment extends BaseFragment<LevelOneControl> implements View.OnClickListener, AbsListView.OnScrollListener ,PullToRefreshBase.OnRefreshListener2{
	
	private LiveListEntityAdapter mAdapter;
	private Logger logger=new Logger("VideoChannelActivity");
	private ListView mGridView;
	private PullToRefreshListView channel_port_gv;
	private LayoutInflater mInflater;
	private ViewGroup root_view;
	/**
	 * Set true when a refresh or page request is sent, and cleared by the cancel callback and by
	 * each of the paging callbacks. While it is true, scrolling starts no further paging.
	 */
	private boolean isRefresh = false;
	private RelativeLayout mRefreshLayout;
	private Runnable delayRunnable; 
	private View loadingLayout;
	private static final String TAG = VideoListFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call builds the view. Later calls detach the cached view from its old parent
		// so it can be added again, because a view can have only one parent.
		if (root_view == null) {
			mInflater = inflater;
			//initialize
			root_view = (ViewGroup) mInflater.inflate(R.layout.activity_live_layout, null);
			// The intent extras go to the control first. initView must come before initHeader,
			// setListener and showProgressDialog, because they use the views it finds.
			initDataFromIntent();
			initView();
			initHeader();
			setListener();
			delaymethod();
			showProgressDialog();
			
		} else {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
				parent.removeView(root_view);
		}
		return root_view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	

	private void  initDataFromIntent(){
		String catid = getActivity().getIntent().getStringExtra("catid");
		mControl.initData(getActivity().getIntent().getExtras(),catid);
	}
	
	private void initView(){
		channel_port_gv = (PullToRefreshListView)root_view.findViewById(R.id.channel_port_gv);
		mGridView = channel_port_gv.getRefreshableView();
		loadingLayout = root_view.findViewById(R.id.loading_layout);
		mRefreshLayout = (RelativeLayout)mInflater.inflate(R.layout.pull_to_refresh_footer, null);
	}
	
	private void initHeader(){
		TextView title=(TextView)root_view.findViewById(R.id.sub_title);
		title.setText("直播");
		// INVISIBLE hides the filter control but keeps its space, so the header layout does not
		// shift for the live list.
		root_view.findViewById(R.id.filter_wrapper).setVisibility(View.INVISIBLE);
	}
	
	private void setListener(){
		channel_port_gv.setOnRefreshListener(this);
		channel_port_gv.setOnScrollListener(this);
	}
	
	private void initData(){
		mAdapter = new LiveListEntityAdapter(getActivity(),ImageLoader.getInstance());
		mGridView.setAdapter(mAdapter);
		mControl.getLiveListEntityFromDb();
	}
	
	private void delaymethod() {   
		delayRunnable = new Runnable() {   
			public void run() {
				initData();   
			}   
		 };
		 // Until this runs, mAdapter is null. The null checks in the scroll handler and
		 // getLiveListEntityAsynCallBack cover that window.
		 messageProxy.postRunnableDelay(delayRunnable, 500);   
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
	
	private void getRefreshData(){
		isRefresh = true;
		// The result arrives in getLiveListEntityAsynCallBack.
		mControl.getLiveListEntityAsyn();
		channel_port_gv.updatePullTimeLabel(this);
	}
	
	private void getMoreData(){
		isRefresh = true;
		// The result arrives in getMoreLiveListEntityAsynCallBack, or in the no-more or error
		// callback. Each of them removes the footer added below.
		mControl.getMoreLiveListEntityAsyn();
		if(!mRefreshLayout.isShown()){
			mRefreshLayout.setVisibility(View.VISIBLE);			
		}
		channel_port_gv.addFooterView(mRefreshLayout);
	}
	

private void showProgressDialog(){
		
		loadingLayout.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) loadingLayout.findViewById(R.id.iv);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
		
	}
	
	private void dismissProgressDialog(){
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPullDownToRefresh() {
		getRefreshData();	
	}

	/**
	 * Paging is driven by the scroll state, not by pulling up.
	 */
	@Override
	public void onPullUpToRefresh() {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Before the delayed setup there is no adapter and nothing to page.
		if(mAdapter == null) return;
		int position = mGridView.getLastVisiblePosition();
		// Paging fires once the last visible position reaches size / 2 under integer division.
		// For example, 20 or 21 items both trigger from position 10 on.
		if(!isRefresh && position >= (int)(mAdapter.getData().size()/2)){
			isRefresh = true;
			getMoreData();
		}
	}
	

	public void getLiveListFromDBAsynCallBack(){
		// Saved rows are shown only if there are any. A network refresh then always starts, so
		// cached rows stay visible until fresh ones replace them.
		if(((LevelOneControl)mControl).getLiveListEntites()!= null && ((LevelOneControl)mControl).getLiveListEntites().size()!=0){
			getLiveListEntityAsynCallBack();
		}
		getRefreshData();
	}
	
	public void getLiveListEntityAsynCallBack(){
		Log.d(TAG, "getLiveListEntityAsynCallBack");
		// A pull before the delayed setup has no adapter yet: the setup shows the saved rows.
		if(mAdapter == null) return;
		List<LiveEntity> list =((LevelOneControl)mControl).getLiveListEntites();
		// Replaces the whole list with the control's current list.
		mAdapter.getData().clear();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		dismissProgressDialog();
	}
	
	public void getLiveListEntityAsynCallBackError(){	
		Log.d(TAG, "getLiveListEntityAsynCallBackError");
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		dismissProgressDialog();
	}

	public void getVideoChannelAsynCallBackRefingCancel(){
		// Clears isRefresh and closes the pull header's spinner if it is showing.
		isRefresh = false;
		if(channel_port_gv.isRefreshing()){
			channel_port_gv.onRefreshComplete();
		}
	}
	
	public void getMoreLiveListEntityAsynCallBack(){
		Log.d(TAG, "getMoreLiveListEntityAsynCallBack");
		// Does the same work as getVideoChannelAsynCallBackRefingCancel, then appends whatever the
		// control's list holds.
		isRefresh = false;
		if(channel_port_gv.isRefreshing()){
			channel_port_gv.onRefreshComplete();
		}
		List<LiveEntity> list =((LevelOneControl)mControl).getLiveListEntites();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
	
	public void getMoreLiveListEntityAsynCallBackNoMore(){
		// Clearing the flag lets the next scroll try to page again.
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
	
	public void getMoreLiveListEntityAsynCallBackError(){
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
}
