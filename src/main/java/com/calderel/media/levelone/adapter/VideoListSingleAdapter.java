/*
 * Shows one video per row as a title, a genre line and a cover image whose height is 2/7 of the
 * display height. The list holds Object, and getView casts each element to VideoListEntity. Views
 * are inflated once and cached in a Holder. Each bind fills the texts, clears and reloads the
 * image, and puts the entity as the unkeyed tag on the root. The shared click listener reads that
 * tag to start PlayerActivity with the entity's catid and id.
 */
package com.calderel.media.levelone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.video.R;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoListSingleAdapter extends BaseAdapter {

	/**
	 * Typed as Object, but getView casts every element to VideoListEntity, so anything else added
	 * through getData throws ClassCastException when its row is bound.
	 */
	private List<Object> list;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private int screenHeight;
	private int height;
	private ImageLoader imageLoader;

	/* 点击跳转播放 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the unkeyed tag that getView sets on the root.
			VideoListEntity item = (VideoListEntity) view.getTag();
			Intent intent = new Intent((Activity) mContext, PlayerActivity.class);
			intent.putExtra("catid", item.getCatid());
			intent.putExtra("id", item.getId());
			mContext.startActivity(intent);
		}
	};

	public List<Object> getData() {
		return list;
	}

	public VideoListSingleAdapter(Context mContext, final ImageLoader imageLoader) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		list = new ArrayList<Object>();
		screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		// Integer maths, e.g. 1920 * 2 / 7 = 3840 / 7 = 548 pixels after truncation.
		height = screenHeight * 2 / 7;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = layoutInflater.inflate(R.layout.video_tab_list_item, null);
			Holder holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.video_title);
			holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			// Only the icon is resized; the row's other views keep their layout sizes.
			setImageViewScale(holder.videoIcon);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// position is below getCount, so this index is always in range.
		VideoListEntity entity = (VideoListEntity) list.get(position);
		// Title and genre are overwritten on every bind, so recycled rows never keep old text.
		holder.title.setText(entity.getTitle());
		/* for vgenre */
		setVgenre(holder.authorName, entity);
		/* for imageloader */
		/* 选取较高配到较低配的图片 */
		String url = null;
		// Picks the first non-blank of Vhighver and Vcommenver, else Vhor as it is.
		if (entity.getVhighver() != null && !"".equals(entity.getVhighver().trim())) {
			url = entity.getVhighver();
		} else if (entity.getVcommenver() != null && !"".equals(entity.getVcommenver().trim())) {
			url = entity.getVcommenver();
		} else {
			url = entity.getVhor();
		}
		/* 清除之前显示的图片 */
		holder.videoIcon.setImageDrawable(null);
		// The drawable was cleared just above, so the old image is gone before the new load
		// starts.
		imageLoader.displayImage(url, holder.videoIcon);
		holder.root.setTag(entity);
		// Tag and listener are set on every bind, not only at inflation, so a click always carries
		// the entity now shown.
		holder.root.setOnClickListener(clickListener);
		return convertView;
	}

	private class Holder {
		TextView title;
		TextView authorName;
		ImageView videoIcon;
		LinearLayout root;
	}

	private void setImageViewScale(View imView) {
		ViewGroup.LayoutParams layoutParams = imView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		imView.setLayoutParams(layoutParams);
	}

	/**
	 * Removes only one leading comma, e.g. ",Action,Drama" becomes "Action,Drama". A null or empty
	 * vgenre empties the text.
	 */
	private void setVgenre(TextView tv, VideoListEntity item) {
		// Unlike the URL checks there is no trim, so a whitespace-only genre is shown as it is.
		if (item.getVgenre() != null && !"".equals(item.getVgenre())) {
			if (item.getVgenre().startsWith(",")) {
				tv.setText(item.getVgenre().substring(1));
			} else {
				tv.setText(item.getVgenre());
			}
		} else {
			tv.setText("");
		}
	}

}
