/*
 * Shows the current album's episodes as a grid of numbered cells and lets the user switch between
 * them. onCreateView reads the episode count and the current episode from the hosting
 * PlayerActivity, so the fragment must be attached to that activity. For clicks to work, the
 * activity must also implement OnEpisodeChangeListener. A click on a different cell reports the
 * new index to the activity, stores it in mPosition and redraws the grid. refresh re-reads the
 * index from the activity after a change made elsewhere.
 */
package com.calderel.media.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.calderel.video.player.PlayerActivity;

public class DetailSeriesListFragment extends Fragment {
	
	private Logger logger = new Logger(
			DetailSeriesListFragment.class.getSimpleName());
	private GridView detail_gv_series;
	private MyAdapter myAdapter;

	/**
	 * Zero-based and matched against adapter positions, so when this is 0 the cell at position 0,
	 * labelled "1", is highlighted.
	 */
	private int mPosition;// 当前集数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("onCreateView");
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.fragment_detail_series_list, null);
		detail_gv_series = (GridView) layout.findViewById(R.id.detail_gv_series);

		// The cell count is the size of the activity's current album platform, read once here; a
		// later size change needs a new adapter.
		myAdapter = new MyAdapter(inflater,((PlayerActivity)getActivity()).getCurrentAlbumPlatform().getSize());
		detail_gv_series.setAdapter(myAdapter);
		mPosition = ((PlayerActivity)getActivity()).getCurrentEpisode();
		return layout;
	}

	

	@Override
	public void onDetach() {
		super.onDetach();
		logger.d("onDetach");
	}

	public void initDat() {
	}

	/**
	 * Has no backing data: each cell is only its position, so getItem and getItemId return
	 * placeholders.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private int mSize;

		public MyAdapter(LayoutInflater inflater,int size) {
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
				convertView = inflater.inflate(R.layout.series_grid_item, null);
				Holder holder = new Holder();
				holder.iv_new = (ImageView) convertView
						.findViewById(R.id.iv_isnew);
				holder.tv_detail_series_list = (TextView) convertView
						.findViewById(R.id.tv_series_no);
				holder.fl_item = (FrameLayout) convertView
						.findViewById(R.id.fl_item);
				// One listener serves every cell; it learns which cell was tapped from the
				// position tag set in getView.
				holder.fl_item.setOnClickListener(mListener);
				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();
			holder.tv_detail_series_list.setText((position + 1) + "");
			// Set on every bind, because recycled views move to new positions.
			holder.fl_item.setTag(position);
			// Resets the plain look before the highlight check; without it, a recycled view that
			// had been the selected cell would stay highlighted.
			holder.fl_item.setBackgroundResource(R.drawable.transparent_drawable);
			holder.tv_detail_series_list.setTextColor(getResources().getColor(
					R.color.color_ff666666));
			if (position == mPosition) {
				holder.fl_item.setBackgroundResource(R.drawable.fl_item);
				holder.tv_detail_series_list.setTextColor(getResources()
						.getColor(R.color.color_ffffff));
			}
			return convertView;
		}

		private class Holder {
			ImageView iv_new;
			TextView tv_detail_series_list;
			FrameLayout fl_item;

		}
		
		private View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// Tapping the already selected cell does nothing, so the activity is not asked to
				// load the same episode again.
				if (mPosition != position) {
					 onEpisodeChange(position);
					mPosition = position;
					myAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	public void refresh() {
		// There is no adapter before onCreateView, so calls made that early are ignored.
		if (myAdapter != null) {
			mPosition = ((PlayerActivity)getActivity()).getCurrentEpisode();
			myAdapter.notifyDataSetChanged();

		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Casts the host activity; a host that does not implement the interface makes a click throw
	 * ClassCastException.
	 */
	private void onEpisodeChange(int position){
		 ((OnEpisodeChangeListener) getActivity()).onEpisodeChange(position);
	}
	
	
	 public interface OnEpisodeChangeListener {
	        void onEpisodeChange(int position);
	    }
}
