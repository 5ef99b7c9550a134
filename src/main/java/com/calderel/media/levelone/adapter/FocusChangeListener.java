/*
 * Keeps the header title and indicator dots in step with the focus pager: on each page selection
 * it shows that entry's title, checks the matching radio button and reports the index to the
 * registered ImageChangedListener. Lists must be set through setLists before any page is selected.
 */
package com.calderel.media.levelone.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calderel.media.widget.MyLayout;
import com.calderel.video.R;
import com.calderel.video.module.VideoListEntity;

import java.util.List;

public class FocusChangeListener implements ViewPager.OnPageChangeListener {

	RadioGroup radioGroup;

	List<VideoListEntity> lists;

	Context context;

	MyLayout myLayout;
	
	/**
	 * The fragment implements this to track the current page and restart its rotation timer.
	 */
	public interface ImageChangedListener{
	    void changed(int position);
	}
	
	private ImageChangedListener listener;

	public FocusChangeListener(RadioGroup radioGroup, List<VideoListEntity> lists, Context context, MyLayout myLayout) {
		
		this.radioGroup = radioGroup;
		this.lists = lists;
		this.context = context;
		this.myLayout = myLayout;
	}
	
	public void setListener(ImageChangedListener listener) {
        this.listener = listener;
    }

	public void setLists(List<VideoListEntity> lists) {
		this.lists = lists;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
	
		// Views are looked up in myLayout on each call rather than cached, so dots the fragment
		// rebuilds are still found; index must be below both the list size and the dot count.
		TextView t1 = (TextView) myLayout.findViewById(R.id.newspaper_header_desc);
		t1.setText(lists.get(index).getTitle());
		RadioGroup rd = (RadioGroup) myLayout.findViewById(R.id.rd);
		RadioButton rb = (RadioButton) rd.getChildAt(index);
		rb.setChecked(true);
		if(listener!=null){
		    listener.changed(index);
		}
	}

}
