/*
 * Builds a per-episode cache picker from the current album's videos, lets the user mark up to five
 * episodes, and passes the marked positions to the player activity for caching. initData builds
 * the rows on a worker thread, grouping videos under header rows by the source prefix of each
 * refer string. It stores the rows in mCacheModel and posts REFRESH_LIST, so uiHandler copies them
 * into the adapter on the UI thread. Selected episodes live as position strings in
 * CacheListManager, which the row listener, the confirm button and initData all share. After the
 * confirm button queues tasks, ADD_TASK_LIST_CALLBACK reloads the list so queued episodes show
 * disabled, and a popup with three radio buttons sets the global cache quality value.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.media.api.util.Constant;
import com.calderel.media.player.control.CacheItem;
import com.calderel.media.player.control.CacheModel;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailResourceCachePager extends DetailBasePager implements
		View.OnClickListener{

	private ListView detail_gv_series;
	private CacheListManager mCacheListManager;
	/**
	 * Message codes for uiHandler: REFRESH_LIST after a successful load, REFRESH_LIST_ERROR when
	 * the load throws, and ADD_TASK_LIST_CALLBACK one second after tasks are queued.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int REFRESH_LIST_ERROR = 1;
	private static final int ADD_TASK_LIST_CALLBACK = 2;
	private ViewGroup loadingLayout;
	private PopupWindow popupWindow;
	private Button confirmDownloadBtn;
	private ViewGroup ll_confirm_download;
	private TextView tvDetailCacheChoose;
	private MyAdapter myAdapter;
	private LinearLayout setting;
	private View view;
	private RadioButton normalQuality;
	private RadioButton highQuality;
	private RadioButton superQuality;
	private CacheModel mCacheModel;
	
	public DetailResourceCachePager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailResourceCachePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailResourceCachePager(Context context) {
		super(context);
	}

	/**
	 * mCacheListManager and mCacheModel must exist before initData runs, because the worker thread
	 * reads the manager and writes into the model; the adapter starts with an empty list that
	 * uiHandler fills later.
	 */
	public void initWidgets() {

		super.initWidgets();
		detail_gv_series = (ListView) findViewById(R.id.detail_gv_series);
		myAdapter = new MyAdapter(mActivity, new ArrayList<CacheItem>());
		detail_gv_series.setAdapter(myAdapter);
		ll_confirm_download = (ViewGroup) findViewById(R.id.ll_btn_confirm_download);
		confirmDownloadBtn = (Button) findViewById(R.id.btn_confirm_download);
		confirmDownloadBtn.setOnClickListener(this);
		mCacheListManager = new CacheListManager();
		loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
		tvDetailCacheChoose = (TextView) findViewById(R.id.tv_detail_cache_choose);
		setting = (LinearLayout) findViewById(R.id.top_right);
		setting.setOnClickListener(this);
		refreshCacheSetting();
		mCacheModel = new CacheModel();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Platform name the rows were last built for, compared on each resume to decide whether to
	 * rebuild.
	 */
	private String currentPlateName;
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume always loads; later resumes reload only when the current album
		// platform's name differs, e.g. moving from platform "a" to "b" rebuilds the rows from the
		// new album.
		if (!isInit) {
			currentPlateName = mActivity.getCurrentAlbumPlatform().getPlatformName();
			initData();
			isInit = true;
		} else {
			String plateName = mActivity.getCurrentAlbumPlatform().getPlatformName();
			if (!currentPlateName.equals(plateName)) {
				logger.d("change plate");
				initData();
				currentPlateName = plateName;
			}
		}
	}

	/**
	 * Maps Constant.Setting.cacheValue 0, 1 and 2 to the matching quality label; any other value
	 * leaves the text unchanged.
	 */
	private void refreshCacheSetting() {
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

		}
	}

	/**
	 * Enables the confirm button only while at least one episode is selected and swaps its
	 * background to match; it does nothing while mCacheListManager has not been created.
	 */
	public void refreshUi() {
		
		if (mCacheListManager != null) {
			if (mCacheListManager.cacheList.size() > 0) {
				confirmDownloadBtn.setEnabled(true);
				confirmDownloadBtn.setBackgroundResource(R.drawable.comment_btn_click);
			} else {
				confirmDownloadBtn.setEnabled(false);
				confirmDownloadBtn.setBackgroundColor(getResources().getColor(R.color.detail_item_content_background_enable_not));
			}
		}
		
	}
	public void refresh(){
		initData();
	}
	/**
	 * Any exception on the worker, e.g. a null album or video list, posts REFRESH_LIST_ERROR,
	 * which only hides the spinner and keeps the previous rows.
	 */
	private void initData() {

		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// indexs records each source prefix that already has a header row, so a header
					// goes in before the first video of each source. Refers "a:1", "a:2" and "b:1"
					// give the rows header a, a1, a2, header b, b1.
					HashMap<String, String> indexs = new HashMap<String, String>();
					Album album = mActivity.getScheduler().getAlbum();
					List<CacheItem> list = new ArrayList<CacheItem>();
					List<NetVideo> netList = album.getVideos();
					// Counts videos only, not header rows, so it equals the index into
					// album.getVideos() that later reaches onCache; the adapter row index is
					// larger by the number of headers above.
					int position = 0;
					for (NetVideo item : netList) {
						CacheItem cacheItem = new CacheItem();
						cacheItem.setPosition(position);
						cacheItem.setInTaskList(mActivity.hasTask(item.getRefer()));
						logger.d("mActivity.hasTask(item.getRefer()) = "+mActivity.hasTask(item.getRefer())+",refer = "+item.getRefer());
						cacheItem.setInCacheList(mCacheListManager.isInCacheList(position));
						cacheItem.setName(item.getName());
						cacheItem.setFrom(getFrom4Refer(item.getRefer()));
						cacheItem.setTop(false);
						if (indexs.get(getFrom4Refer(item.getRefer())) == null) {
							indexs.put(getFrom4Refer(item.getRefer()), getFrom4Refer(item.getRefer()));
							CacheItem resourceEntityTop = new CacheItem();
							resourceEntityTop.setTop(true);
							resourceEntityTop.setFrom(getFrom4Refer(item.getRefer()));
							list.add(resourceEntityTop);
						}
						list.add(cacheItem);
						position++;
					}
					// Written here on the worker and read by uiHandler only after the message
					// below is handled.
					mCacheModel.setCacheItems(list);
					uiHandler.sendEmptyMessage(REFRESH_LIST);

				} catch (Exception e) {
					logger.d("getCahceListAsyn error = " + e.toString());
					uiHandler.sendEmptyMessage(REFRESH_LIST_ERROR);
				}

			}
		}).start();
	}

	/**
	 * Calls onCache for each selected position string on a worker thread, then clears the passed
	 * list. From onClick that list is the manager's live cacheList, so the selection empties. The
	 * reload is posted one second later. If parsing or onCache throws, the exception is only
	 * logged, and neither the clear nor the reload message happens.
	 */
	public void addTaskListAsyn(final PlayerActivity playerActivity,
			final List<String> list) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					for (String p : list) {
						playerActivity.onCache(Integer.valueOf(p));
						logger.d("p = " + p);
					}
					list.clear();
			
					uiHandler.sendEmptyMessageDelayed(ADD_TASK_LIST_CALLBACK,1000);
				} catch (Exception e) {
					logger.d("addTaskList error = " + e.toString());
				}

			}
		}).start();
	}

	/**
	 * popup views are registered in initPopupWindow, so the radio buttons exist whenever their
	 * cases run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			showdismissPup();
			break;
		case R.id.btn_confirm_download:
			showProgress();
			addTaskListAsyn(mActivity, mCacheListManager.getCacheList());
			break;
		// The three radio buttons act as one exclusive group by hand: each click checks its own
		// button and unchecks the other two.
		case R.id.normal_quality:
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
			
		// Cancel closes without saving; the radio state is lost because the next popup inflates a
		// fresh view.
		case R.id.negtive_btn:
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
			
		// Saves the checked button as 0, 1 or 2 into the global setting, closes the popup and
		// updates the label; with none checked the setting keeps its old value.
		case R.id.positive_btn:
			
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
			
			refreshCacheSetting();
			break;

		}

	}

	/**
	 * Bound to the looper of the thread that constructs the pager, so worker threads post here
	 * rather than touching views.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_LIST:

				if (myAdapter != null) {
					// Every successful reload empties the selection before the new rows are shown.
					mCacheListManager.getCacheList().clear();
					myAdapter.getData().clear();
					myAdapter.getData().addAll(mCacheModel.getCacheItems());
					myAdapter.notifyDataSetChanged();
					logger.d("size = " + mCacheModel.getCacheItems().size());

				}
				refreshUi();
				dismissProgress();
				break;

			case REFRESH_LIST_ERROR:

				refreshUi();
				dismissProgress();
				break;
				
			// Rebuilding re-reads hasTask for every video, so newly queued episodes render greyed
			// and disabled.
			case ADD_TASK_LIST_CALLBACK:
				initData();
				break;
			default:
				break;
			}

		}

	};

	private Logger logger = new Logger("DetailCacheListPager");
	private boolean isInit = false;

	/**
	 * Keeps selected episode positions as decimal strings; add, remove and lookup synchronize on
	 * the list itself, and getCacheList returns that live list.
	 */
	public static class CacheListManager {
		private List<String> cacheList = new ArrayList<String>();

		public List<String> getCacheList() {
			return cacheList;
		}

		/**
		 * Linear search by string form, e.g. position 3 matches "3".
		 */
		public boolean isInCacheList(int position) {

			synchronized (cacheList) {
				boolean find = false;
				for (String p : cacheList) {
					if (String.valueOf(position).equals(p)) {
						find = true;
						break;
					}
				}
				return find;
			}

		}

		/**
		 * Does not check for duplicates; the row listener only calls it for positions not yet
		 * present.
		 */
		public void addCacheList(int position) {
			synchronized (cacheList) {
				cacheList.add(String.valueOf(position));
			}
		}

		/**
		 * Collects matches first, then removes them all, so the list is never modified while being
		 * iterated; every duplicate of the position goes.
		 */
		public void removeCacheItem(int position) {
			synchronized (cacheList) {
				List<String> deleteList = new ArrayList<String>();
				for (String cache : cacheList) {
					if (cache.equals(String.valueOf(position))) {
						deleteList.add(cache);
					}
				}
				cacheList.removeAll(deleteList);
			}

		}

	}

	/**
	 * Renders header rows (source label only) and episode rows (name plus a clickable area) from
	 * one layout.
	 */
	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<CacheItem> caches;

		public List<CacheItem> getData() {
			return caches;
		}

		public MyAdapter(Context mContext, List<CacheItem> caches) {
			inflater = LayoutInflater.from(mContext);
			this.caches = caches;
		}

		@Override
		public int getCount() {
			return caches == null ? 0 : caches.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not the CacheItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the branches below reset visibility, background, text colour
			// and enabled state every time.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.series_list_item, null);
				Holder holder = new Holder();
				holder.top = (TextView) convertView
						.findViewById(R.id.search_titledlistview_item_header_tv);
				holder.tv_item_detail_cached = (TextView) convertView
						.findViewById(R.id.tv_detail_item_content);
				holder.boottom = convertView
						.findViewById(R.id.rl_item_detail_variety_content);
				holder.boottom.setOnClickListener(mListener);
				convertView.setTag(holder);
			}

			CacheItem cacheItem = caches.get(position);
			Holder holder = (Holder) convertView.getTag();
			if (cacheItem.isTop()) {
				holder.top.setVisibility(View.VISIBLE);
				holder.boottom.setVisibility(View.GONE);
				String from = cacheItem.getFrom();
				// Shows the part after the first underscore when there is one: "x_y_z" shows "y",
				// while a prefix without an underscore is shown whole.
				if (from != null && from.contains("_")) {
					String[] froms = from.split("_");
					if (froms.length > 1) {
						from = "" + froms[1];
					}
				}
				holder.top.setText("来源：" + from);
			} else {
				holder.top.setVisibility(View.GONE);
				holder.boottom.setVisibility(View.VISIBLE);

				String cacheName = cacheItem.getName();

				holder.tv_item_detail_cached.setText(cacheName);

				// Tag carries the video position, not the row index, for mListener.
				holder.boottom.setTag(cacheItem.getPosition());
				// Default look first, then overrides: a queued episode is greyed and disabled,
				// which takes priority over a selected one getting the highlight background and
				// white text.
				holder.boottom.setBackgroundResource(R.drawable.transparent_drawable);
				holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ff666666));
				holder.boottom.setEnabled(true);
				if (cacheItem.isInTaskList()) {
					holder.boottom.setBackgroundResource(R.drawable.drawale_ff666666);
					holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ff666666));
					holder.boottom.setEnabled(false);
				} else if (mCacheListManager.isInCacheList(cacheItem.getPosition())) {
					holder.boottom.setBackgroundResource(R.drawable.drawale_FF33B5E5);
					holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ffffff));
				}
			}

			return convertView;
		}

		/**
		 * Toggles the tapped episode. Removing is always allowed, but adding is refused with a
		 * toast once five are selected. Both paths then refresh the button and the rows.
		 */
		private View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				if (mCacheListManager.isInCacheList(position)) {
					mCacheListManager.removeCacheItem(position);
				} else {
					if (mCacheListManager.getCacheList().size() >= 5) {
						Toast.makeText(mActivity, "亲,最多同时下载5部视频", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						mCacheListManager.addCacheList(position);
					}
					logger.d("position = " + position);
				}

				refreshUi();
				myAdapter.notifyDataSetChanged();

			}
		};

		private class Holder {

			TextView top;
			TextView tv_item_detail_cached;
			View boottom;

		}

	}

	/**
	 * The cast throws if the image with id iv in loadingLayout does not hold an AnimationDrawable;
	 * the animation starts only when not already running.
	 */
	private void showProgress() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout
					.findViewById(com.calderel.video.R.id.iv)).getDrawable();
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}

	private void dismissProgress() {

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles the quality popup; any exception while building or showing it dismisses and drops
	 * the popup.
	 */
	public void showdismissPup() {

		try {

			if (popupWindow != null
					&& popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				initPopupWindow();
				popupWindow.showAtLocation(mActivity.getParentLayout(),
						Gravity.CENTER, 0, 0);
			}
		} catch (Exception e) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}

	}

	/**
	 * Inflates a fresh picker each call, pre-checks the button for the current setting and
	 * replaces any existing popup. setFocusable(false) overrides the true passed to the
	 * constructor.
	 */
	private void initPopupWindow() {

		view = mActivity.getLayoutInflater().inflate(
				R.layout.yueku_dialog_picker, null, false);
		normalQuality = (RadioButton) view.findViewById(R.id.normal_quality);
		highQuality = (RadioButton) view.findViewById(R.id.high_quality);
		superQuality = (RadioButton) view.findViewById(R.id.super_quality);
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
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		// 设置PopupWindow可触摸区域以外自动退出
		popupWindow.setOutsideTouchable(true);
	
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

	}

	/**
	 * Returns the text before the first colon of refer as the source key, e.g. "abc:123" gives
	 * "abc". An empty prefix like ":123", no colon (indexOf gives -1, so substring throws) or a
	 * null refer all give the fallback string.
	 */
	private String getFrom4Refer(String refer) {

		String from = null;
		try {
			from = refer.substring(0, refer.indexOf(":"));
			if (from == null || from.equals("")) {
				from = "资源站点";
			}
		} catch (Exception e) {
			from = "资源站点";
		}

		return from;
	}
}
