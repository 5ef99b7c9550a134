/*
 * Shows one numbered cell per episode of the current album platform in a grid and highlights the
 * selected one. initWidgets has to run first: it builds the adapter from the platform's size and
 * loads the current episode into mPosition, which getView compares with each cell's position. A
 * tap on a cell passes the new index to the hosting activity through onEpisodeChange and then
 * redraws. onResume and refresh copy the activity's current episode back into mPosition; onResume
 * also does this when the platform name has changed since the last resume.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderel.video.R;
import com.calderel.video.log.Logger;

public class DetailSeriesListPager extends DetailBasePager {

	private Logger logger = new Logger("DetailSeriesListPager");
	
	private GridView detail_gv_series;

	/**
	 * Zero-based index of the highlighted episode; cell p is labelled p+1, so an mPosition of 0
	 * highlights the cell labelled "1".
	 */
	private int mPosition;
	private MyAdapter myAdapter;
	/**
	 * Platform name stored at the last resume, used to detect a switch of playback source.
	 */
	private String currentPlateName;
	private boolean isInit = false;
	
	public DetailSeriesListPager(Context context) {
		super(context);
	}

	public DetailSeriesListPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailSeriesListPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 每次对用户可见的时候刷新该界面：播放源切换后，重新同步当前选中的集数
	 */
	@Override
	protected void onResume() {
		
		//初始化，能进来
		if (!isInit) {
			// Gives currentPlateName a value so the equals check below does not run against the
			// field's default null.
			currentPlateName  = mActivity.getCurrentAlbumPlatform().getPlatformName();
			if (myAdapter != null) {
				mPosition = mActivity.getCurrentEpisode();
				myAdapter.notifyDataSetChanged();
			}
		}
		
		String plateName = mActivity.getCurrentAlbumPlatform().getPlatformName();
		// A different name means the source changed, so the grid is redrawn with the activity's
		// episode, and the new name is kept for the next comparison.
		if (!currentPlateName.equals(plateName)) {
			if (myAdapter != null) {
				mPosition = mActivity.getCurrentEpisode();
				myAdapter.notifyDataSetChanged();
			}
			currentPlateName = plateName;
		}
	}

	@Override
	public void initWidgets() {
		
		detail_gv_series = (GridView) findViewById(R.id.detail_gv_series);
		// The cell count is fixed here from the platform size; a later platform change only
		// redraws the grid and never resizes it.
		myAdapter = new MyAdapter(LayoutInflater.from(mActivity), mActivity.getCurrentAlbumPlatform().getSize());
		detail_gv_series.setAdapter(myAdapter);
		mPosition = mActivity.getCurrentEpisode();
	}
	
	//刷新界面，同步当前选中的集数
	public void refresh(){
		// Call only after initWidgets has created myAdapter.
		mPosition = mActivity.getCurrentEpisode();
		myAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		private int mSize;
		LayoutInflater inflater;
		public MyAdapter(LayoutInflater inflater, int size) {

			this.inflater = inflater;
			this.mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// The click listener and Holder are attached once per inflated view, and recycled
				// views reuse them.
				convertView = inflater.inflate(R.layout.series_grid_item, null);
				Holder holder = new Holder();
				holder.iv_new = (ImageView) convertView
						.findViewById(R.id.iv_isnew);
				holder.tv_detail_series_list = (TextView) convertView
						.findViewById(R.id.tv_series_no);
				holder.fl_item = (FrameLayout) convertView
						.findViewById(R.id.fl_item);
				holder.fl_item.setOnClickListener(mListener);
				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();

			holder.tv_detail_series_list.setText((position + 1) + "");
			// The shared click listener reads this position tag to learn which episode was tapped.
			holder.fl_item.setTag(position);
			// Each bind first restores the unselected look, because a recycled view may still
			// carry the highlight from another position.
			holder.fl_item
					.setBackgroundResource(R.drawable.transparent_drawable);
			holder.tv_detail_series_list.setTextColor(getResources().getColor(
					R.color.color_ff666666));

			// 选中的改变背景色(选中改变背景，其他全部恢复透明)
			if (position == mPosition) {
				holder.fl_item.setBackgroundResource(R.drawable.fl_item);
				holder.tv_detail_series_list.setTextColor(getResources()
						.getColor(R.color.color_ffffff));
			}

			return convertView;
		}

		private OnClickListener mListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				if (mPosition != position) { // 前一次的选中与此次不一样 才去通知
					// The activity is notified before the local highlight moves; tapping the cell
					// labelled 3 sends index 2.
					onEpisodeChange(position);
					mPosition = position; // 改变选中
					myAdapter.notifyDataSetChanged();

				}
			}
		};

		private class Holder {

			FrameLayout fl_item;
			ImageView iv_new;
			TextView tv_detail_series_list;
		}
	}

	// 选择集数改变的接口
	public interface OnEpisodeChangeListener {

		public abstract void onEpisodeChange(int position);
	}

	private void onEpisodeChange(int position) {

		mActivity.onEpisodeChange(position);
	}
}
