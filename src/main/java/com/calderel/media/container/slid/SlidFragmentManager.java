/*
 * Maps a left-menu row to a body fragment and shows it in container_body_layout. commitFragment
 * turns the row into a fragment position, adding one to any row past 0 when row 1 of
 * LeftManageEnginerVideo.array is not the id-22 entry. It reuses the fragment already registered
 * under that position's tag if this manager also tracks it, and otherwise builds one through
 * getFragment. Each commit replaces the body and pushes the transaction onto the back stack.
 */
package com.calderel.media.container.slid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calderel.media.levelone.ArtsFragment;
import com.calderel.media.levelone.FuliFragment;
import com.calderel.media.levelone.FunnyFragment;
import com.calderel.media.levelone.VideoListFragment;
import com.calderel.media.levelone.VideoLiveFragment;
import com.calderel.media.levelone.VideoRecommendFragment;
import com.calderel.video.R;
import com.calderel.video.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SlidFragmentManager {

	private Logger logger = new Logger(SlidFragmentManager.class.getSimpleName());
	/**
	 * Nothing assigns this field after its initialiser, so the one-argument commitFragment always
	 * opens position 0.
	 */
	private int currentPosition = 0;
	private LeftManageEnginerVideo subContainer;

	SlidFragmentManager(LeftManageEnginerVideo subContainer){
		this.subContainer = subContainer;
	}
	
	public Fragment getFragment(int position){
		Fragment fragment = null;
		// Positions 2 to 4 all get VideoListFragment; any position outside 0 to 7 leaves fragment
		// null, and that null is still added to the list.
		switch (position) {
		case 0: // 推荐
			fragment = new VideoRecommendFragment();
			((VideoRecommendFragment)fragment).setSubContainer(subContainer);
			break;
		case 1: // 福利
			fragment = new FuliFragment();
			break;
		case 2:
		case 3:
		case 4:
			fragment = new VideoListFragment();
			break;
		case 5:
			fragment = new VideoLiveFragment();
			break;
		case 6:
			fragment = new ArtsFragment();
			break;
		case 7:
			fragment = new FunnyFragment();
			break;

		}
		fragments.add(fragment);
		
		logger.d("getFragment fragments.size =  " + fragments.size());
		return fragment;
	}
	
	public void commitFragment(FragmentActivity activity){
		commitFragment(currentPosition, activity);
	}
	
	/**
	 * The parameter, a row of the left menu, shadows the field, and the field is not updated.
	 * Without the 福利 row every later row opens the fragment one position further on.
	 */
	public void commitFragment(int currentPosition,FragmentActivity activity){
		// Without the 22 row, row 4 (id 16) becomes position 5, VideoLiveFragment. With it, row 1
		// stays 1, FuliFragment, and row 5 (id 16) is also 5.
		if (currentPosition > 0 && !"22".equals(LeftManageEnginerVideo.array.get(1).getCategoryid())) currentPosition++;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The lookup tag is the adjusted position, matching the tag that replace sets below.
		Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(currentPosition));
		if(fragment == null || fragments.contains(fragment) == false){
			fragment = getFragment(currentPosition);
			fragments.add(fragment);
		}
		fragmentTransaction.replace(R.id.container_body_layout,
				fragment,
				String.valueOf(currentPosition));
		// Every switch adds one back-stack entry.
		fragmentTransaction.addToBackStack(null);
	
		fragmentTransaction.commit();
	}
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public List<Fragment> getFragments(){
		return fragments;
	}
}
