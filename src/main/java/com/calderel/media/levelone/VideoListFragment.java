/*
 * Shows a pull-to-refresh list of videos for the category whose "catid" extra is in the host
 * activity's intent, with a filter panel for some categories. onCreateView inflates the layout
 * once and reuses it later, then posts a setup step that runs 500 ms later: it creates the
 * adapter, asks the control for saved rows and builds the filter. The control reports back through
 * the public callback methods. The database callback shows any saved rows and then always starts a
 * network refresh. The refresh callback replaces the adapter's rows and the paging callback
 * appends to them. The isRefresh flag stops scroll paging from starting while a request is
 * running.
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
import com.calderel.media.levelone.module.FilterUtil;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.ToastUtil;

import java.util.List;

/**
 * The pull view, the header click target, the list scroll and the filter panel all report to this
 * fragment through the listener interfaces it implements.
 */
public class VideoListFragment extends BaseFragment<LevelOneControl> implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener, AbsListView.OnScrollListener,FilterUtil.OnItemSelectedListener{
	
	private VideoListEntityAdapter2 mAdapter;
	private Logger logger=new Logger("VideoListFragment");
	private ListView mGridView;
	private PullToRefreshListView channel_port_gv;
	private LayoutInflater mInflater;
	private View loadingLayout;
	private ViewGroup root_view;
	/**
	 * Set true whenever a refresh or page request is sent. While it is true, scrolling starts no
	 * paging and onHiddenChanged starts no refresh. It is cleared by
	 * getVideoChannelAsynCallBackRefingCancel and by the no-more and exception paging callbacks.
	 */
	private boolean isRefresh = false;
	private RelativeLayout more_channel_btn;
	private RelativeLayout mRefreshLayout;
	/**
	 * Kept in a field so onDestroy can remove the pending setup if it has not run yet.
	 */
	private Runnable delayRunnable;
	/**
	 * Null until the delayed setup runs, and it stays null for any catid other than "10", "18" or
	 * "12". Every use checks it for null first.
	 */
	private FilterUtil filterUtil;
	private TextView title;
	private ViewGroup subtitle;
	private LinearLayout filter_wrapper;
	private RelativeLayout channel_body;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("onCreateView");
		// A fragment's view can be recreated while the fragment lives on, so the first call builds
		// the view and later calls reuse it. A view can have only one parent, so the cached one is
		// detached from its old container before it is returned.
		if (root_view == null) {
			mInflater = inflater;
			root_view = (ViewGroup) mInflater.inflate(R.layout.activity_video_channel_layout, null);
			// The intent extras go to the control before any loading starts. initView must come
			// before setListener, initHeader and showProgressDialog, because they use the views it
			// finds.
			initDataFromIntent();
			initView();
			setListener();
			initHeader();
			delaymethod();
			showProgressDialog();
		}else {
			if (root_view.getParent() != null)
				((ViewGroup)root_view.getParent()).removeView(root_view);
		}
		return root_view;
	}
	
	private void delaymethod() {   
		 delayRunnable = new Runnable() {   
			  public void run() {   
				   initData();
				   //加载paixuhe的布局
				   initFilter();

			  }   
		 };  
		 // Until this runs, mAdapter and filterUtil are null. The null checks in the scroll
		 // handler, the refresh methods and getVideoChannelsAsynCallBack cover that window.
		 messageProxy.postRunnableDelay(delayRunnable, 500);   
	}


	@Override
	public void onResume() {
		super.onResume();
		logger.d("onResume()");
		if(mAdapter != null){
			// Redraws the rows on return, in case the adapter's data changed while the fragment
			// was paused.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		logger.d("onAttach()");
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		logger.d("onStop");
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		logger.d("onDetach");
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		logger.d("onDestroyView "+title.getText());
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, initData could run after the fragment is destroyed if it is destroyed
		// within the 500 ms delay.
		messageProxy.removeRunnable(delayRunnable);
		logger.d("onDestroy");
	}


	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		logger.d("onHiddenChanged");
		// Refreshes only when the fragment becomes visible, no request is running, and the time
		// manager reports this fragment's data as out of time. setRefreshing(true) shows the pull
		// header's spinner, as if the user had pulled.
		if(hidden==false&& isRefresh==false && PagerRefrshTimeManager.getInstance().getIsOutTimeGetData(this)){
			channel_port_gv.setRefreshing(true);
			getRefreshData();
			
		}
		
	}

	private void  initDataFromIntent(){
		String catid = getActivity().getIntent().getStringExtra("catid");
		// The same catid is read again in initHeader and initFilter.
		mControl.initData(getActivity().getIntent().getExtras(),catid);
	}
	
	private void initView(){
		
		channel_body=(RelativeLayout)root_view.findViewById(R.id.channel_body);
		channel_port_gv = (PullToRefreshListView)root_view.findViewById(R.id.channel_port_gv);
		mGridView = channel_port_gv.getRefreshableView();
		loadingLayout = root_view.findViewById(R.id.loading_layout);
		// The footer is inflated once and then added and removed around each page request.
		mRefreshLayout = (RelativeLayout)mInflater.inflate(R.layout.pull_to_refresh_footer, null);
	}
	
	private void initHeader(){
		subtitle=(ViewGroup)root_view.findViewById(R.id.subtitle);
		filter_wrapper=(LinearLayout)root_view.findViewById(R.id.filter_wrapper);
		filter_wrapper.setOnClickListener(this);
		more_channel_btn = (RelativeLayout)root_view.findViewById(R.id.more_channel_btn);
		more_channel_btn.setOnClickListener(this);
		title=(TextView)root_view.findViewById(R.id.sub_title);
		String catid = getActivity().getIntent().getStringExtra("catid");
		// Only "12", "10" and "18" set a title. Any other catid keeps the layout's own title text.
		if(catid.trim().equals("12")){
			title.setText("卡通");
			logger.d("卡通");
		}else if(catid.trim().equals("10")){
			title.setText("电影");
			logger.d("电影");
		}else if(catid.trim().equals("18")){
			title.setText("电视剧");
			logger.d("电视剧");
		}
	}
	
	private void setListener(){
		channel_port_gv.setOnRefreshListener(this);
		channel_port_gv.setOnScrollListener(this);
	}
	
	private void initData(){
		mAdapter = new VideoListEntityAdapter2(getActivity(),ImageLoader.getInstance());
		mGridView.setAdapter(mAdapter);
		// The result arrives in getVideoChannelsFromDBAsynCallBack.
		mControl.getVideoListEntityFromDb();
	}
	


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.filter_wrapper:
			// Toggles the filter panel. Before the delayed setup, or for a category without a
			// filter, the click does nothing.
			if(filterUtil!=null && filterUtil.isShow()){
				filterUtil.hide();
			}else if(filterUtil!=null){
				filterUtil.show();
			}
			break;
		default:
			break;
		}
	}
	
	private void getRefreshData(){
		isRefresh = true;
		// Before the delayed setup, or for a catid without a filter, nothing is filtered.
		FilterUtil.Filter mFilter=filterUtil!=null?filterUtil.getFilter():new FilterUtil.Filter();
		// The result arrives in getVideoChannelsAsynCallBack. updatePullTimeLabel updates the pull
		// header's time label.
		mControl.getVideoListEntityAsyn(mFilter.year,mFilter.type,mFilter.areo);
		channel_port_gv.updatePullTimeLabel(this);
	}
	
	private void getMoreData(){
		isRefresh = true;
		FilterUtil.Filter mFilter=filterUtil!=null?filterUtil.getFilter():new FilterUtil.Filter();
		// The result arrives in getMoreListEntitiesAsynCallBack. Each of the three paging
		// callbacks removes the footer that is added below.
		mControl.getMoreVideoListEntityAsyn(mFilter.year,mFilter.type,mFilter.areo);
		if(!mRefreshLayout.isShown()){
			mRefreshLayout.setVisibility(View.VISIBLE);			
		}
		channel_port_gv.addFooterView(mRefreshLayout);
	}
	
	
	private void showProgressDialog(){
		loadingLayout.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) loadingLayout.findViewById(R.id.iv);
		// This cast requires the loading layout's image to hold an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
	}
	
	private void dismissProgressDialog(){
		ImageView iv = (ImageView) loadingLayout.findViewById(R.id.iv);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Before the delayed setup there is no adapter and nothing to page.
		if(mAdapter == null) return;
		int position = mGridView.getLastVisiblePosition();
		// Paging fires once the last visible position reaches floor(size / 3). For example, 30 or
		// 31 items both trigger from position 10 on.
		if(!isRefresh && position >= (int)Math.floor(mAdapter.getData().size()/3d)){
			isRefresh = true;
			getMoreData();
		}
		// A touch scroll closes an open filter panel, so the panel does not stay over the moving
		// list.
		if(scrollState==SCROLL_STATE_TOUCH_SCROLL&&filterUtil!=null && filterUtil.isShow()){
			filterUtil.hide();
		}
		logger.d("position="+position+", ceil="+(int)Math.ceil(mAdapter.getData().size()/3d)+",size="+mAdapter.getData().size()+",floor = "+Math.floor(mAdapter.getData().size()/3d));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	
	public void getVideoChannelsAsynCallBack(){
		// A pull before the delayed setup has no adapter yet: the setup shows the saved rows.
		if(mAdapter == null) return;
		// Replaces the whole list with the control's current list.
		List<VideoListEntity> list =((LevelOneControl)mControl).getVideoListEntity();
		mAdapter.getData().clear();
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		dismissProgressDialog();
	}
	
	public void getVideoChannelsFromDBAsynCallBack(){
		// Saved rows are shown only if there are any. A network refresh then always starts, so
		// cached rows stay on screen until fresh rows replace them.
		if(((LevelOneControl)mControl).getVideoListEntity()!= null && ((LevelOneControl)mControl).getVideoListEntity().size()!=0){
			getVideoChannelsAsynCallBack();
		}
		getRefreshData();	
	}

	public void getVideoChannelAsynCallBackRefingCancel(){
		// Clears isRefresh and closes the pull header's spinner if it is showing.
		isRefresh = false;
		if(channel_port_gv.isRefreshing()){
			channel_port_gv.onRefreshComplete();
		}
	}
	
	public void getVideoChannelsAsynCallBackException(){
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		dismissProgressDialog();
	}
	
	public void getMoreListEntitiesAsynCallBack(){
		getVideoChannelAsynCallBackRefingCancel();
		List<VideoListEntity> list =((LevelOneControl)mControl).getVideoListEntity();
		// Appends whatever the control's list holds to the end of the adapter's rows and then
		// drops the loading footer.
		mAdapter.getData().addAll(list);
		mAdapter.notifyDataSetChanged();
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
	
	public void getMoreListEntitiesAsynCallBackNoMore(){
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
	
	public void getMoreListEntitiesAsynCallBackException(){
		isRefresh = false;
		ToastUtil.showMessage(getActivity(), "网络异常", Toast.LENGTH_SHORT);
		channel_port_gv.removeFooterView(mRefreshLayout);
	}
	
	private void initFilter(){
		String catid = getActivity().getIntent().getStringExtra("catid");
		// The category picks the filter mode: "10" gives 0, "18" gives 1 and "12" gives 2.
		if(catid.equals("10")){
			filterUtil=new FilterUtil(channel_body,mInflater,0);
		}else if(catid.equals("18")){
			filterUtil=new FilterUtil(channel_body,mInflater,1);
		}else if(catid.equals("12")){
			filterUtil=new FilterUtil(channel_body,mInflater,2);
		}
		if(filterUtil!=null)
			filterUtil.setItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(FilterUtil.Filter mFilter) {
		// A new filter choice reloads the first page with the chosen values. The result comes back
		// through getVideoChannelsAsynCallBack, which replaces the list.
		mControl.getVideoListEntityAsyn(mFilter.year,mFilter.type,mFilter.areo);
	}
}
