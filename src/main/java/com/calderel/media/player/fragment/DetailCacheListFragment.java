/*
 * Shows a grid with one cell per album video. The user can select up to five episodes that are not
 * yet queued and confirm them for caching, and a popup chooses the cache quality kept in
 * Constant.Setting.cacheValue. Loading calls getCahceListAsyn with the shared CacheListManager,
 * and getCahceListAsynCallBack copies the control's items into the adapter and hides the spinner.
 * Confirming passes the manager's own list to addTaskList. addTaskListCallBack reloads after one
 * second, so newly queued episodes show as disabled. The manager's list of position strings is the
 * only selection state, and the adapter, refreshUi and the control all read it.
 */
package com.calderel.media.player.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.media.BaseFragment;
import com.calderel.media.api.util.Constant;
import com.calderel.media.player.control.CacheItem;
import com.calderel.media.player.control.CacheListControl;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailCacheListFragment extends
		BaseFragment<CacheListControl> implements View.OnClickListener {
	private MyAdapter myAdapter;
	private Logger  logger = new Logger("DetailCacheListFragment");
	private CacheListManager mCacheListManager;
	private Button confirmDownloadBtn;
	private ViewGroup ll_confirm_download;
	private ViewGroup loadingLayout;
	private TextView tvDetailCacheChoose;
	private String currentPlateName;
	
	private RadioButton normalQuality ,highQuality,superQuality;
	private View  view;
	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.detail_fragment_title_series_cache, null);
		GridView detail_gv_series = (GridView) layout
				.findViewById(R.id.detail_gv_series);
		// The adapter keeps this list by reference, and getCahceListAsynCallBack refills it in
		// place.
		myAdapter = new MyAdapter(inflater, new ArrayList<CacheItem>());
		detail_gv_series.setAdapter(myAdapter);
		ll_confirm_download = (ViewGroup) layout.findViewById(R.id.ll_btn_confirm_download);
		confirmDownloadBtn = (Button) layout.findViewById(R.id.btn_confirm_download);
		confirmDownloadBtn.setOnClickListener(this);
		// A new manager is created with each view, so the selection does not survive the view
		// being recreated.
		mCacheListManager = new CacheListManager();
		loadingLayout = (ViewGroup) layout.findViewById(R.id.loading_layout);
		
		currentPlateName =  ((PlayerActivity)(getActivity())).getCurrentAlbumPlatform().getPlatformName();
		tvDetailCacheChoose = (TextView) layout.findViewById(R.id.tv_detail_cache_choose);
		
		// The label shows the stored quality before the episode data arrives.
		refreshCacheSetting();
		LinearLayout setting = (LinearLayout) layout.findViewById(R.id.top_right);
		setting.setOnClickListener(this);
		
		
		initData();
		return layout;
	}
	
	private void refreshCacheSetting(){
		// Values 0, 1 and 2 map to the three quality labels. Any other value leaves the label
		// unchanged.
		switch (Constant.Setting.cacheValue) {
		case 0:
			
			tvDetailCacheChoose.setText("标清");
			break;
		case 1:
			
			tvDetailCacheChoose.setText("高清");
			break;
		case 2:
			
			tvDetailCacheChoose.setText("超清");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		logger.d("onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();

		logger.d("onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.d("onDestroy()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.d("onHiddenChanged()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initData() {
		
		showProgress();
		mControl.getCahceListAsyn((PlayerActivity) getActivity(),mCacheListManager);
		
		
	}



	public void refreshUi() {

		if(mCacheListManager!= null){
			// The confirm bar appears only while at least one episode is selected. INVISIBLE keeps
			// its space in the layout.
			if (mCacheListManager.cacheList.size() > 0) {
				
				ll_confirm_download.setVisibility(View.VISIBLE);
				
			}else{
				ll_confirm_download.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static interface OnCacheListener {
		void onCache(int p);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.top_right:
			showdismissPup();
			break;
		case R.id.btn_confirm_download:
			showProgress();
			// The control clears this same list after queuing, so the selection empties without
			// any call here.
			mControl.addTaskList((PlayerActivity)getActivity(), mCacheListManager.getCacheList());
			break;
		case R.id.normal_quality:
				// Each quality click checks its own button and unchecks the other two by hand.
				normalQuality.setChecked(true);
				highQuality.setChecked(false);
				superQuality.setChecked(false);
			break;
		case R.id.high_quality:
				
				normalQuality.setChecked(false);
				highQuality.setChecked(true);
				superQuality.setChecked(false);
			break;
		case R.id.super_quality:
				
				normalQuality.setChecked(false);
				highQuality.setChecked(false);
				superQuality.setChecked(true);
			break;
		
		case R.id.negtive_btn:
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
				
			}
			break;
		case R.id.positive_btn:
			// The buttons are checked in the order normal, high, super. If none is checked,
			// cacheValue stays unchanged.
			if(normalQuality.isChecked()){
				
				Constant.Setting.cacheValue = 0;
			}else if(highQuality.isChecked()){
				   
				   Constant.Setting.cacheValue = 1;
			}else if(superQuality.isChecked()){
				
				Constant.Setting.cacheValue = 2;
			}
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
				
			}
			
			// The label is refreshed only when the choice is confirmed; Cancel leaves it as it
			// was.
			refreshCacheSetting();
			break;
		}
		
	}
	
	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<CacheItem> caches;

		public List<CacheItem> getData() {
			return caches;
		}

		public MyAdapter(LayoutInflater inflater, List<CacheItem> caches) {
			this.inflater = inflater;
			this.caches = caches;
			
		}

		@Override
		public int getCount() {
			
			return caches == null ? 0 : caches.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the CacheItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The click listener is attached once per inflated cell. The cell's tag tells it which
			// position was tapped.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.series_grid_item, null);
				Holder holder = new Holder();
				holder.tv_item_detail_cached = (TextView) convertView.findViewById(R.id.tv_series_no);
				holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_isnew);
				holder.fl_item = (ViewGroup) convertView.findViewById(R.id.fl_item);
				holder.fl_item.setOnClickListener(mListener);
				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();
			// Cells are numbered from 1, so position 0 shows "1".
			holder.tv_item_detail_cached.setText(new StringBuilder(String.valueOf(position+1)).toString());
			
			// The default tag, background, text colour and enabled state are reset first, because
			// a recycled cell keeps the look of its previous position.
			holder.fl_item.setTag(position);
			holder.fl_item.setBackgroundResource(R.drawable.transparent_drawable);
			holder.tv_item_detail_cached
					.setTextColor(getResources().getColor(R.color.color_ff666666));
			
		
			CacheItem cacheItem = caches.get(position);
			holder.fl_item.setEnabled(true);
			// A queued task takes priority over selection: the cell is greyed out and disabled.
			// Otherwise a selected cell gets the highlight background and text colour.
			if(cacheItem.isInTaskList()){
				holder.fl_item.setBackgroundResource(R.drawable.drawale_ff666666);
				holder.tv_item_detail_cached
				.setTextColor(getResources().getColor(R.color.color_ff666666));
				holder.fl_item.setEnabled(false);
				
			}else if(mCacheListManager.isInCacheList(position)){
				holder.fl_item.setBackgroundResource(R.drawable.drawale_FF33B5E5);
				holder.tv_item_detail_cached
				.setTextColor(getResources().getColor(R.color.color_ffffff));
			}

			
			return convertView;
		}

		private View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				boolean result = mCacheListManager.isInCacheList(position);
				if (result) {
					mCacheListManager.removeCacheItem(position);
				} else {
					// With five already selected, a sixth tap shows a toast and changes nothing.
					// Deselecting is always allowed.
					if(mCacheListManager.getCacheList().size()>=5){
						Toast.makeText(getActivity(), "亲,最多同时下载5部视频", Toast.LENGTH_SHORT).show();
						return;
					}
					mCacheListManager.addCacheList(position);
				}

				// The confirm bar and the cell highlights are both refreshed after each change.
				refreshUi();
				myAdapter.notifyDataSetChanged();
			}
		};

		private class Holder {
			TextView tv_item_detail_cached;
			ImageView iv_new;
			ViewGroup fl_item;
		}

	}
	
	/**
	 * The Handler is bound to the looper of the thread that creates the fragment.
	 */
	Handler mHandler = new Handler();
	public void getCahceListAsynCallBack(){
		
		if(myAdapter!=null){
			
			myAdapter.getData().clear();
			myAdapter.getData().addAll(mControl.getCacheItems());
			myAdapter.notifyDataSetChanged();
			logger.d("size = "+mControl.getCacheItems().size());
		}
		
		refreshUi();
		dismissProgress();
		
	}
	
	public void addTaskListCallBack(){
		
		
		   // After one second initData reloads the list, so the episodes just queued appear as
		   // tasks.
		   mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				initData();
				
			}
		}, 1000);
		
	}
	
	
	
	/**
	 * The manager is static so the control can take it without a reference to the fragment.
	 * Positions are stored as decimal strings, for example 3 as "3".
	 */
	public static class CacheListManager {
		private List<String> cacheList = new ArrayList<String>();

		public List<String> getCacheList() {
			return cacheList;
		}

		public boolean isInCacheList(int position) {
			// Each method locks the list itself, but getCacheList hands out the same list with no
			// lock.
			synchronized (cacheList) {
				for (String pos : cacheList) {
					if (String.valueOf(position).equals(pos))
						return true;
				}
				return false;
			}
		}

		public void addCacheList(int position) {
			synchronized (cacheList) {
				cacheList.add(String.valueOf(position));
			}
		}

		public void removeCacheItem(int position) {
			synchronized (cacheList) {
				// Matches are collected first and removed afterwards, which avoids modifying the
				// list while iterating it, and removes every duplicate entry.
				List<String> deleteList = new ArrayList<String>();
				for (String cache : cacheList) {
					if (cache.equals(String.valueOf(position)))
						deleteList.add(cache);
				}
				cacheList.removeAll(deleteList);
			}

		}
	}
	
	public void refresh(){
		logger.d("refresh() ");
		initData();
	}
	
	/***
	 * 显示加载条
	 */
	private void showProgress() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) loadingLayout.findViewById(R.id.iv);
			// The indicator's drawable must be an AnimationDrawable; it is started only if it is
			// not already running.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv
					.getDrawable();
			if (!animationDrawable.isRunning())
				animationDrawable.start();
		}
	}
	
	/***
	 * 消失加载条
	 */
	private void dismissProgress() {

		if (loadingLayout != null) {
			// GONE removes the indicator from the layout entirely.
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Works as a toggle: if the popup is showing it is dismissed, otherwise a new one is built and
	 * centred over the activity's parent layout.
	 */
	public void showdismissPup() {
		

		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			
			} else {

				initPopupWindow();
				popupWindow.showAtLocation(((PlayerActivity) getActivity())
						.getParentLayout(), Gravity.CENTER, 0, 0);
			}

		}

		catch (Exception e) {
			// Any failure while showing the popup leaves no popup open or referenced.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}

		}
	}
	
	private void initPopupWindow() {
		// A new view is inflated each time, so the radio button fields always point to the latest
		// popup.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.yueku_dialog_picker, null, false);

		normalQuality = (RadioButton)view.findViewById(R.id.normal_quality);
		highQuality = (RadioButton)view.findViewById(R.id.high_quality);
		superQuality = (RadioButton)view.findViewById(R.id.super_quality);
		
		switch (Constant.Setting.cacheValue) {
		case 0:
			
			normalQuality.setChecked(true);
			break;
		case 1:
			
			highQuality.setChecked(true);
			break;
		case 2:
			
			superQuality.setChecked(true);
			break;

		default:
			break;
		}
		
		normalQuality.setOnClickListener(this);
		highQuality.setOnClickListener(this);
		superQuality.setOnClickListener(this);
		view.findViewById(R.id.negtive_btn).setOnClickListener(this);
		view.findViewById(R.id.positive_btn).setOnClickListener(this);
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}

		// The popup is created focusable and then made non-focusable. A transparent background
		// drawable is set so that outside touches can dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	
	}
	
	
}
