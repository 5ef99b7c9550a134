/*
 * Feeds a list with one video cell per row, each cell showing a title, an update-state stripe, a
 * red source label, a cover image and a VIP badge. getView inflates a cell only when none is
 * recycled and caches its views in a Holder on the view's tag. On every call it rebinds all fields
 * from the entity at that position. The entity is also stored under tag_second on the clickable
 * root, so the one shared click listener can read it back and start PlayerActivity with the
 * entity's catid and id. Callers fill the list by changing what getData returns.
 */
package com.calderel.media.levelone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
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

public class VideoListEntityAdapter extends BaseAdapter {

	/**
	 * Created empty in the constructor and handed out by getData; getView reads it directly by
	 * position.
	 */
	private List<VideoListEntity> list;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private DecimalFormat df = new DecimalFormat("#.0");
	private int screenHeight;
	/**
	 * Pixel height given to the cover and scale views, e.g. a 1920-pixel-tall display gives 1920 *
	 * 1 / 4 = 480.
	 */
	private int height;

	/* 点击跳转播放 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// getView rewrites this tag on every bind, so the click always acts on the item the
			// recycled cell currently shows.
			VideoListEntity item = (VideoListEntity) view.getTag(R.id.tag_second);
			Intent intent = new Intent((Activity)mContext, PlayerActivity.class);
			intent.putExtra("catid", item.getCatid());
			intent.putExtra("id", item.getId());
			// The transition is overridden right after startActivity so that it applies to this
			// launch; mContext must also be a FragmentActivity for that cast.
			mContext.startActivity(intent);
			((FragmentActivity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
	};

	public VideoListEntityAdapter(Context mContext,final ImageLoader imageLoader) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		list = new ArrayList<VideoListEntity>();
		// The context must be an Activity or this cast throws; the display height is read once
		// here and never updated afterwards.
		screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		height = screenHeight * 1 / 4;
	}

	public List<VideoListEntity> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get no entity or id from these two methods; clicks reach the entity through the
		// root view's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh inflation builds a Holder and wires the listener; recycled views keep both,
		// so the binding below must overwrite every field a previous item set.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_channel_gridview_item, null);
			Holder holder = new Holder();
			holder.channel_item_gv = (ImageView) convertView.findViewById(R.id.channel_item_gv);
			holder.stripe_middle_tv = (TextView) convertView.findViewById(R.id.stripe_middle_tv);
			holder.channel_item_tv = (TextView) convertView.findViewById(R.id.channel_item_tv);
			holder.channel_item_stripe_bottom = (TextView) convertView.findViewById(R.id.channel_item_stripe_bottom);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.root = convertView.findViewById(R.id.root);
			holder.root.setOnClickListener(clickListener);
			setImageViewScale(holder.channel_item_gv);
			// The layout's separate scale view gets the same height as the image, so the two stay
			// aligned.
			setImageViewScale(convertView.findViewById(R.id.scale));
			convertView.setTag(holder);
		}
		VideoListEntity entity = list.get(position);
		Holder holder = (Holder) convertView.getTag();
		holder.root.setTag(R.id.tag_second, entity);
		// A null update state becomes empty text so a recycled cell does not keep the previous
		// item's stripe.
		holder.stripe_middle_tv.setText(entity.getUpdatestate() == null ? "" : entity.getUpdatestate());
		holder.channel_item_tv.setText(entity.getTitle());
		holder.channel_item_stripe_bottom.setTextColor(Color.RED);
		holder.channel_item_stripe_bottom.setText(entity.getVfrom());
		// Clearing the drawable first keeps a recycled cell from showing the old cover until the
		// new image loads.
		holder.channel_item_gv.setImageDrawable(null);
		String url = null;
		// Picks the first non-blank of Vhighver and Vcommenver, else Vhor as it is; e.g. a
		// Vhighver of "  " is skipped after trim.
		if (entity.getVhighver() != null && !"".equals(entity.getVhighver().trim())) {
			url = entity.getVhighver();
		} else if (entity.getVcommenver() != null && !"".equals(entity.getVcommenver().trim())) {
			url = entity.getVcommenver();
		} else {
			url = entity.getVhor();
		}
		ImageLoader.getInstance().displayImage(url, holder.channel_item_gv);
		/* 非 vip 影片不显示 vip 标记 */
		if (entity.isVip()) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		ImageView channel_item_gv;
		TextView stripe_middle_tv;
		TextView channel_item_tv;
		TextView channel_item_stripe_bottom;
		ImageView vip;
		/* 触发点击播放跳转的view */
		View root;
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
