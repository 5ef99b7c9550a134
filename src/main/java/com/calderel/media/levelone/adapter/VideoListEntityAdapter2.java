/*
 * Packs three videos into each list row, so getCount returns ceil(size / 3) and row p shows
 * entities 3p, 3p+1 and 3p+2. Each row is inflated once with three cells, each cached as a Holder
 * inside a HolderList on the row's tag. Every bind first hides all three cells, and setData2Holder
 * makes a cell visible again only when it gets an entity, so a short last row shows blank slots. A
 * click reads the cell's entity from tag_second. Items whose scoreuse is 0 open PlayerActivity
 * directly; others must pass managePoint, which spends points through PointsManager, or the offers
 * wall opens instead.
 */
package com.calderel.media.levelone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class VideoListEntityAdapter2 extends BaseAdapter {

	private Logger logger = new Logger("VideoListEntityAdapter2");
	/**
	 * Filled by callers through getData; getView indexes it in groups of three.
	 */
	private List<VideoListEntity> list;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private DecimalFormat df = new DecimalFormat("#.0");
	private int screenHeight;
	private int height;
	private ImageLoader imageLoader;

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			VideoListEntity item = (VideoListEntity) view.getTag(R.id.tag_second);
			/* 积分联动  如果本身并未禁止积分观看则不管 允许积分观看 */
			if ( item.getScoreuse() == 0||
					managePoint(item.getScoreuse())){
				// Reached when scoreuse is 0 or managePoint spent scoreuse points; the ||
				// short-circuits, so free items never call PointsManager.
				Intent intent = new Intent((Activity) mContext, PlayerActivity.class);
				intent.putExtra("catid", item.getCatid());
				intent.putExtra("id", item.getId());
				mContext.startActivity(intent);
			} else {
				// Reached only after managePoint returned false and already showed its toast.
				OffersManager.getInstance(mContext).showOffersWall();
			}
		}
	};

	public VideoListEntityAdapter2(Context mContext, final ImageLoader imageLoader) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		list = new ArrayList<VideoListEntity>();
		screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		// Quarter of the display height, e.g. 1920 / 4 = 480 pixels for each cover and scale view.
		height = screenHeight * 1 / 4;
		// Image loads in setData2Holder use this injected loader.
		this.imageLoader = imageLoader;
	}

	public List<VideoListEntity> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// Row count, e.g. 7 items give ceil(7 / 3.0) = ceil(2.33) = 3 rows, the last holding one
		// cell; 6 items give exactly 2.
		return list == null ? 0 : (int) Math.ceil(list.size() / 3.0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Start time for the bind duration logged before returning.
		long start = System.currentTimeMillis();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_list_gridview_item, null);

			HolderList holderList = new HolderList();

			// inflate view
			holderList.holder1 = initHolder((ViewGroup) convertView.findViewById(R.id.layout1));
			holderList.holder2 = initHolder((ViewGroup) convertView.findViewById(R.id.layout2));
			holderList.holder3 = initHolder((ViewGroup) convertView.findViewById(R.id.layout3));
			convertView.setTag(holderList);
		}
		HolderList holderList = (HolderList) convertView.getTag();

		// set visibility to False
		holderList.holder1.root.setVisibility(View.INVISIBLE);
		holderList.holder2.root.setVisibility(View.INVISIBLE);
		holderList.holder3.root.setVisibility(View.INVISIBLE);

		VideoListEntity entity1;
		VideoListEntity entity2;
		VideoListEntity entity3;

		// The first slot always has an entity: position < ceil(size / 3) implies position * 3 <
		// size, e.g. 7 items, row 2, index 6.
		entity1 = list.get(position * 3);
		setData2Holder(entity1, holderList.holder1);

		// With 7 items on row 2, 7 < 7 fails, so slots two and three stay INVISIBLE from the reset
		// above.
		if (position * 3 + 1 < list.size()) {

			entity2 = list.get(position * 3 + 1);
			setData2Holder(entity2, holderList.holder2);
		}

		if (position * 3 + 2 < list.size()) {

			entity3 = list.get(position * 3 + 2);
			setData2Holder(entity3, holderList.holder3);
		}
		// Logs how many milliseconds this bind took.
		logger.d("consume time = "+(System.currentTimeMillis()-start));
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
		// The listener is attached once per cell; which entity it acts on changes only through the
		// tag set in setData2Holder.
		holder.root.setOnClickListener(clickListener);
		setImageViewScale(holder.channel_item_gv);
		setImageViewScale(layout.findViewById(R.id.scale));
		return holder;
	}

	private void setData2Holder(VideoListEntity entity, Holder holder) {

		// Rebinding the tag each time keeps clicks on a recycled cell pointing at its current
		// entity.
		holder.root.setTag(R.id.tag_second, entity);

		// stripe_middle_tv
		holder.stripe_middle_tv.setVisibility(View.GONE);

		// The middle stripe shows vstatus only for catid values "12" and "18", compared as
		// strings; a null vstatus shows as empty text, and any other catid hides the stripe.
		if ("12".equals(entity.getCatid()) ||
				"18".equals(entity.getCatid())) {
			holder.stripe_middle_tv.setVisibility(View.VISIBLE);
			holder.stripe_middle_tv.setText(entity.getVstatus() == null ? "" : entity.getVstatus());
		} else {
			holder.stripe_middle_tv.setVisibility(View.GONE);
		}

		// set title
		holder.channel_item_tv.setText(entity.getTitle());

		// set vgrade
		holder.channel_item_stripe_bottom.setTextColor(Color.RED);
		// The colour is set on every bind together with the vgrade text.
		holder.channel_item_stripe_bottom.setText(entity.getVgrade());

		// load image
		holder.channel_item_gv.setImageDrawable(null);
		String url = null;
		// Picks the first non-blank of Vhighver and Vcommenver, else Vhor as it is, even if null
		// or blank.
		if (entity.getVhighver() != null && !"".equals(entity.getVhighver().trim())) {
			url = entity.getVhighver();
		} else if (entity.getVcommenver() != null && !"".equals(entity.getVcommenver().trim())) {
			url = entity.getVcommenver();
		} else {
			url = entity.getVhor();
		}
		imageLoader.displayImage(url, holder.channel_item_gv);

		/* 需要积分观看的影片显示 vip 标记 */
		if (entity.getScoreuse() > 0) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		// Undoes the INVISIBLE reset from getView, only for slots that received an entity.
		holder.root.setVisibility(View.VISIBLE);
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
	 * Groups the three cell holders of one row so a single tag on the row view restores all of
	 * them.
	 */
	private class HolderList {
		Holder holder1;
		Holder holder2;
		Holder holder3;
	}

	private void setImageViewScale(View imView) {
		LayoutParams layoutParams = imView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		imView.setLayoutParams(layoutParams);
	}

	/* 扣除积分成功即可观看 */
	private boolean managePoint(int point) {
		// Returns true when spendPoints accepts the amount; otherwise shows a short toast naming
		// the needed points and returns false. It is called on every click of a paid item, and
		// nothing here remembers an earlier payment.
		boolean result = true;
		/* spendPoints 扣除积分结果为true为可用 */
		if (!PointsManager.getInstance(mContext).spendPoints(point)) {
			result = false;
			ToastUtil.showMessage(mContext, "该影片需" + point+"积分,您的积分不够,请赚取积分",Toast.LENGTH_SHORT);
		}
		return result;
	}
}
