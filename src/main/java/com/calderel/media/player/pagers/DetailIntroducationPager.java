/*
 * Shows a video's title, grade, directors, actors, play count and description, plus a source row
 * that lets the user switch between platforms through a popup list. initWidgets binds the views
 * and builds the shared platform-name list from mActivity. onResume calls initData once, which
 * fills the text and shows the current platform through showForm. Tapping the source row opens a
 * PopupWindow backed by FromAdapter. Clicking one of its rows closes the popup, updates the shown
 * source, passes the name to mActivity.onPlatformChange and records currentPosition.
 */
package com.calderel.media.player.pagers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailIntroducationPager extends DetailBasePager implements
		OnClickListener {
	private Logger logger = new Logger("DetailIntroducationPager");
	private static String TAG = DetailIntroducationPager.class.getSimpleName();
	/**
	 * Makes initData run on the first onResume only; later resumes keep what is already shown.
	 */
	private boolean isInit = false;
	private TextView tv_title;
	private TextView tv_rate;
	private TextView tv_directors;
	private TextView tv_actors;
	private TextView tv_play;
	private TextView tv_detail_introdution;
	private VideoContentEntity mEntity;
	private ImageView fromIcon;
	private TextView site;
	private View formView;
	private ListView listFrom;
	private List<String> list;
	private View view;
	private PopupWindow popupWindow;
	private FromAdapter fromAdapter;
	/**
	 * Index into list of the platform now shown, first taken from mActivity in initData, then
	 * updated by popup row clicks.
	 */
	private int currentPosition;

	public DetailIntroducationPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailIntroducationPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailIntroducationPager(Context context) {
		super(context);
	}

	/**
	 * 初始化各个控件
	 */
	@Override
	public void initWidgets() {
		super.initWidgets();
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 评分
		TextView tv_rate0 = (TextView) findViewById(R.id.tv_rate0);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		// 导演
		TextView tv_directors0 = (TextView) findViewById(R.id.tv_directors0);
		tv_directors = (TextView) findViewById(R.id.tv_directors);
		// 主演
		TextView tv_actors0 = (TextView) findViewById(R.id.tv_actors0);
		tv_actors = (TextView) findViewById(R.id.tv_actors);
		// 播放次数
		TextView tv_play0 = (TextView) findViewById(R.id.tv_play_no);
		tv_play = (TextView) findViewById(R.id.tv_play);
		// 描述
		tv_detail_introdution = (TextView) findViewById(R.id.tv_detail_introdution);
		tv_rate0.setText("评分  : ");
		tv_directors0.setText("导演  : ");
		tv_actors0.setText("主演  : ");
		tv_play0.setText("播放  : ");
		formView = findViewById(R.id.layout_searchdirect_other_site);
		formView.setOnClickListener(this);

		// 各个影视
		fromIcon = (ImageView) formView.findViewById(R.id.img_searchdirect_other_site);
		site = (TextView) formView.findViewById(R.id.txt_searchdirect_other_site);
		// Names follow the order of getAlbumPlatforms, so a list position maps to that platform
		// for onPlatformChange.
		list = new ArrayList<String>();
		List<AlbumPlatform> alubms = mActivity
				.getAlbumPlatforms();
		// With no platforms the list still holds one placeholder entry, so showForm and the
		// adapter have one item to show; showForm renders it with the small-site branch.
		if (alubms != null && alubms.size() > 0) {
			for (AlbumPlatform album : alubms) {
				list.add(album.getPlatformName());
			}
		} else {
			list.add("没有资源");
		}
		TextView soucreName = (TextView) findViewById(R.id.soucre);
		// This check uses getPlatforms, not getAlbumPlatforms. With zero or one platform the row
		// is disabled and its arrow hidden, so a tap never reaches onClick and no popup opens;
		// with two or more the label turns red.
		if (mActivity.getPlatforms() != null
				&& mActivity.getPlatforms().size() > 1) {
			soucreName.setTextColor(Color.RED);
		} else {
			formView.setEnabled(false);
			soucreName.setTextColor(Color.BLACK);
			findViewById(R.id.img_searchdirect_other_site_arrow).setVisibility(
					View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData reads everything from mActivity, so the shown values are not refreshed on later
		// resumes.
		if (!isInit) {
			initData();
			isInit = true;
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Every field comes from the activity's current video content; getVnum is the only value
		// checked for null here.
		mEntity = mActivity.getVideoContent();
		tv_title.setText(mEntity.getTitle());
		// The grade keeps one decimal, so 8.7 shows as "8.7".
		tv_rate.setText(String.format("%.1f", Float.valueOf(mEntity.getGrade().floatValue())));
		tv_directors.setText(mEntity.getDirector());
		tv_actors.setText(mEntity.getvPerformer());
		// When getVnum is null, tv_play keeps whatever text it already had.
		if (mEntity.getVnum() != null) {
			// Values of five or more digits are shown in units of ten thousand with integer
			// division, so "123456" shows as "12万" and "500" as "500". Integer.valueOf throws on
			// non-digits or values above 2147483647.
			if (mEntity.getVnum().length() >= 5) {
				tv_play.setText(Integer.valueOf(mEntity.getVnum()) / 10000
						+ "万");
			} else {
				tv_play.setText(mEntity.getVnum());
			}
		}
		tv_detail_introdution.setText(mEntity.getVdescription());
		// The activity's position picks which entry of list showForm displays.
		currentPosition = mActivity.getCurrentPosition();
		showForm(currentPosition);
	}

	/**
	 * 视频来源PopupWindow的初始化
	 * 
	 * @param width
	 */
	private void initPopupWindow(int width) {
		// Inflated with no parent, so the popup's width is given explicitly below rather than
		// taken from the layout.
		view = mActivity.getLayoutInflater().inflate(
				R.layout.search_othersite_filter_view, null, false);
		listFrom = (ListView) view.findViewById(R.id.othersite_filter_listview);
		// Any earlier popup is closed before a new one is built, so at most one exists at a time.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT,
				true);
		// The popup is built focusable, then made non-focusable; with outside touch enabled and a
		// transparent background, a touch outside the popup closes it.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The adapter receives the same list instance, so its row positions match the indices
		// showForm and onPlatformChange use.
		fromAdapter = new FromAdapter(list, mActivity);
		listFrom.setAdapter(fromAdapter);
	}

	/**
	 * 显示或隐藏PopupWindow
	 * 
	 * @param isPup
	 */
	public void showdismissPup(boolean isPup, int width) {
		// Acts as a toggle. If a popup is showing, any call closes it and returns, whatever isPup
		// is. Otherwise isPup true builds a popup and drops it below formView, and false does
		// nothing.
		try {
			// A popup that an outside touch closed no longer counts: the tap opens a new one.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				return;
			}
			if (isPup) {
				initPopupWindow(width);
				popupWindow.showAsDropDown(formView, 0, 0);
			}
		} catch (Exception e) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/**
	 * 视频来源切换选项
	 * 
	 * @param position
	 */
	private void showForm(int position) {
		// position must lie within list. Names not matching any fixed key, including the
		// placeholder, fall through to the small-site icon and label.
		String from = list.get(position);
		logger.d("from = " + from);
		if ("youku".equals(from)) {
			// 优酷
			fromIcon.setImageResource(R.drawable.site_youku);
			site.setText(getResources().getString(R.string.youku));
		} else if ("tudou".equals(from)) {
			// 土豆
			fromIcon.setImageResource(R.drawable.site_tudou);
			site.setText(getResources().getString(R.string.tudou));
		} else if ("souhu".equals(from)) {
			// 搜狐
			fromIcon.setImageResource(R.drawable.site_sohu);
			site.setText(getResources().getString(R.string.sohu));
		} else if ("tengxun".equals(from)) {
			// 腾讯
			fromIcon.setImageResource(R.drawable.site_tencent);
			site.setText(getResources().getString(R.string.tengxun));
		} else if ("letv".equals(from)) {
			// 乐视
			fromIcon.setImageResource(R.drawable.site_letv);
			site.setText(getResources().getString(R.string.letv));
		} else if ("funshion".equals(from)) {
			// 风行
			fromIcon.setImageResource(R.drawable.site_funshion);
			site.setText(getResources().getString(R.string.funshion));
		} else {
			fromIcon.setImageResource(R.drawable.site_small);
			site.setText("资源站");
		}
	}

	@Override
	public void onClick(View view) {
		// Only the source row is registered with this listener; its width becomes the popup width,
		// so the drop-down lines up with the row.
		int id = view.getId();
		switch (id) {
		case R.id.layout_searchdirect_other_site:
			showdismissPup(true, view.getWidth());
			break;
		}
	}

	class FromAdapter extends BaseAdapter {
		private List<String> list;
		LayoutInflater mInflater;
		Context context;

		FromAdapter(List<String> mlist, Context mContext) {
			this.context = mContext;
			mInflater = LayoutInflater.from(context);
			list = mlist;
		}

		@Override
		public int getCount() {
			// A null list yields an empty popup instead of an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; each row reports 0.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder and the click listener are attached only when a row view is first
			// inflated; recycled views keep both.
			if (null == convertView) {
				FromHolder fromHolder = new FromHolder();
				convertView = mInflater.inflate(
						R.layout.search_othersite_filter_view_item, null);
				fromHolder.from = (TextView) convertView
						.findViewById(R.id.othersite_filter_item_txt);
				fromHolder.thumb = (ImageView) convertView
						.findViewById(R.id.othersite_filter_item_img);
				convertView.setTag(fromHolder);
				convertView.setOnClickListener(mListener);
			}
			FromHolder fromHolder = (FromHolder) convertView.getTag();
			String from = list.get(position);
			// Any other name gets the small-site icon and label, as showForm shows it.
			fromHolder.thumb.setImageResource(R.drawable.site_small);
			fromHolder.from.setText("资源站");
			if ("youku".equals(from)) {
				// 优酷
				fromHolder.thumb.setImageResource(R.drawable.site_youku);
				fromHolder.from.setText(context.getString(R.string.youku));
			}
			if ("tudou".equals(from)) {
				// 土豆
				fromHolder.thumb.setImageResource(R.drawable.site_tudou);
				fromHolder.from.setText(context.getString(R.string.tudou));
			}
			if ("souhu".equals(from)) {
				// 搜狐
				fromHolder.thumb.setImageResource(R.drawable.site_sohu);
				fromHolder.from.setText(context.getString(R.string.sohu));
			}
			if ("tengxun".equals(from)) {
				// 腾讯
				fromHolder.thumb.setImageResource(R.drawable.site_tencent);
				fromHolder.from.setText(context.getString(R.string.tengxun));
			}
			if ("letv".equals(from)) {
				// 乐视
				fromHolder.thumb.setImageResource(R.drawable.site_letv);
				fromHolder.from.setText(context.getString(R.string.letv));
			}
			if ("funshion".equals(from)) {
				// 风行
				fromHolder.thumb.setImageResource(R.drawable.site_funshion);
				fromHolder.from.setText(context.getString(R.string.funshion));
			}
			// The position is stored on every bind, not just at inflation, because a recycled view
			// may now show a different entry; the click listener reads it back.
			convertView.setTag(R.id.tag_second, position);
			return convertView;
		}

		OnClickListener mListener = new OnClickListener() {
			public void onClick(View view) {
				// 获取选中列表项position值
				int position = (Integer) view.getTag(R.id.tag_second);
				// A row can only be clicked while the popup is showing, so this call takes the
				// dismiss branch and the width argument is not used.
				showdismissPup(true, view.getWidth());
				showForm(position);
				// The adapter's list is the pager's list instance, so the name sent to the
				// activity matches the entry just shown by showForm.
				mActivity.onPlatformChange(list.get(position));
				currentPosition = position;
			}
		};
	}

	/**
	 * Caches a row's icon and label so getView does not look them up again for recycled views.
	 */
	class FromHolder {
		ImageView thumb;
		TextView from;
	}

	/**
	 * Callback that receives a platform name; this pager itself calls mActivity.onPlatformChange
	 * directly instead of holding a listener.
	 */
	public interface OnPlatformChangeListener {

		public void onPlatformChange(String platform);
	}

}
