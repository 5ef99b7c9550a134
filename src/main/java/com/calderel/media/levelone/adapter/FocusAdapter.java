/*
 * Supplies the pages of the focus header. Each page is an inflated frame whose image ImageLoader
 * loads from the entry's thumb, and a click on it opens PlayerActivity with that entry's catid and
 * id. The list arrives later through setLists, and the fragment calls notifyDataSetChanged after
 * each swap.
 */
package com.calderel.media.levelone.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.media.widget.MyLayout;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;

import java.util.List;

public class FocusAdapter extends PagerAdapter {

	List<VideoListEntity> lists;

	LayoutInflater inflater;

	MyLayout myLayout;

	FragmentActivity fragmentActivity;

	Logger logger = new Logger("FocusAdapter");
	
	private ImageLoader imageLoader;

	public FocusAdapter(LayoutInflater inflater, List<VideoListEntity> lists, MyLayout myLayout,
			FragmentActivity fragmentActivity,ImageLoader imageLoader) {
		this.lists = lists;
		this.inflater = inflater;
		this.fragmentActivity = fragmentActivity;
		this.imageLoader=imageLoader;
	}

	public void setLists(List<VideoListEntity> lists) {
		this.lists = lists;
	}

	public List<VideoListEntity> getLists() {
		return this.lists;
	}

	@Override
	public int getCount() {
		// A null list, as passed by the fragment at construction, counts as zero pages.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Removes the page view that instantiateItem returned, the same object isViewFromObject
	    // compares by identity.
	    container.removeView((View)object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		logger.d("position = "+position);
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.image_detail_fragment, null);
		((ViewPager) collection).addView(frameLayout, 0);
		String picUrl = lists.get(position).getThumb();
		logger.d(picUrl);
		ImageView iamgeView = (ImageView) frameLayout.findViewById(R.id.imageView);
		iamgeView.setImageDrawable(null);
		imageLoader.displayImage(picUrl,iamgeView);
		// The ids ride on the view's tag, so one listener class serves every page.
		ClickTag clickTag=new ClickTag();
		clickTag.catid=lists.get(position).getCatid();
		clickTag.id=lists.get(position).getId();
		frameLayout.setTag(clickTag);
		frameLayout.setOnClickListener(new ClassItemClickListener());
		return frameLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Holds the two ids that onClick reads back from the page tag.
	 */
	class ClickTag{
	    private String catid;
	    private String id;
	}
	
	class ClassItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the ids stored on the page in instantiateItem and passes them as the intent
            // extras "catid" and "id".
            ClickTag clickTag = (ClickTag) v.getTag();
            Intent intent = new Intent(fragmentActivity, PlayerActivity.class);
            intent.putExtra("catid", clickTag.catid);
            intent.putExtra("id", clickTag.id);
            fragmentActivity.startActivity(intent);
        }
    }

}
