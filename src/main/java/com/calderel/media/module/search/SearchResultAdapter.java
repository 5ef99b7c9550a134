/*
 * Binds a list of video search results to rows that show a thumbnail, a cleaned title, details
 * that depend on the category, and a chosen source site, and it runs one drop-down popup that
 * lists a row's sources. Each getView call stores a PlayClickTag and a ClickTagFrom on the row's
 * views, and the click listeners read those tags, so the listeners hold no row state of their own.
 * Tapping the source area calls initPopupWindow, loads that row's sources into the single
 * FromAdapter and shows the popup under the tapped view. Picking a source writes it into the
 * entity's temporary first source and calls notifyDataSetChanged, so the next getView shows that
 * source and the play tag carries it. Tapping the play area starts PlayerActivity.
 */
package com.calderel.media.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.video.R;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询结果ADAPTER
 *
 */
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * These markers wrap matched words in titles, and getView strips both, so
	 * "[keyword]Foo[/keyword] Bar" is shown as "Foo Bar".
	 */
	private static final String START_TAG = "[keyword]";
	private static final String END_TAG = "[/keyword]";

	/**
	 * The constructor and setResultList only assign the reference. setResultList does not call
	 * notifyDataSetChanged.
	 */
	private List<VideoListEntity> resultList = new ArrayList<VideoListEntity>();
	private LayoutInflater mInflater;
	private Context context;
	ImageLoader imageLoader;

	/**
	 * The popup, its list view, its adapter and its inflated view are created lazily by
	 * initPopupWindow and shared by every row.
	 */
	PopupWindow popupWindow;
	private ListView listFrom;
	private FromAdapter fromAdapter;
	private View view;

	public SearchResultAdapter(Context mContext,
			List<VideoListEntity> resultList, ImageLoader imageLoader) {
		this.resultList = resultList;
		mInflater = LayoutInflater.from(mContext);
		this.context = mContext;
		this.imageLoader = imageLoader;
	}

	public List<VideoListEntity> getResultList() {
		return resultList;
	}

	public void setResultList(List<VideoListEntity> resultList) {
		this.resultList = resultList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView shows nothing instead of throwing.
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the entity; the entity comes from
		// getResultList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherHolder otherHolder = null;
		// The holder caches the child views, so a recycled row skips findViewById and reuses them
		// through getTag.
		if (convertView == null) {
			otherHolder = new OtherHolder();
			convertView = mInflater.inflate(
					R.layout.activity_searchdirect_main_item, null);
			otherHolder.imageThumb = ((ImageView) convertView
					.findViewById(R.id.searchdirect_item_img));
			otherHolder.title = ((TextView) convertView
					.findViewById(R.id.txt_searchdirect_first_title));
			otherHolder.txtSearchdirectSecond = ((TextView) convertView
					.findViewById(R.id.txt_searchdirect_second));
			otherHolder.txtSearchdirectThird = ((TextView) convertView
					.findViewById(R.id.txt_searchdirect_third));
			otherHolder.txtSearchdirectReputation = (TextView) convertView
					.findViewById(R.id.txt_searchdirect_reputation);
			otherHolder.txtScriptBottom = (TextView) convertView
					.findViewById(R.id.txt_searchdirect_stripe_bottom);

			otherHolder.vFromImage = ((ImageView) convertView
					.findViewById(R.id.img_searchdirect_other_site));
			otherHolder.vFromLayout = ((LinearLayout) convertView
					.findViewById(R.id.layout_searchdirect_other_site));
			otherHolder.arror = (ImageView) convertView
					.findViewById(R.id.img_searchdirect_other_site_arrow);
			otherHolder.textFrom = ((TextView) convertView
					.findViewById(R.id.txt_searchdirect_other_site));
			otherHolder.playLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.searchdirect_item_layout_bottom);

			// The listeners are attached once per inflated view and carry no row data. They read
			// the tags that the rest of getView resets on each bind, so a recycled view acts for
			// the row it currently shows.
			otherHolder.vFromLayout.setOnClickListener(new ClassItemFromOnclickListener());
			otherHolder.playLinearLayout.setOnClickListener(new ClassItemPlayOnclickListener(context));
			
			convertView.setTag(otherHolder);
		} else {
			otherHolder = (OtherHolder) convertView.getTag();
		}

		String title = resultList.get(position).getTitle();
		title = title.replace(START_TAG, "");
		title = title.replace(END_TAG, "");

		String pic = resultList.get(position).getPic();
		String catid = resultList.get(position).getCatid();
		String id = resultList.get(position).getId();
		String vstatus = resultList.get(position).getVstatus();
		resultList.get(position).getVdirector();
		String shownDate = resultList.get(position).getShowndata();
		String vgenre = resultList.get(position).getVgenre();
		String vgenreStr = "";
		String vgrade = resultList.get(position).getVgrade();
		String from = resultList.get(position).getVfrom();
		String from2 = resultList.get(position).getVfrom2();
		String tempFirstFrom = resultList.get(position).getTempFistFrom();
		String fisrtFrom = "";

		// froms holds every comma-separated source from getVfrom, and the first of them is the
		// default source. For example, "a,b" gives [a, b] and the default "a".
		List<String> froms = new ArrayList<String>();
		if (from != null && !"".equals(from)) {
			String[] fs = from.split(",");
			froms.addAll(Arrays.asList(fs));
			if (fs.length > 0) {
				fisrtFrom = fs[0];
			}
		}
		// Whether the source area can be tapped depends only on from. A row that has only from2
		// keeps the area disabled and the arrow hidden.
		if (froms.size() == 0) {
			otherHolder.vFromLayout.setEnabled(false);
			otherHolder.arror.setVisibility(View.INVISIBLE);
		} else {
			otherHolder.vFromLayout.setEnabled(true);
			otherHolder.arror.setVisibility(View.VISIBLE);
		}
		// from为空 才会取from2
		if (froms.size() == 0 && from2 != null && !"".equals(from2)) {
			
			// from2 only supplies the default source. froms stays empty, so the popup has nothing
			// to list for this row.
			String[] fs = from2.split(",");
			List<String> data = Arrays.asList(fs);
			if (data != null) {
				data.size();
			}

			if (fs.length > 0 && "".equals(fisrtFrom)) {
				fisrtFrom = fs[0];
			}
		}
		// 无论来源是from还是from2 用户切换来源时来源 优先显示用户点击的
		if (tempFirstFrom != null && !"".equals(tempFirstFrom)) {
			fisrtFrom = tempFirstFrom;
		}

		// Six known source keys map to their own icon and label. Any other value, including "",
		// shows the small-site icon and label.
		if ("youku".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_youku);

			otherHolder.textFrom.setText(context.getString(R.string.youku));
		} else if ("tudou".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_tudou);
			otherHolder.textFrom.setText(context.getString(R.string.tudou));
		} else if ("souhu".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_sohu);
			otherHolder.textFrom.setText(context.getString(R.string.sohu));
		} else if ("tengxun".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_tencent);
			otherHolder.textFrom.setText(context.getString(R.string.tengxun));
		} else if ("letv".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_letv);
			otherHolder.textFrom.setText(context.getString(R.string.letv));
		} else if ("funshion".equals(fisrtFrom)) {
			otherHolder.vFromImage.setImageResource(R.drawable.site_funshion);
			otherHolder.textFrom.setText(context.getString(R.string.funshion));
		} else {
			otherHolder.vFromImage.setImageResource(R.drawable.site_small);
			otherHolder.textFrom.setText(context.getString(R.string.smalsite));
		}

		otherHolder.title.setText(title);
		imageLoader.displayImage(pic, otherHolder.imageThumb);
		otherHolder.title.setText(title);

		// A new tag is built on every bind because the view may be recycled. The play listener
		// reads catid, id and the source chosen above from it.
		PlayClickTag playClickTag = new PlayClickTag();
		playClickTag.catid = catid;
		playClickTag.id = id;
		playClickTag.useFrom = fisrtFrom;
		otherHolder.playLinearLayout.setTag(playClickTag);

		// Empty parts are skipped and a "/" is added after each part, so "a,,b" gives "a/b/", then
		// "a/b" once the last slash is cut.
		if (vgenre != null && !"".equals(vgenre)) {
			String[] vgs = vgenre.split(",");
			for (String s : vgs) {
				if (!"".equals(s)) {
					vgenreStr += s + "/";
				}
			}
			// drop the trailing "/" (nothing to drop if every part was empty)
			if (vgenreStr.length() > 0) {
				vgenreStr = vgenreStr.substring(0, vgenreStr.length() - 1);
			}
		}

		// Only catid 10, 18 and 12 fill the second, third, reputation and bottom text fields; other
		// rows show them empty.
		otherHolder.txtSearchdirectSecond.setText("");
		otherHolder.txtSearchdirectThird.setText("");
		otherHolder.txtSearchdirectReputation.setText("");
		otherHolder.txtScriptBottom.setText("");
		// The three categories fill the same fields from the same data. Only the category label
		// before the shown date differs.
		if ("10".equals(catid)) {
			otherHolder.txtSearchdirectSecond.setText(context
					.getString(R.string.leftmenu_movie) + " " + shownDate);
			otherHolder.txtSearchdirectThird.setText(vgenreStr);
			otherHolder.txtSearchdirectReputation.setText(vgrade);
			otherHolder.txtScriptBottom.setText(vstatus);
		}
		if ("18".equals(catid)) {
			otherHolder.txtSearchdirectSecond.setText(context
					.getString(R.string.leftmenu_tv_r) + " " + shownDate);
			otherHolder.txtSearchdirectThird.setText(vgenreStr);
			otherHolder.txtSearchdirectReputation.setText(vgrade);
			otherHolder.txtScriptBottom.setText(vstatus);
		}
		if ("12".equals(catid)) {
			otherHolder.txtSearchdirectSecond.setText(context
					.getString(R.string.leftmenu_cartoon) + " " + shownDate);
			otherHolder.txtSearchdirectThird.setText(vgenreStr);
			otherHolder.txtSearchdirectReputation.setText(vgrade);
			otherHolder.txtScriptBottom.setText(vstatus);

		}

		// The popup adapter later shows this same froms list, and position tells
		// ListFromClickListener which entity a pick updates.
		ClickTagFrom clickTag = new ClickTagFrom();
		clickTag.froms = froms;
		clickTag.position = position;
		otherHolder.vFromLayout.setTag(clickTag);
		
		return convertView;
	}

	/**
	 * Callers use this to close the source popup on touch without destroying it, so
	 * initPopupWindow can show it again.
	 */
	public void onTouch() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * The context must be an Activity, because the cast throws ClassCastException otherwise. width
	 * sizes the popup only when it is created, so later calls keep the first width until
	 * dismissPopupWindow clears it.
	 */
	public void initPopupWindow(int width) {
		if (view == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.search_othersite_filter_view, null, false);
		}

		if (listFrom == null)
			listFrom = (ListView) view
					.findViewById(R.id.othersite_filter_listview);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The constructor argument made the window focusable, and this line turns focus back
			// off.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}

		if (this.fromAdapter == null) {
			// The adapter keeps the popup that exists at this moment. dismissPopupWindow clears
			// both together, so a new popup always gets a new adapter.
			fromAdapter = new FromAdapter(mInflater, this, popupWindow);
			listFrom.setAdapter(fromAdapter);
		}
	}

	/**
	 * popupWindow and its adapter are cleared here, so the next initPopupWindow creates new ones.
	 */
	public void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			fromAdapter = null;
		}

	}

	/**
	 * 
	 * @param v
	 *            view to anchor
	 */
	public void showPopupWindow(View v) {
		// initPopupWindow must run first, because otherwise popupWindow is null and this throws.
		popupWindow.showAsDropDown(v, 0, 0);
	}

	class OtherHolder {
		ImageView imageThumb;
		TextView title;
		TextView txtSearchdirectSecond;
		TextView txtSearchdirectThird;
		TextView txtSearchdirectReputation;
		TextView txtScriptBottom;

		LinearLayout vFromLayout;
		ImageView vFromImage;
		ImageView arror;
		TextView textFrom;

		LinearLayout playLinearLayout;
	}

	// item click for from other site
	class ListFromClickListener implements View.OnClickListener {
		SearchResultAdapter searchResultAdapter;
		PopupWindow popupWindow;

		ListFromClickListener(SearchResultAdapter searchResultAdapter,
				PopupWindow popupWindow) {
			this.searchResultAdapter = searchResultAdapter;
			this.popupWindow = popupWindow;
		}

		@Override
		public void onClick(View v) {
			// The tag is read from the tag_second key, because the plain tag of a popup row holds
			// its FromHolder.
			FromItemTag fromItemTag = (FromItemTag) v
					.getTag(R.id.tag_second);
			String from = fromItemTag.vFrom;
			int vPosition = fromItemTag.vPosition;

			// resultList here is the outer adapter's field, reached through the inner class. The
			// chosen source is stored as the temporary first source, and the refresh makes getView
			// prefer it.
			resultList.get(vPosition).setTempFistFrom(from);
			searchResultAdapter.notifyDataSetChanged();

			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}

	// item click for play button
	class ClassItemPlayOnclickListener implements View.OnClickListener {
		Context context;

		ClassItemPlayOnclickListener(Context context) {
			this.context = context;
		}
		@Override
		public void onClick(View view) {
			PlayClickTag playClickTag = (PlayClickTag) view.getTag();
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("catid", playClickTag.catid);
			intent.putExtra("id", playClickTag.id);
			// usefrom is sent only for the six known source keys. For any other source,
			// PlayerActivity gets only catid and id.
			if ("youku".equals(playClickTag.useFrom)
					|| "tudou".equals(playClickTag.useFrom)
					|| "funshion".equals(playClickTag.useFrom)
					|| "tengxun".equals(playClickTag.useFrom)
					|| "souhu".equals(playClickTag.useFrom)
					|| "letv".equals(playClickTag.useFrom)) {
				intent.putExtra("usefrom", playClickTag.useFrom);
			}
			context.startActivity(intent);
		}
		
	}

	// item click for from other site filter

	class ClassItemFromOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// This has to run before fromAdapter is used, because fromAdapter is null until the
			// first call and again after dismissPopupWindow.
			SearchResultAdapter.this.initPopupWindow(view.getWidth());

			ClickTagFrom clickTagFrom = (ClickTagFrom) view.getTag();
			fromAdapter.setList(clickTagFrom.froms);
			int position = clickTagFrom.position;
			fromAdapter.setListPosition(position);
			fromAdapter.notifyDataSetChanged();

			SearchResultAdapter.this.showPopupWindow(view);
		}

	}

	class FromAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		private List<String> list;
		SearchResultAdapter searchResultAdapter;
		PopupWindow popupWindow;
		/**
		 * This holds the index of the search result row whose sources are being listed, and each
		 * item's click tag copies it.
		 */
		private int listPosition;

		public int getListPosition() {
			return listPosition;
		}

		public void setListPosition(int listPosition) {
			this.listPosition = listPosition;
		}

		FromAdapter(LayoutInflater mInflater,
				SearchResultAdapter searchResultAdapter, PopupWindow popupWindow) {
			this.mInflater = mInflater;
			list = new ArrayList<String>();

			this.searchResultAdapter = searchResultAdapter;
			this.popupWindow = popupWindow;
		}

		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports the id 0, so item ids do not tell sources apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FromHolder fromHolder = null;

			if (convertView == null) {
				fromHolder = new FromHolder();

				convertView = mInflater.inflate(
						R.layout.search_othersite_filter_view_item, null);

				fromHolder.from = (TextView) convertView
						.findViewById(R.id.othersite_filter_item_txt);
				fromHolder.thumb = (ImageView) convertView
						.findViewById(R.id.othersite_filter_item_img);

				convertView.setTag(fromHolder);

			} else {
				fromHolder = (FromHolder) convertView.getTag();
			}

			String from = list.get(position);

			if ("youku".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_youku);
				fromHolder.from
						.setText(context.getString(R.string.youku));
			} else if ("tudou".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_tudou);
				fromHolder.from
						.setText(context.getString(R.string.tudou));
			} else if ("souhu".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_sohu);
				fromHolder.from
						.setText(context.getString(R.string.sohu));
			} else if ("tengxun".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_tencent);
				fromHolder.from.setText(context
						.getString(R.string.tengxun));
			} else if ("letv".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_letv);
				fromHolder.from
						.setText(context.getString(R.string.letv));
			} else if ("funshion".equals(from)) {
				fromHolder.thumb.setImageResource(R.drawable.site_funshion);
				fromHolder.from.setText(context
						.getString(R.string.funshion));
			} else {
				fromHolder.thumb.setImageResource(R.drawable.site_small);
				fromHolder.from
						.setText(context.getString(R.string.smalsite));
			}

			// Each popup item carries its own source key but the same row index, so any pick
			// updates the row that opened the popup.
			FromItemTag fromItemTag = new FromItemTag();
			fromItemTag.vFrom = from;
			fromItemTag.vPosition = listPosition;
			convertView.setTag(R.id.tag_second, fromItemTag);
			// A new listener is made on each bind. It keeps the owning adapter and the popup, so
			// it can refresh the results and close the popup after a pick.
			convertView.setOnClickListener(new ListFromClickListener(
					searchResultAdapter, popupWindow));

			return convertView;
		}

	}

	class FromHolder {
		TextView from;
		ImageView thumb;
	}

	/**
	 * This tag sits on a row's source area and links that row's source list to its index in
	 * resultList.
	 */
	class ClickTagFrom {
		List<String> froms;
		int position;
	}

	/**
	 * This tag sits on a row's play area and holds what the play listener needs for the player
	 * intent.
	 */
	class PlayClickTag {
		String catid;
		String id;
		String useFrom;

	}
	
	/**
	 * This tag is stored under tag_second on each popup item and names the picked source and the
	 * result row it applies to.
	 */
	class FromItemTag {
		String vFrom;
		int vPosition;
	}
}
