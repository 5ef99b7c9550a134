/*
 * Shows the current album's episodes as a numbered grid where the user selects up to five unqueued
 * episodes to download and picks a default quality. initData builds one CacheItem per video on a
 * worker thread, parks the list in mCacheModel and posts REFRESH_LIST, after which uiHandler
 * copies it into the adapter. Selections are stored as position strings in CacheListManager.
 * Confirming hands them to PlayerActivity.onCache on another thread, which clears them and reloads
 * the grid a second later. initWidgets must run before onResume or any click, because it creates
 * the manager, adapter and views these use.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

public class DetailCacheListPager extends DetailBasePager implements View.OnClickListener {

	/**
	 * Message ids for uiHandler: REFRESH_LIST swaps in rebuilt data, REFRESH_LIST_ERROR only hides
	 * the progress, and ADD_TASK_LIST_CALLBACK starts a reload.
	 */
	private static final int ADD_TASK_LIST_CALLBACK = 2;
	private static final int REFRESH_LIST_ERROR = 1;
	private static final int REFRESH_LIST = 0;
	private GridView detail_gv_series;

	private Button confirmDownloadBtn;
	private ViewGroup ll_confirm_download;
	/**
	 * Set after the first load in onResume, so later resumes reload only when the platform name
	 * changes.
	 */
	private boolean isInit = false;
	private String currentPlateName;
	private ViewGroup loadingLayout;
	private TextView tvDetailCacheChoose;
	private PopupWindow popupWindow;
	private CacheListManager mCacheListManager;
	private MyAdapter myAdapter;
	private LinearLayout setting;
	private View view;
	private RadioButton normalQuality;
	private RadioButton highQuality;
	private RadioButton superQuality;
	private Logger logger = new Logger("DetailCacheListPager");
	/**
	 * Handoff between the worker thread in initData, which sets the items, and uiHandler, which
	 * reads them.
	 */
	private CacheModel mCacheModel;

	public DetailCacheListPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailCacheListPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailCacheListPager(Context context) {
		super(context);
	}

	@Override
	public void initWidgets() {
		super.initWidgets();
		detail_gv_series = (GridView) findViewById(R.id.detail_gv_series);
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

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume records the platform name and loads; later resumes compare names, so
		// switching platform rebuilds the grid and a plain resume keeps it.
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

	private void refreshCacheSetting() {
		// Maps the stored quality index to its label: 0 standard, 1 high and 2 super definition;
		// any other value leaves the text unchanged.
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

	public void refreshUi() {
		if (mCacheListManager != null) {
			// INVISIBLE rather than GONE keeps the confirm bar's space reserved when nothing is
			// selected.
			if (mCacheListManager.cacheList.size() > 0) {
				ll_confirm_download.setVisibility(View.VISIBLE);
			} else {
				ll_confirm_download.setVisibility(View.INVISIBLE);
			}

		}
	}
	
	public void refresh(){
		initData();
	}

	private void initData() {
		showProgress();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception here, for example from a null album or video list, is caught
					// below and reported as REFRESH_LIST_ERROR, which leaves the grid's old data
					// in place.
					Album album = mActivity.getScheduler().getAlbum();
					List<CacheItem> list = new ArrayList<CacheItem>();
					// Positions count from 0 in the album's video order, the same index used by
					// the grid, CacheListManager and onCache; the third video is position 2.
					int position = 0;
					List<NetVideo> netList = album.getVideos();
					for (NetVideo item : netList) {
						CacheItem cacheItem = new CacheItem();
						cacheItem.setPosition(position);
						logger.d("refer = " + item.getRefer());
						// hasTask marks videos already queued by their refer; getView greys out
						// and disables those cells.
						cacheItem.setInTaskList(mActivity.hasTask(item.getRefer()));
						cacheItem.setInCacheList(mCacheListManager.isInCacheList(position));
						list.add(cacheItem);
						position++;
					}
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
	 * Created during field initialization with no Looper argument, so it binds to the Looper of
	 * the thread that constructs the view, and handleMessage runs there.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;
			switch (id) {
			case REFRESH_LIST:
				if (myAdapter != null) {
					// Selections are cleared on every successful reload, and getView reads the
					// manager rather than CacheItem.isInCacheList, so after a reload no cell shows
					// as selected.
					mCacheListManager.getCacheList().clear();
					myAdapter.getData().clear();
					myAdapter.getData().addAll(mCacheModel.getCacheItems());
					myAdapter.notifyDataSetChanged();
					logger.d("size = "+mCacheModel.getCacheItems().size());
				}
				refreshUi();
				dismissProgress();
				break;
			case REFRESH_LIST_ERROR:
				refreshUi();
				dismissProgress();
				break;
			case ADD_TASK_LIST_CALLBACK:
				initData();
				break;

			}
		}

	};

	public void addTaskListAsyn(final PlayerActivity playerActivity, final List<String> list) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each entry is a position string written by addCacheList, so Integer.valueOf
					// turns "4" back into position 4; a non-numeric entry throws and the remaining
					// entries are skipped.
					for(String p : list){
						playerActivity.onCache(Integer.valueOf(p));
						logger.d("p = "+p);
					}
					// This is the manager's own cacheList, so clearing it empties the selection;
					// ADD_TASK_LIST_CALLBACK then calls initData after a one-second delay.
					list.clear();
					uiHandler.sendEmptyMessageDelayed(ADD_TASK_LIST_CALLBACK, 1000);
				} catch (Exception e) {
					logger.d("addTaskList error = " + e.toString());
				}

			}

		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_right:
			showdismissPup();
			break;
		case R.id.btn_confirm_download:
			showProgress();
			// Passes the live selection list, not a copy; addTaskListAsyn clears it once every
			// position has been sent.
			addTaskListAsyn(mActivity, mCacheListManager.getCacheList());
			break;
		case R.id.normal_quality:
			// The three buttons are kept mutually exclusive by hand; the choice is saved only when
			// positive_btn is clicked.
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
			// Cancel closes the popup without changing Constant.Setting.cacheValue.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		case R.id.positive_btn:
			// If no button is checked, the stored value stays as it was; the label is refreshed
			// either way.
			if (normalQuality.isChecked()) {
				Constant.Setting.cacheValue = 0;
			} else if (highQuality.isChecked()) {
				Constant.Setting.cacheValue = 1;
			} else if (superQuality.isChecked()) {
				Constant.Setting.cacheValue = 2;
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			refreshCacheSetting();
			break;
		}

	}

	private void showProgress() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) loadingLayout.findViewById(R.id.iv);
			// Assumes the image inside loading_layout holds an AnimationDrawable; the cast fails
			// otherwise.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}

	}

	private void dismissProgress() {
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
	}

	public void showdismissPup() {
		try {
			// Acts as a toggle: a showing popup is closed and discarded, otherwise a fresh one is
			// built and centered over the activity's parent layout. Any exception discards the
			// popup.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				initPopupWindow();
				// 设置PopupWindow显示的位置
				popupWindow.showAtLocation(mActivity.getParentLayout(), Gravity.CENTER, 0, 0);
			}

		} catch (Exception e) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/***
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		// Inflated anew on each open, so the quality RadioButton fields point to the new view and
		// are pre-checked from the saved cacheValue.
		view = mActivity.getLayoutInflater().inflate(R.layout.yueku_dialog_picker, null, false);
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
		// Any earlier window is closed before being replaced, so the old one is not left showing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The constructor's focusable true is overridden to false here. ColorDrawable(0) is fully
		// transparent and gives the window a background alongside outside-touch dismissal.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true); // 设置点击Popupwindow外面的区域是否能让Popupwindow消失
		ColorDrawable cd = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(cd);
	}

	/**
	 * Grid adapter over CacheItem rows. A cell's state comes from CacheItem.isInTaskList and from
	 * CacheListManager, and getItem returns the position, not the item.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<CacheItem> caches;
		LayoutInflater inflater;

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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
			// Labels are one-based, so position 0 shows "1". The position tag tells mListener
			// which cell was tapped.
			holder.tv_item_detail_cached.setText((position + 1) + "");
			holder.fl_item.setTag(position);

			// Resets the default look and enabled state first, because a recycled convertView may
			// still carry an earlier cell's state.
			holder.fl_item.setBackgroundResource(R.drawable.transparent_drawable);
			holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ff666666));
			CacheItem cacheItem = caches.get(position);
			holder.fl_item.setEnabled(true);
			// Queued items take precedence over selection: they are shown grey and disabled, so
			// they cannot be picked again.
			if (cacheItem.isInTaskList()) {
				holder.fl_item.setBackgroundResource(R.drawable.drawale_ff666666);
				holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ff666666));
				holder.fl_item.setEnabled(false);
			} else // 选中
			if (mCacheListManager.isInCacheList(position)) {
				holder.fl_item.setBackgroundResource(R.drawable.drawale_FF33B5E5);
				holder.tv_item_detail_cached.setTextColor(getResources().getColor(R.color.color_ffffff));
			}
			return convertView;
		}

		private class Holder {
			TextView tv_item_detail_cached;
			ImageView iv_new;
			ViewGroup fl_item;
		}

		private View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a selected cell deselects it. An unselected cell is added unless five
				// are already chosen; in that case a toast says at most five videos can download
				// at once, and nothing changes.
				int position = (Integer) v.getTag();
				if (mCacheListManager.isInCacheList(position)) {
					mCacheListManager.removeCacheItem(position);
				} else {
					if (mCacheListManager.getCacheList().size() >= 5) {
						Toast.makeText(mActivity, "亲,最多同时下载5部视频", Toast.LENGTH_SHORT).show();
						return;
					} else {
						mCacheListManager.addCacheList(position);
					}
				}

				refreshUi();
				myAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Holds selected grid positions as decimal strings, so position 3 is stored as "3".
	 * isInCacheList, addCacheList and removeCacheItem lock on the list, but getCacheList hands out
	 * the list itself.
	 */
	public static class CacheListManager {
		private List<String> cacheList = new ArrayList<String>();

		public List<String> getCacheList() {
			return cacheList;
		}

		public boolean isInCacheList(int position) {
			synchronized (cacheList) {
				for (String pos : cacheList) {
					// Compares as strings because positions are stored through String.valueOf.
					if (String.valueOf(position).equals(pos)) {
						return true;
					}
				}
			}
			return false;
		}

		public void addCacheList(int position) {
			synchronized (cacheList) {
				// Adds without checking for duplicates; the grid's click handler calls
				// isInCacheList first.
				cacheList.add(String.valueOf(position));
			}
		}

		public void removeCacheItem(int position) {
			synchronized (cacheList) {
				// Matches are collected first and removed afterwards, because removing while
				// iterating would throw ConcurrentModificationException; every duplicate entry for
				// the position is removed.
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

}
