/*
 * Packs two videos into each list row, with a cover height of 1/7 of the display height, and
 * counts rows as ceil(size / 2). Row p shows entities 2p and 2p+1. Each row is inflated once with
 * two cells cached in a HolderList; every bind hides both cells, and setData2Holder shows a cell
 * again only when it fills it. setData2Holder always hides the VIP badge and bottom stripe and
 * shows the middle stripe only for a non-empty vstatus. A click reads the entity stored under
 * tag_second and starts PlayerActivity with its catid and id.
 */
package com.calderel.media.levelone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.video.R;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoListTwoAdapter extends BaseAdapter {

	/**
	 * Elements are cast to VideoListEntity in getView, so each one added through getData must be
	 * one.
	 */
	private List<Object> list;
	private LayoutInflater layoutInflater;
	private Context context;
	private DecimalFormat df = new DecimalFormat("#.0");
	private int screenHeight;
	private int height;
	private ImageLoader imageLoader;

	/* 点击跳转播放 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the keyed entry set in setData2Holder; the unkeyed tag set there is not read
			// here.
			VideoListEntity item = (VideoListEntity) view.getTag(R.id.tag_second);
			Intent intent = new Intent((Activity) context, PlayerActivity.class);
			intent.putExtra("catid", item.getCatid());
			intent.putExtra("id", item.getId());
			context.startActivity(intent);
		}
	};

	public VideoListTwoAdapter(Context mContext, final ImageLoader imageLoader) {
		super();
		this.context = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		list = new ArrayList<Object>();
		screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		// Integer maths, e.g. 1920 * 1 / 7 = 274 pixels after truncation.
		height = screenHeight * 1 / 7;
		this.imageLoader = imageLoader;
	}

	public List<Object> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// Row count, e.g. 5 items give ceil(2.5) = 3 rows, the last holding one cell.
		return list == null ? 0 : (int) Math.ceil(list.size() / 2.0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not an entity; getItemId returns the same number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_live_gridview_item, null);
			HolderList holderlist = new HolderList();

			// inflate view
			holderlist.holder1 = initHolder((ViewGroup) convertView.findViewById(R.id.layout1));
			holderlist.holder2 = initHolder((ViewGroup) convertView.findViewById(R.id.layout2));

			convertView.setTag(holderlist);
		}

		HolderList holderlist = (HolderList) convertView.getTag();
		// sets visibility to False
		holderlist.holder1.root.setVisibility(View.INVISIBLE);
		holderlist.holder2.root.setVisibility(View.INVISIBLE);

		// Index 2p is always in range because p < ceil(size / 2), e.g. 5 items, row 2, index 4.
		VideoListEntity entity1 = (VideoListEntity) list.get(position * 2);
		setData2Holder(holderlist.holder1, entity1);

		// With 5 items on row 2, 5 < 5 fails, so the second slot stays INVISIBLE from the reset
		// above.
		if (position * 2 + 1 < list.size()) {
			VideoListEntity entity2 = (VideoListEntity) list.get(position * 2 + 1);
			setData2Holder(holderlist.holder2, entity2);
		}
		return convertView;
	}

	// init holder
	private Holder initHolder(ViewGroup layout) {
		Holder holder = new Holder();
		holder.channel_item_gv = (ImageView) layout.findViewById(R.id.channel_item_gv);
		holder.stripe_middle_tv = (TextView) layout.findViewById(R.id.stripe_middle_tv);
		holder.channel_item_tv = (TextView) layout.findViewById(R.id.channel_item_tv);
		holder.channel_item_stripe_bottom = (TextView) layout.findViewById(R.id.channel_item_stripe_bottom);
		holder.vip = (ImageView) layout.findViewById(R.id.vip);
		holder.root = layout.findViewById(R.id.root);
		// Attached once per cell at inflation; the entity changes only through the tag set on each
		// bind.
		holder.root.setOnClickListener(clickListener);
		setImageViewScale(holder.channel_item_gv);
		// The layout's scale view gets the same height as the image.
		setImageViewScale(layout.findViewById(R.id.scale));
		return holder;
	}

	private void setData2Holder(Holder holder, VideoListEntity entity) {

		// Rewritten on each bind so a recycled cell's click targets its current entity.
		holder.root.setTag(R.id.tag_second, entity);

		// set title
		holder.channel_item_tv.setText(entity.getTitle());

		// load image
		holder.channel_item_gv.setImageDrawable(null);
		String url = null;
		// Picks the first non-blank of Vhighver and Vcommenver, else Vhor as it is.
		if (entity.getVhighver() != null && !"".equals(entity.getVhighver().trim())) {
			url = entity.getVhighver();
		} else if (entity.getVcommenver() != null && !"".equals(entity.getVcommenver().trim())) {
			url = entity.getVcommenver();
		} else {
			url = entity.getVhor();
		}
		imageLoader.displayImage(url, holder.channel_item_gv);

		// In this adapter the badge and bottom stripe are hidden on every bind, whatever the
		// entity holds.
		holder.vip.setVisibility(View.GONE);
		holder.channel_item_stripe_bottom.setVisibility(View.GONE);
		// The middle stripe is visible only when vstatus is non-null and non-empty.
		if (entity.getVstatus() != null && !entity.getVstatus().equals("")) {
			holder.stripe_middle_tv.setText(entity.getVstatus());
			holder.stripe_middle_tv.setVisibility(View.VISIBLE);
		} else {
			holder.stripe_middle_tv.setVisibility(View.GONE);
		}
		// Undoes the INVISIBLE reset from getView, only for cells that received an entity.
		holder.root.setVisibility(View.VISIBLE);
		// Also stores the entity as the unkeyed tag; the keyed tag_second entry set above is
		// unaffected.
		holder.root.setTag(entity);
	}
	
	private class Holder{
		ImageView channel_item_gv;
		TextView stripe_middle_tv;
		TextView channel_item_tv;
		TextView channel_item_stripe_bottom;
		ImageView vip;
		/* 触发点击播放跳转的view */
		View root;
	}

	/**
	 * Holds the two cell holders of one row so a single tag on the row view restores both.
	 */
	private class HolderList {
		Holder holder1;
		Holder holder2;
	}

	/**
	 * Changes the view's existing layout params in place, so the view must already have params.
	 */
	private void setImageViewScale(View imView) {
		LayoutParams layoutParams = imView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		imView.setLayoutParams(layoutParams);
	}

}
