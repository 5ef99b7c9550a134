/*
 * Lists every video from every album platform of the activity, grouped under a header row per
 * source prefix, and highlights the episode whose position equals mPosition. Rows are loaded once,
 * on the first onResume after initWidgets has built the adapter; refresh only re-reads the current
 * episode. Tapping an episode row calls onP2PChanged on the activity with that entity's source and
 * position, then moves the highlight.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.album.NetVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailResourcePager extends DetailBasePager{
	private ListView detail_list_series;
	/**
	 * Index, within its platform's video list, of the episode to highlight; compared with each
	 * entity's position.
	 */
	private int mPosition ;
	private MyAdapter myAdapter;
	public DetailResourcePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailResourcePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailResourcePager(Context context) {
		super(context);
	}


	private Logger logger = new Logger("DetailResource");
	private boolean isInit = false;
	
	public static interface OnEpisodeChangeListener {
		public void onEpisodeChange(int position);
	}
	
	@Override
	protected void onResume() {
		// Only the first resume that finds an adapter loads the rows; later resumes leave them as
		// they are.
		if (!isInit && myAdapter != null) {
			 mPosition = mActivity.getCurrentEpisode();
			 myAdapter.getData().clear();
			 myAdapter.getData().addAll(getResourceList());
			 myAdapter.notifyDataSetChanged();
			isInit = true;
		}
	}
	
	@Override
	public void initWidgets() {
		detail_list_series = (ListView) findViewById(R.id.detail_list_series);
		myAdapter = new MyAdapter(LayoutInflater.from(mActivity),mActivity.getCurrentAlbumPlatform().getSize());
		detail_list_series.setAdapter(myAdapter);
	}
	/**
	 * Keeps the rows and only moves the highlight to the activity's current episode.
	 */
	public void refresh(){
		mPosition = mActivity.getCurrentEpisode();
		myAdapter.notifyDataSetChanged();
	}

	private void onEpisodeChange(ResourceEntity entity){
		mActivity.onP2PChanged(entity.from,entity.position);
	}
	
	/**
	 * position restarts at 0 for each platform, so episodes on different platforms can share a
	 * position. indexs spans all platforms, so a source prefix already seen earlier gets no second
	 * header. Refers "a:1", "b:1" give header a, a1, header b, b1.
	 */
	private List<ResourceEntity> getResourceList(){
		
		HashMap<String, String> indexs = new HashMap<String, String>();
		List<ResourceEntity> entities = new ArrayList<ResourceEntity>();
		List<AlbumPlatform> list = mActivity.getAlbumPlatforms();
		for (AlbumPlatform albumPlatform : list) {
		
			List<NetVideo> netVideos = albumPlatform.getAlbum().getVideos();
			
			int position = 0;
			for (NetVideo netVideo : netVideos) {
				ResourceEntity resourceEntity = new ResourceEntity();
				resourceEntity.title = netVideo.getName();
				resourceEntity.from = getFrom4Refer(netVideo.getRefer());
				resourceEntity.position = position;
				position++;
				resourceEntity.isTop = false;
				if(indexs.get(resourceEntity.from) == null){
					indexs.put(resourceEntity.from, resourceEntity.from);
					ResourceEntity resourceEntityTop = new ResourceEntity();
					resourceEntityTop.isTop = true;
					resourceEntityTop.from = resourceEntity.from;
					entities.add(resourceEntityTop);
				}
				entities.add(resourceEntity);
			}
		}
		return entities;
	}
	
	private class ResourceEntity {
		private String title;
		private String description;
		private String from;
		private int position;
		private boolean isTop;
		
	}
	private class MyAdapter extends BaseAdapter {

		private List<ResourceEntity> data = new ArrayList<DetailResourcePager.ResourceEntity>();
		public List<ResourceEntity> getData(){
			return data;
		}
		
		LayoutInflater inflater;

		public MyAdapter(LayoutInflater inflater, int size) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.series_list_item, null);
				Holder holder = new Holder();
				holder.top = (TextView) view.findViewById(R.id.search_titledlistview_item_header_tv);
				holder.title = (TextView) view.findViewById(R.id.tv_detail_item_content);
				holder.description = (TextView) view.findViewById(R.id.tv_detail_variety_actors);
				holder.bottom = view.findViewById(R.id.rl_item_detail_variety_content);
				holder.bottom.setOnClickListener(mListener);
				view.setTag(holder);
			}
			Holder holder = (Holder) view.getTag();

			ResourceEntity entity = data.get(position);
			// Shows the part after the first underscore when present, e.g. "x_y" shows "y";
			// otherwise the whole prefix.
			if (entity.isTop) {
				String f = entity.from;
				if (f != null && f.contains("_")) {
					String[] froms = f.split("_");
					if (froms.length > 1) {
						f = "" + froms[1];
					}
				}
				holder.top.setText("来源：" + f);
				holder.top.setVisibility(View.VISIBLE);
				holder.bottom.setVisibility(View.GONE);
			} else {
				holder.title.setText(entity.title);
				holder.description.setText(entity.description);
				holder.top.setVisibility(View.GONE);
				holder.bottom.setVisibility(View.VISIBLE);
			}
			logger.d("platformName = "+mActivity.getCurrentAlbumPlatform().getPlatformName()+",entity.from = "+entity.from+"mActivity.getCurrentEpisode()="+mActivity.getCurrentEpisode());
			// Selection compares position only; the whole entity is then stored as the tag for the
			// listener.
			if (entity.position == mPosition) {
				holder.bottom.setSelected(true);
			} else {
				holder.bottom.setSelected(false);
			}

			holder.bottom.setTag(entity);

			return view;
		}

		private class Holder {
			TextView top;
			TextView title;
			TextView description;
			View bottom;
		}

		private View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header rows hide their bottom view, so taps arrive from episode rows with the
				// entity set in getView. mPosition is updated locally so the highlight moves
				// without calling refresh.
				ResourceEntity entity = (ResourceEntity) v.getTag();
				if (entity != null) {
					onEpisodeChange(entity);
					mPosition = entity.position;
					myAdapter.notifyDataSetChanged();

				}
			}
		};

	}
	/**
	 * Returns the text before the first colon of refer; an empty prefix, a missing colon or a null
	 * refer gives the fallback string.
	 */
	private String getFrom4Refer(String refer){
		
		String from = null;
		try {
			from = refer.substring(0, refer.indexOf(":"));
			if(from == null || from.equals("")){
				from = "资源站点";
			}
		} catch (Exception e) {
			from = "资源站点";
		}
		
		return from;
	}
}
