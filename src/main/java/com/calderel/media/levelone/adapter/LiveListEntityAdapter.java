/*
 * Shows live channels two per row in a list: each row holds two cells filled from consecutive
 * entries, and the second cell stays hidden when the count is odd. Cell images are sized to one
 * seventh of the screen height and loaded by ImageLoader from the entry's live thumbnail, and a
 * tap opens PlayerActivity in live mode with the channel name and live URL. The list starts empty
 * and is exposed by getData; no method in this class replaces it.
 */
package com.calderel.media.levelone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.player.PlayerActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveListEntityAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<LiveEntity> list;
	private Logger logger = new Logger("LiveListEntityAdapter");
	private DecimalFormat df = new DecimalFormat("#.0");

	private int screenHeight;
	private int height;

	private ImageLoader imageLoader;

	public LiveListEntityAdapter(Context mContext, ImageLoader imageLoader) {
		this.context = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.list = new ArrayList<LiveEntity>();
		// The context must be an Activity for this cast. Height is in pixels, taken once at
		// construction; for example, a 1400-pixel screen gives a cell height of 200.
		screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		height = screenHeight * 1 / 7;
		this.imageLoader = imageLoader;
	}

	public List<LiveEntity> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// Counts rows, not entries: 5 entries give ceil(2.5) = 3 rows.
		return list == null ? 0 : (int) Math.ceil(list.size() / 2.0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holders for the two cells of one row, kept as the row view's tag.
	 */
	private class HolderList {
		Holder holder1;
		Holder holder2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderList holderlist;
		// Holders are built only for newly inflated rows; recycled rows reuse the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_live_gridview_item, null);
			holderlist = new HolderList();
			holderlist.holder1 = initHolder((ViewGroup) convertView.findViewById(R.id.layout1));
			holderlist.holder2 = initHolder((ViewGroup) convertView.findViewById(R.id.layout2));
			convertView.setTag(holderlist);
		}
		holderlist = (HolderList) convertView.getTag();
		// Both cells start hidden so a recycled row shows no stale channel, and setData2Holder
		// makes each filled cell visible again. Example: with 5 entries, row 2 fills cell one with
		// entry 4 and leaves cell two hidden.
		holderlist.holder1.root.setVisibility(View.INVISIBLE);
		holderlist.holder2.root.setVisibility(View.INVISIBLE);
		LiveEntity liveEntity1 = list.get(position * 2);
		setData2Holder(holderlist.holder1, liveEntity1);
		if (position * 2 + 1 < list.size()) {
			liveEntity1 = list.get(position * 2 + 1);
			setData2Holder(holderlist.holder2, liveEntity1);
		}
		return convertView;
	}

	/**
	 * Looks up a cell's views once, attaches the shared click listener, and applies the
	 * one-seventh height to the image and to the view with id scale.
	 */
	private Holder initHolder(ViewGroup layout) {
		Holder holder = new Holder();
		holder.channel_item_gv = (ImageView) layout.findViewById(R.id.channel_item_gv);
		holder.stripe_middle_tv = (TextView) layout.findViewById(R.id.stripe_middle_tv);
		holder.channel_item_tv = (TextView) layout.findViewById(R.id.channel_item_tv);
		holder.channel_item_stripe_bottom = (TextView) layout.findViewById(R.id.channel_item_stripe_bottom);
		holder.vip = (ImageView) layout.findViewById(R.id.vip);
		holder.root = layout.findViewById(R.id.root);
		holder.notIcon = (ImageView) layout.findViewById(R.id.no_loaded_icon);

		holder.root.setOnClickListener(clickListener);
		holder.notIcon.setVisibility(View.INVISIBLE);
		holder.channel_item_gv.setImageResource(R.drawable.channel_not_loaded_icon_play);

		setImageViewScale(holder.channel_item_gv);
		setImageViewScale(layout.findViewById(R.id.scale));
		layout.findViewById(R.id.stripe_middle_tv).setVisibility(View.INVISIBLE);

		return holder;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the entity that setData2Holder stored under tag_second; the extras mark live
			// mode and carry the channel name and its live URL.
			LiveEntity liveEntity = (LiveEntity) v.getTag(R.id.tag_second);
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("live", true);
			intent.putExtra("live_name", liveEntity.getName());
			intent.putExtra("live_url", liveEntity.getLiveUrl());
			context.startActivity(intent);
			logger.d(liveEntity.getName());
		}
	};

	private void setData2Holder(Holder holder, LiveEntity liveEntity) {
		holder.root.setTag(R.id.tag_second, liveEntity);
		holder.channel_item_tv.setText(liveEntity.getName());
		
		// Clears the old drawable and shows the placeholder icon before the asynchronous load, so
		// a recycled cell does not keep the previous channel's image.
		holder.channel_item_gv.setImageDrawable(null);
		String imgUrl = liveEntity.getLiveThumb();
		holder.channel_item_gv.setScaleType(ImageView.ScaleType.CENTER);
		holder.channel_item_gv.setImageResource(R.drawable.channel_not_loaded_icon_play);
		imageLoader.displayImage(imgUrl,holder.channel_item_gv);
		
		holder.vip.setVisibility(View.GONE);
		holder.channel_item_stripe_bottom.setVisibility(View.GONE);
		holder.root.setVisibility(View.VISIBLE);
		// Also stores the entity as the plain tag, alongside the tag_second key that the click
		// listener reads.
		holder.root.setTag(liveEntity);
		holder.notIcon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sets the width to full and the height to the computed cell height; the view must already
	 * have layout params from its inflated layout.
	 */
	private void setImageViewScale(View imView) {
		ViewGroup.LayoutParams layoutParams = imView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		imView.setLayoutParams(layoutParams);
	}

	private class Holder {
		ImageView channel_item_gv;
		TextView stripe_middle_tv;
		TextView channel_item_tv;
		TextView channel_item_stripe_bottom;
		View root;
		ImageView vip;
		ImageView notIcon;
	}

}
