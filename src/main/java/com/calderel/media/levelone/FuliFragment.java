/*
 * Shows VideoListEntity rows in a pull-to-refresh list. Stored rows load first, then the network
 * is asked for pages of 20. The view tree is built once in onCreateView and kept. Setup that needs
 * the adapter runs 500 ms later through messageProxy. The public callback methods read
 * mControl.getVideoListEntity() and update the adapter, the loading animation and the load-more
 * footer. The isRefresh flag is shared by all load paths and keeps a second load from starting
 * while one is running.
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
import com.calderel.media.levelone.adapter.VideoListEntityAdapter2;
import com.calderel.media.levelone.control.LevelOneControl;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.ToastUtil;

import java.util.List;

public class FuliFragment extends BaseFragment<LevelOneControl> implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2{
	
    private Logger logger = new Logger("VideoListFragment");
	
	
	/**
	 * Kept after the first inflation, so the list and its loaded rows survive when the fragment's
	 * view is destroyed and rebuilt.
	 */
	private ViewGroup root_view;
	private VideoListEntityAdapter2 mAdapter;
	private PullToRefreshListView channel_port_gv;
	private ListView mGridView;
	private LayoutInflater mInflater;
	private LinearLayout filter_wrapper;
	private View loadingLayout;
	private TextView title;
	/**
	 * Held so onDestroy can cancel the delayed setup if it has not run yet.
	 */
	private Runnable delayRunnable;
	/**
	 * True while a network refresh or load-more is under way; it blocks scroll-triggered load-more
	 * and the refresh in onHiddenChanged. Only the cancel callback and the three load-more
	 * callbacks set it back to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Footer row shown under the list while a load-more request runs.
	 */
	private RelativeLayout mRefreshLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        logger.d("onCreate");
	}

	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    logger.d("onCreateView");
	    // Only the first call builds the view; later calls reuse root_view.
	    if (root_view == null) {
	    	initImageFetcher();
	    	// Stored before initView, which inflates the footer with it.
	    	mInflater = inflater;
	    	root_view  = (ViewGroup)mInflater.inflate(R.layout.activity_video_channel_layout, null);
	    	initDataFromIntent();
	    	initView();
	    	setListener();
	    	initHeader();
	    	// Until the delayed initData runs, mAdapter is null, which the null checks in the
	    	// scroll and list callbacks rely on.
	    	delaymethod();
	    	showProgressDialog();
	    }else {
	    	// A view can have only one parent, so the kept view is detached from its old container
	    	// before being returned; otherwise adding it again throws IllegalStateException.
	    	if (root_view.getParent() != null)
	    		((ViewGroup) root_view.getParent()).removeView(root_view);
	    	logger.d("onCreateView   className = "+(root_view.getClass().getSimpleName()) + "count = "+root_view.getChildCount());
		}
		return root_view;
	}

	private void initImageFetcher() {
	}

	
	
	private void delaymethod() {
		 delayRunnable = new Runnable() {
				
				@Override
				public void run() {
				initData();
					
				}
			};
		messageProxy.postRunnableDelay(delayRunnable, 500);
	}
	
	public void onResume() {
		super.onResume();
		logger.d("onResume()");
		if(mAdapter !=null ){
			mAdapter.notifyDataSetChanged();
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		logger.d("onAttach()");
	};

	public void onPause() {
		super.onPause();
	};

	@Override
	public void onStop( ) {
		super.onStop();
	    logger.d("onStop");
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	    logger.d("onDetach");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	    // title is set by initHeader during the first onCreateView.
	    logger.d("onDestroyView " + title.getText());
	}

	@Override
	public void onDestroy( ) {
		super.onDestroy();
		// Stops initData from running if the fragment is destroyed within the 500 ms delay.
		messageProxy.removeRunnable(delayRunnable);
        logger.d("onDestroy");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.d("onHiddenChanged");
		// Runs only when the fragment becomes visible with no load running. PagerRefrshTimeManager
		// returns true once more than five minutes (300000 ms) have passed since the last time it
		// recorded for this fragment. Its first call only records the time, so the first show
		// never refreshes here.
		if(!hidden && !isRefresh){
			if(PagerRefrshTimeManager.getInstance().getIsOutTimeGetData(this)){
				// Shows the pull header spinning, as if the user had pulled; onRefreshComplete in
				// a later callback closes it.
				channel_port_gv.setRefreshing(true);
				this.getRefreshData();
			}
		}
	}

	private void initDataFromIntent() {
		String catid = getActivity().getIntent().getStringExtra("catid");
		// The controller gets every intent extra plus "catid" before any data is requested.
		mControl.initData(getActivity().getIntent().getExtras(), catid);
	
	}

	private void initView() {
		channel_port_gv = (PullToRefreshListView) root_view.findViewById(R.id.channel_port_gv);
		mGridView = channel_port_gv.getRefreshableView();
		loadingLayout =  root_view.findViewById(R.id.loading_layout);
		mRefreshLayout = (RelativeLayout) mInflater.inflate(R.layout.pull_to_refresh_footer, null);
	}
	
	private void initHeader() {
		filter_wrapper = (LinearLayout)root_view.findViewById(R.id.filter_wrapper);
		filter_wrapper.setVisibility(View.INVISIBLE);
		title = (TextView)root_view.findViewById(R.id.sub_title);
		title.setText("福利");
	}

	private void setListener() {
		channel_port_gv.setOnRefreshListener(this);
		channel_port_gv.setOnScrollListener(this);
		
	}
	
	private void initData(){
		// The adapter is created here rather than in onCreateView, so mAdapter stays null for the
		// first 500 ms.
		mAdapter = new VideoListEntityAdapter2(getActivity(),ImageLoader.getInstance());
		mGridView.setAdapter(mAdapter);
		// getVideoChannelsFromDBAsynCallBack then shows the stored rows and starts a network
		// refresh.
		mControl.getVideoListEntityFromDb();
	}

	private void getRefreshData() {
		isRefresh = true;
		mControl.getVideoListEntityAsyn(20, "", "", "");
		channel_port_gv.updatePullTimeLabel(this);
	}

	private void getMoreData() {
		isRefresh = true;
		mControl.getMoreVideoListEntityAsyn(20, "", "", "");
		if(!mRefreshLayout.isShown()){
			mRefreshLayout.setVisibility(View.VISIBLE);
		}
		// The footer is added on every call; isRefresh keeps scrolling from calling this again
		// until a load-more callback removes it.
		channel_port_gv.addFooterView(mRefreshLayout);
		
	}
	private void showProgressDialog() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The ImageView's drawable must be an AnimationDrawable or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable(); 
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
	}
	private void dismissProgressDialog() {
		AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable(); 
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	
	public void onPullDownToRefresh() {
		getRefreshData();
	}

	
	/**
	 * Pull-up does nothing; more rows come from onScrollStateChanged instead.
	 */
	public void onPullUpToRefresh() {
		
	}

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Before the delayed setup there is no adapter and nothing to page.
		if(mAdapter == null) return;
		int position = mGridView.getLastVisiblePosition();
		// Load-more fires once the last visible position reaches the item count divided by
		// three, rounded down. With 20 items that is position 6; with 40 it is 13.
		if(!isRefresh && position >= (int)Math.floor(mAdapter.getData().size()/3.0)){
			// Set before getMoreData so a second scroll event cannot fire another load.
			isRefresh = true;
			getMoreData();
		}
		logger.d("position="+position+", ceil="+(int)Math.ceil(mAdapter.getData().size()/3.0)+",size="+mAdapter.getData().size());

	}

	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void getVideoChannelsAsynCallBack() {
		// A pull before the delayed setup has no adapter yet: the setup shows the saved rows.
		if(mAdapter == null) return;
		List<VideoListEntity> list = mControl.getVideoListEntity();
		// Replaces the whole list instead of appending, so a refresh drops rows added by earlier
		// load-more pages.
		mAdapter.getData().clear();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		dismissProgressDialog();
	}

	public void getVideoChannelsFromDBAsynCallBack() {
		// Stored rows are shown only if there are some; with none, the loading animation stays up.
		if(mControl.getVideoListEntity() != null && mControl.getVideoListEntity().size() !=0){
			getVideoChannelsAsynCallBack();
		}
		// A network refresh starts in every case.
		getRefreshData();
	}

	public void getVideoChannelsAsynCallBackException() {
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		dismissProgressDialog();
	}

	public void getVideoChannelAsynCallBackRefingCancel() {
		// Clearing the flag lets scrolling and onHiddenChanged start loads again.
		isRefresh = false;
		if(channel_port_gv.isRefreshing()){
			channel_port_gv.onRefreshComplete();
		}
	}

	public void getMoreListEntitiesAsynCallBack() {
		isRefresh = false;
		if(channel_port_gv.isRefreshing()){
			channel_port_gv.onRefreshComplete();
		}
		List<VideoListEntity> list = mControl.getVideoListEntity();
		// Appends the new page to the rows already shown.
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		// Removes the footer that getMoreData added.
		channel_port_gv.removeFooterView(mRefreshLayout);
		
	}

	public void getMoreListEntitiesAsynCallBackNoMore() {
		// Clearing isRefresh lets a later scroll try load-more again.
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}

	public void getMoreListEntitiesAsynCallBackException() {
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}

}
