/*
 * Feeds a list of recommendation rows, one row per video category that has data. setList sorts
 * entities by category id into up to four buckets in a shared map, and getCount and getView read
 * only that map. getView maps each row index to its bucket and fills a recycled row layout whose
 * section style depends on the category. Each filled slot carries its entity as a view tag, which
 * a shared click listener reads to launch PlayerActivity; a tap on the row itself passes the row's
 * category key to leftManageEnginerVideo.showMenu. Call clearMapAll before setList when replacing
 * the data, because setList only adds or overwrites buckets.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.media.container.slid.LeftManageEnginerVideo;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRecommendListEntityAdapter extends BaseAdapter {

	/**
	 * Used only in the cartoon and live branches of getView, to log entity data while binding.
	 */
	private Logger logger = new Logger("VideoRecommendListEntityAdapter");

	private Context mContext ;
	/**
	 * Holds the last list passed to setList and is returned by getList; getView never reads it,
	 * because rows come only from the bucket map.
	 */
	private List<VideoListEntity> list ;
	private LayoutInflater layoutInflater;
	/**
	 * Receives the category key when a row itself, not one of its slots, is tapped; see
	 * CategoryClickItem.
	 */
	private LeftManageEnginerVideo leftManageEnginerVideo;
    /**
     * Keyed by vMovie, vTv, vCartoon or vLive; a key is present only when its bucket was non-empty
     * in some setList call, which is what getCount counts and what getView skips over.
     */
    private Map<String,List<VideoListEntity>> videoListEntitiesMap;
	/**
	 * Loads each slot's picture by URL into the slot's ImageView during getView.
	 */
	ImageLoader imageLoader;
	
	/**
	 * Starts with an empty list and map, so getCount returns 0 until setList runs. mContext is
	 * later cast to Activity when a video is clicked, so an Activity must be passed here.
	 */
	public VideoRecommendListEntityAdapter(Context mContext , ImageLoader imageLoader,
			LeftManageEnginerVideo leftManageEnginerVideo) {
		super();
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.list = new ArrayList<VideoListEntity>();
		this.leftManageEnginerVideo = leftManageEnginerVideo;
		videoListEntitiesMap = new  HashMap<String,List<VideoListEntity>>();
		this.imageLoader = imageLoader;
	}

	public List<VideoListEntity> getList() {
		return list;
	}

	/**
	 * After this, getCount returns 0 until setList fills the map again.
	 */
	public void clearMapAll(){
		if(videoListEntitiesMap != null){
			videoListEntitiesMap.clear();
		}
	}
	
	/**
	 * Sorts entities into buckets by catid: 10 to vMovie, 18 to vTv, 12 to vCartoon and 16 to
	 * vLive; other catids are dropped. For example, two catid 10 entries and one catid 16 entry
	 * store vMovie with 2 entries and vLive with 1, giving getCount 2.
	 */
	public void setList(List<VideoListEntity> list) {
		this.list = list;
		
		List<VideoListEntity> vMovie = new ArrayList<VideoListEntity>(); //电影
		List<VideoListEntity> vTv = new ArrayList<VideoListEntity>(); //热剧
		List<VideoListEntity> vCartoon = new ArrayList<VideoListEntity>(); //动漫
		List<VideoListEntity> vLive = new ArrayList<VideoListEntity>(); //直播
		
		//归类
		for(VideoListEntity l : list){
			if(l.getCatid().equals("10")){
				vMovie.add(l);
			}else if(l.getCatid().equals("18")){
				vTv.add(l);
			}else if(l.getCatid().equals("12")){
				vCartoon.add(l);
			}else if(l.getCatid().equals("16")){
				vLive.add(l);
			}
		}
		
		// An empty bucket is not put and the map is not cleared here, so an entry stored under
		// that key by an earlier call stays in place.
		if(vMovie.size()>0){
			videoListEntitiesMap.put("vMovie", vMovie);
		}
		if(vTv.size()>0){
			videoListEntitiesMap.put("vTv", vTv);
		}
		if(vCartoon.size()>0){
			videoListEntitiesMap.put("vCartoon", vCartoon);
		}
		if(vLive.size()>0){
			videoListEntitiesMap.put("vLive", vLive);
		}
		
	}

	@Override
	public int getCount() {
		// One row per stored bucket, at most 4, in the order movie, series, cartoon, live. With no
		// movies, for example, the count is 3 and the rows are series, cartoon and live.
		return videoListEntitiesMap == null?0:videoListEntitiesMap.size();
	}

	/**
	 * Rows expose no item through getItem or getItemId; every click handler reads its data from
	 * view tags instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		// The row-th stored bucket picks the section: 0 movie, 1 series, 2 cartoon, 3 live.
		int position = row;
		// Walks the keys up to the current position and bumps position past each missing bucket,
		// so row indices count only stored buckets. With vMovie missing and row 0: i=0 misses and
		// position becomes 1; i=1 finds vTv and the loop stops at i=2, so row 0 shows series. With
		// only vLive stored, row 0 climbs to 3.
		String[] keys = { "vMovie", "vTv", "vCartoon", "vLive" };
		for (int i = 0; i <= position && i < keys.length; i++) {
			if (!videoListEntitiesMap.containsKey(keys[i])) position++;
		}

		// The row is inflated and wired only when nothing is recycled; the Holder caches every
		// child view. Listeners are attached once because they read per-slot tags that each bind
		// sets again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_recommend_list, null);
			
			Holder holder = new Holder();
			holder.recommendTitle = (TextView) convertView.findViewById(R.id.recommend_title);
			
			holder.styleOne = (LinearLayout) convertView.findViewById(R.id.style_1);
			holder.styleTwo = (LinearLayout) convertView.findViewById(R.id.style_2);
			holder.styleThree = (LinearLayout) convertView.findViewById(R.id.style_3);
			
			holder.videoImageLargeOne = (ImageView) convertView.findViewById(R.id.videoImage_large_one);
			holder.videoNameLargeOne = (TextView) convertView.findViewById(R.id.video_name_large_one);
			holder.videoSourceLargeOne = (TextView) convertView.findViewById(R.id.video_source_large_one);

			holder.videoImageAboveOne = (ImageView) convertView.findViewById(R.id.videoImage_above_one);
			holder.videoSourceAboveOne = (TextView) convertView.findViewById(R.id.video_source_above_one);
			holder.videoNameAboveOne = (TextView) convertView.findViewById(R.id.video_name_above_one);
			
			holder.videoImageBelowOne = (ImageView) convertView.findViewById(R.id.videoImage_below_one);
			holder.videoSourceBelowOne = (TextView) convertView.findViewById(R.id.video_source_below_one);
			holder.videoNameBelowOne = (TextView) convertView.findViewById(R.id.video_name_below_one);
			
			holder.videoImageLargeTwo = (ImageView) convertView.findViewById(R.id.videoImage_large_two);
			holder.videoNameLargeTwo = (TextView) convertView.findViewById(R.id.video_name_large_two);
			holder.videoSourceLargeTwo = (TextView) convertView.findViewById(R.id.video_source_large_two);

			holder.videoImageAboveTwo = (ImageView) convertView.findViewById(R.id.videoImage_above_two);
			holder.videoSourceAboveTwo = (TextView) convertView.findViewById(R.id.video_source_above_two);
			holder.videoNameAboveTwo = (TextView) convertView.findViewById(R.id.video_name_above_two);
			
			holder.videoImageBelowTwo = (ImageView) convertView.findViewById(R.id.videoImage_below_two);
			holder.videoSourceBelowTwo = (TextView) convertView.findViewById(R.id.video_source_below_two);
			holder.videoNameBelowTwo = (TextView) convertView.findViewById(R.id.video_name_below_two);
			
			holder.videoImage1 = (ImageView) convertView.findViewById(R.id.videoImage1);
			holder.videoImage2 = (ImageView) convertView.findViewById(R.id.videoImage2);
			holder.videoImage3 = (ImageView) convertView.findViewById(R.id.videoImage3);
			holder.videoImage4 = (ImageView) convertView.findViewById(R.id.videoImage4);
			holder.videoImage5 = (ImageView) convertView.findViewById(R.id.videoImage5);
			holder.videoImage6 = (ImageView) convertView.findViewById(R.id.videoImage6);
			
			// Click areas over the two three-slot blocks: left, top and bottom of the first block,
			// and right, top and bottom of the second.
			holder.oneClickLeft = convertView.findViewById(R.id.one_click_area_left);
			holder.oneClickTop = convertView.findViewById(R.id.one_click_area_top);
			holder.oneClickBottom = convertView.findViewById(R.id.one_click_area_bottom);
			holder.twoClickRight = convertView.findViewById(R.id.two_click_area_right);
			holder.twoClickTop = convertView.findViewById(R.id.two_click_area_top);
			holder.twoClickBottom = convertView.findViewById(R.id.two_click_area_bottom);
			
			// All slot areas share one listener, which tells them apart only by the entity tag
			// each one carries.
			holder.oneClickLeft.setOnClickListener(clickListener);
			holder.oneClickTop.setOnClickListener(clickListener);
			holder.oneClickBottom.setOnClickListener(clickListener);
			holder.twoClickRight.setOnClickListener(clickListener);
			holder.twoClickTop.setOnClickListener(clickListener);
			holder.twoClickBottom.setOnClickListener(clickListener);
			
			// Click areas over the live section's six grid slots.
			holder.click1 = convertView.findViewById(R.id.click_area_1);
			holder.click2 = convertView.findViewById(R.id.click_area_2);
			holder.click3 = convertView.findViewById(R.id.click_area_3);
			holder.click4 = convertView.findViewById(R.id.click_area_4);
			holder.click5 = convertView.findViewById(R.id.click_area_5);
			holder.click6 = convertView.findViewById(R.id.click_area_6);

			holder.click1.setOnClickListener(clickListener);
			holder.click2.setOnClickListener(clickListener);
			holder.click3.setOnClickListener(clickListener);
			holder.click4.setOnClickListener(clickListener);
			holder.click5.setOnClickListener(clickListener);
			holder.click6.setOnClickListener(clickListener);
			
			holder.video_name_below_1 = (TextView) convertView.findViewById(R.id.video_name_below_1);
			holder.video_name_below_2 = (TextView) convertView.findViewById(R.id.video_name_below_2);
			holder.video_name_below_3 = (TextView) convertView.findViewById(R.id.video_name_below_3);
			holder.video_name_below_4 = (TextView) convertView.findViewById(R.id.video_name_below_4);
			holder.video_name_below_5 = (TextView) convertView.findViewById(R.id.video_name_below_5);
			holder.video_name_below_6 = (TextView) convertView.findViewById(R.id.video_name_below_6);
			
			convertView.setTag(holder);
			// A tap on the row outside any slot reaches CategoryClickItem, which reads the
			// category key stored under tag_second on this row view.
			convertView.setOnClickListener(new CategoryClickItem());
		}
		
		// The Holder sits in the plain tag while the category key sits under the tag_second key,
		// so the two tags don't overwrite each other.
		Holder holder = (Holder) convertView.getTag();
		
		// All three styles are shown first and each section then hides the ones it doesn't use, so
		// a recycled row never keeps another section's hidden state.
		holder.styleOne.setVisibility(View.VISIBLE);
		holder.styleTwo.setVisibility(View.VISIBLE);
		holder.styleThree.setVisibility(View.VISIBLE);
		
		// Images, titles, source labels and slot tags are cleared, so a slot that the bucket does
		// not fill shows and opens nothing.
		holder.videoImageLargeOne.setImageDrawable(null);
		holder.videoImageAboveOne.setImageDrawable(null);
		holder.videoImageBelowOne.setImageDrawable(null);
		
		holder.videoImageLargeTwo.setImageDrawable(null);
		holder.videoImageLargeTwo.setImageDrawable(null);
		holder.videoImageAboveTwo.setImageDrawable(null);
		holder.videoImageBelowTwo.setImageDrawable(null);
		for (ImageView image : new ImageView[] { holder.videoImage1, holder.videoImage2, holder.videoImage3,
				holder.videoImage4, holder.videoImage5, holder.videoImage6 }) {
			image.setImageDrawable(null);
		}
		for (TextView text : new TextView[] { holder.videoNameLargeOne, holder.videoNameAboveOne,
				holder.videoNameBelowOne, holder.videoSourceLargeOne, holder.videoSourceAboveOne,
				holder.videoSourceBelowOne, holder.videoNameLargeTwo, holder.videoNameAboveTwo,
				holder.videoNameBelowTwo, holder.videoSourceLargeTwo, holder.videoSourceAboveTwo,
				holder.videoSourceBelowTwo, holder.video_name_below_1, holder.video_name_below_2,
				holder.video_name_below_3, holder.video_name_below_4, holder.video_name_below_5,
				holder.video_name_below_6 }) {
			text.setText("");
		}
		for (View slot : new View[] { holder.oneClickLeft, holder.oneClickTop, holder.oneClickBottom,
				holder.twoClickRight, holder.twoClickTop, holder.twoClickBottom, holder.click1, holder.click2,
				holder.click3, holder.click4, holder.click5, holder.click6 }) {
			slot.setTag(R.id.tag_second, null);
		}
		
		
		// Movie and series use the style one and style two blocks: indices 0 to 2 fill the first
		// block, 3 to 5 the second, and entries past index 5 are not shown.
		if(position == 0){
			holder.styleThree.setVisibility(View.GONE);
			holder.recommendTitle.setText("电影推荐");

			// Row-level key that CategoryClickItem hands to showMenu for this row.
			convertView.setTag(R.id.tag_second ,"vMovie");
			
			//左侧
			List<VideoListEntity> videoListEntities = null;
			videoListEntities = videoListEntitiesMap.get("vMovie");
			// Each slot is filled only if the bucket has an entry at its index, so a short bucket
			// leaves the later slots empty.
			if(videoListEntities != null && videoListEntities.size()>0){
				VideoListEntity entity1 = videoListEntities.get(0);
				holder.videoNameLargeOne.setText(entity1.getTitle());
				imageLoader.displayImage(entity1.getThumb(), holder.videoImageLargeOne);
				holder.oneClickLeft.setTag(R.id.tag_second, entity1);
				// setFrom labels the slot with the entity's first listed source.
				setFrom(holder.videoSourceLargeOne, entity1);
			}
			
			if(videoListEntities != null && videoListEntities.size()>1){
				VideoListEntity entity2 = videoListEntities.get(1);
				holder.videoNameAboveOne.setText(entity2.getTitle());
				imageLoader.displayImage(entity2.getThumb(), holder.videoImageAboveOne);
				holder.oneClickTop.setTag(R.id.tag_second, entity2);
				setFrom(holder.videoSourceAboveOne, entity2);
			}
			
			if(videoListEntities != null && videoListEntities.size()>2){
				VideoListEntity entity3 = videoListEntities.get(2);
				holder.videoNameBelowOne.setText(entity3.getTitle());
				imageLoader.displayImage(entity3.getThumb(), holder.videoImageBelowOne);
				holder.oneClickBottom.setTag(R.id.tag_second, entity3);
				setFrom(holder.videoSourceBelowOne, entity3);
			}
			
			//右侧
			videoListEntities = videoListEntitiesMap.get("vMovie");
			if(videoListEntities != null && videoListEntities.size()>3){
				VideoListEntity entity4 = videoListEntities.get(3);
				holder.videoNameLargeTwo.setText(entity4.getTitle());
				imageLoader.displayImage(entity4.getThumb(), holder.videoImageLargeTwo);
				holder.twoClickRight.setTag(R.id.tag_second, entity4);
				setFrom(holder.videoSourceLargeTwo, entity4);
			}
			
			if(videoListEntities != null && videoListEntities.size()>4){
				VideoListEntity entity5 = videoListEntities.get(4);
				holder.videoNameAboveTwo.setText(entity5.getTitle());
				imageLoader.displayImage(entity5.getThumb(), holder.videoImageAboveTwo);
				holder.twoClickTop.setTag(R.id.tag_second, entity5);
				setFrom(holder.videoSourceAboveTwo, entity5);
			}
			
			if(videoListEntities != null && videoListEntities.size()>5){
				VideoListEntity entity6 = videoListEntities.get(5);
				holder.videoNameBelowTwo.setText(entity6.getTitle());
				imageLoader.displayImage(entity6.getThumb(), holder.videoImageBelowTwo);
				holder.twoClickBottom.setTag(R.id.tag_second, entity6);
				setFrom(holder.videoSourceBelowTwo, entity6);
			}
		}else if(position == 1){
			// Same layout and slot order as the movie section, filled from the vTv bucket.
			holder.styleThree.setVisibility(View.GONE);
			holder.recommendTitle.setText("热剧推荐");

			convertView.setTag(R.id.tag_second ,"vTv");
			
			//左侧
			List<VideoListEntity> videoListEntities = null;
			videoListEntities = videoListEntitiesMap.get("vTv");
			if(videoListEntities != null && videoListEntities.size()>0){
				VideoListEntity entity1 = videoListEntities.get(0);
				holder.videoNameLargeOne.setText(entity1.getTitle());
				imageLoader.displayImage(entity1.getThumb(), holder.videoImageLargeOne);
				holder.oneClickLeft.setTag(R.id.tag_second, entity1);
				setFrom(holder.videoSourceLargeOne, entity1);
			}
			
			if(videoListEntities != null && videoListEntities.size()>1){
				VideoListEntity entity2 = videoListEntities.get(1);
				holder.videoNameAboveOne.setText(entity2.getTitle());
				imageLoader.displayImage(entity2.getThumb(), holder.videoImageAboveOne);
				holder.oneClickTop.setTag(R.id.tag_second, entity2);
				setFrom(holder.videoSourceAboveOne, entity2);
			}
			
			if(videoListEntities != null && videoListEntities.size()>2){
				VideoListEntity entity3 = videoListEntities.get(2);
				holder.videoNameBelowOne.setText(entity3.getTitle());
				imageLoader.displayImage(entity3.getThumb(), holder.videoImageBelowOne);
				holder.oneClickBottom.setTag(R.id.tag_second, entity3);
				setFrom(holder.videoSourceBelowOne, entity3);
			}
			
			//右侧
			videoListEntities = videoListEntitiesMap.get("vTv");
			if(videoListEntities != null && videoListEntities.size()>3){
				VideoListEntity entity4 = videoListEntities.get(3);
				holder.videoNameLargeTwo.setText(entity4.getTitle());
				imageLoader.displayImage(entity4.getThumb(), holder.videoImageLargeTwo);
				holder.twoClickRight.setTag(R.id.tag_second, entity4);
				setFrom(holder.videoSourceLargeTwo, entity4);
			}
			
			if(videoListEntities != null && videoListEntities.size()>4){
				VideoListEntity entity5 = videoListEntities.get(4);
				holder.videoNameAboveTwo.setText(entity5.getTitle());
				imageLoader.displayImage(entity5.getThumb(), holder.videoImageAboveTwo);
				holder.twoClickTop.setTag(R.id.tag_second, entity5);
				setFrom(holder.videoSourceAboveTwo, entity5);
			}
			
			if(videoListEntities != null && videoListEntities.size()>5){
				VideoListEntity entity6 = videoListEntities.get(5);
				holder.videoNameBelowTwo.setText(entity6.getTitle());
				imageLoader.displayImage(entity6.getThumb(), holder.videoImageBelowTwo);
				holder.twoClickBottom.setTag(R.id.tag_second, entity6);
				setFrom(holder.videoSourceBelowTwo, entity6);
			}
		}else if(position == 2){
			// Cartoon keeps only the first block, so at most three entries, indices 0 to 2, are
			// shown.
			holder.styleTwo.setVisibility(View.GONE);
			holder.styleThree.setVisibility(View.GONE);
			holder.recommendTitle.setText("精彩动漫");
			
			convertView.setTag(R.id.tag_second ,"vCartoon");
			
			//左侧
			List<VideoListEntity> videoListEntities = null;
			videoListEntities = videoListEntitiesMap.get("vCartoon");
			if(videoListEntities != null && videoListEntities.size()>0){
				VideoListEntity entity1 = videoListEntities.get(0);
				holder.videoNameLargeOne.setText(entity1.getTitle());
				imageLoader.displayImage(entity1.getThumb(), holder.videoImageLargeOne);
				holder.oneClickLeft.setTag(R.id.tag_second, entity1);
				setFrom(holder.videoSourceLargeOne, entity1);
			}
			
			if(videoListEntities != null && videoListEntities.size()>1){
				VideoListEntity entity2 = videoListEntities.get(1);
				logger.d(entity2.toString());
				holder.videoNameAboveOne.setText(entity2.getTitle());
				imageLoader.displayImage(entity2.getThumb(), holder.videoImageAboveOne);
				holder.oneClickTop.setTag(R.id.tag_second, entity2);
				setFrom(holder.videoSourceAboveOne, entity2);
			}
			
			if(videoListEntities != null && videoListEntities.size()>2){
				VideoListEntity entity3 = videoListEntities.get(2);
				holder.videoNameBelowOne.setText(entity3.getTitle());
				imageLoader.displayImage(entity3.getThumb(), holder.videoImageBelowOne);
				holder.oneClickBottom.setTag(R.id.tag_second, entity3);
				setFrom(holder.videoSourceBelowOne, entity3);
			}
			
		}else if(position == 3){
			// Live keeps only the six-slot grid of style three. Pictures come from getPic rather
			// than getThumb, each title goes under its image, and entries past index 5 are not
			// shown.
			holder.recommendTitle.setText("电视直播");
			convertView.setTag(R.id.tag_second ,"vLive");
			holder.styleOne.setVisibility(View.GONE);
			holder.styleTwo.setVisibility(View.GONE);
			List<VideoListEntity> videoListEntities = null;
			videoListEntities = videoListEntitiesMap.get("vLive");
			if(videoListEntities != null && videoListEntities.size()>0){
				imageLoader.displayImage(videoListEntities.get(0).getPic(), holder.videoImage1);
				
				holder.video_name_below_1.setText(videoListEntities.get(0).getTitle());
				logger.d(videoListEntities.get(0).getThumb());
				holder.click1.setTag(R.id.tag_second, videoListEntities.get(0));
			}
			
			if(videoListEntities != null && videoListEntities.size()>1){
				imageLoader.displayImage(videoListEntities.get(1).getPic(), holder.videoImage2);
				
				logger.d(videoListEntities.get(1).getThumb());
				holder.click2.setTag(R.id.tag_second, videoListEntities.get(1));
				holder.video_name_below_2.setText(videoListEntities.get(1).getTitle());
			}
			
			if(videoListEntities != null && videoListEntities.size()>2){
				imageLoader.displayImage(videoListEntities.get(2).getPic(), holder.videoImage3);
				
				logger.d(videoListEntities.get(2).getThumb());
				holder.click3.setTag(R.id.tag_second, videoListEntities.get(2));
				holder.video_name_below_3.setText(videoListEntities.get(2).getTitle());
				holder.videoImage3.setTag(R.id.tag_second, videoListEntities.get(2));
			}
			
			if(videoListEntities != null && videoListEntities.size()>3){
				imageLoader.displayImage(videoListEntities.get(3).getPic(), holder.videoImage4);
				
				logger.d(videoListEntities.get(3).getThumb());
				holder.click4.setTag(R.id.tag_second, videoListEntities.get(3));
				holder.video_name_below_4.setText(videoListEntities.get(3).getTitle());
				holder.videoImage4.setTag(R.id.tag_second, videoListEntities.get(3));
			}
			
			if(videoListEntities != null && videoListEntities.size()>4){
				imageLoader.displayImage(videoListEntities.get(4).getPic(), holder.videoImage5);
				
				logger.d(videoListEntities.get(4).getThumb());
				holder.click5.setTag(R.id.tag_second, videoListEntities.get(4));
				holder.video_name_below_5.setText(videoListEntities.get(4).getTitle());
				holder.videoImage5.setTag(R.id.tag_second, videoListEntities.get(4));
			}
			
			if(videoListEntities != null && videoListEntities.size()>5){
				imageLoader.displayImage(videoListEntities.get(5).getPic(), holder.videoImage6);
				
				logger.d(videoListEntities.get(5).getThumb());
				holder.click6.setTag(R.id.tag_second, videoListEntities.get(5));
				holder.video_name_below_6.setText(videoListEntities.get(5).getTitle());
				holder.videoImage6.setTag(R.id.tag_second, videoListEntities.get(5));
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Takes the first comma-separated name from getVfrom and shows the matching source string on
	 * the big background; any unmatched name shows re_name on the small background. For example,
	 * "tudou,youku" yields "tudou" and the tudou string.
	 */
	private void setFrom(TextView videoSource, VideoListEntity entity){
		String from = entity.getVfrom();
		String fisrtFrom = "";
		
		// For a null or empty vfrom, fisrtFrom becomes the re_name text itself, which then goes
		// through the same key checks below.
		if(from == null || "".equals(from)){
			fisrtFrom = mContext.getString(R.string.re_name);
		}
		else{
			String[] fs = from.split(",");
			// String.split drops trailing empty strings, so a value such as "," gives a
			// zero-length array; fisrtFrom then stays empty and ends in the fallback branch.
			if(fs.length > 0){
				fisrtFrom = fs[0];
			}
		}
		
		// The big background is set first and is replaced only in the fallback branch.
		videoSource.setBackgroundResource(R.color.bg_from_big);
		if("youku".equals(fisrtFrom)){
			videoSource.setText(mContext.getString(R.string.youku));
		}
		else if ("tudou".equals(fisrtFrom)) {
			videoSource.setText(mContext.getString(R.string.tudou));
		}
		else if ("souhu".equals(fisrtFrom)) {
			videoSource.setText(mContext.getString(R.string.sohu));
		}
		else if ("tengxun".equals(fisrtFrom)) {
			videoSource.setText(mContext.getString(R.string.tengxun));
		}
		else if("letv".equals(fisrtFrom)){
			videoSource.setText(mContext.getString(R.string.letv));
		}
		else if("funshion".equals(fisrtFrom)){
			videoSource.setText(mContext.getString(R.string.funshion));
		}
		else{
			videoSource.setText(mContext.getString(R.string.re_name));
			videoSource.setBackgroundResource(R.color.bg_from_small);
		}
		
	}
	/**
	 * Listener on each row view. The cast expects the row's tag_second to be a String, which
	 * getView sets for each of the four sections.
	 */
	class CategoryClickItem implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String category = (String) v.getTag(R.id.tag_second);
			leftManageEnginerVideo.showMenu(category);
		}
	}

	/**
	 * Shared by all twelve slot click areas; the entity tag set during binding decides what plays.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			VideoListEntity entity = (VideoListEntity) v.getTag(R.id.tag_second);
			// empty slot without a bound video
			if(entity == null){
				return;
			}
			
			// mContext is cast to Activity here, so the adapter must have been built with an
			// Activity context.
			Intent intent = new Intent(((Activity)mContext), PlayerActivity.class);
			// Catid 16, the same id that setList sorts into the live bucket, starts the player
			// with the live flag, title and stream URL; any other catid passes its catid and id
			// instead.
			if("16".equals(entity.getCatid())){
				intent.putExtra("live", true);
				intent.putExtra("live_name", entity.getTitle());
				intent.putExtra("live_url", entity.getLiveurl());
			}else{
				intent.putExtra("catid", entity.getCatid());
				intent.putExtra("id", entity.getId());
			}
			mContext.startActivity(intent);
		}
		
	};
	
	/**
	 * Per-row cache of the inflated children, stored as the row's plain tag so that getView skips
	 * findViewById on recycled rows.
	 */
	private class Holder {
		TextView recommendTitle;
		LinearLayout styleOne, styleTwo, styleThree;
		
		ImageView videoImageLargeOne, videoImageAboveOne, videoImageBelowOne;
		TextView videoNameLargeOne, videoNameAboveOne, videoNameBelowOne;
		TextView videoSourceLargeOne,videoSourceAboveOne, videoSourceBelowOne;
		
		ImageView videoImageLargeTwo, videoImageAboveTwo, videoImageBelowTwo;
		TextView videoNameLargeTwo, videoNameAboveTwo, videoNameBelowTwo;
		TextView videoSourceLargeTwo, videoSourceAboveTwo, videoSourceBelowTwo;
		
		ImageView videoImage1,videoImage2,videoImage3,videoImage4,videoImage5,videoImage6;
		TextView video_name_below_1,video_name_below_2,video_name_below_3,video_name_below_4,video_name_below_5,video_name_below_6;
		
		View oneClickLeft, oneClickTop, oneClickBottom, twoClickRight, twoClickTop, twoClickBottom;
		
		View click1,click2,click3,click4,click5,click6;
	}

}
