/*
 * Hosts the player's detail tabs as fragments in a ViewPager with a TabPageIndicator. onCreate
 * must run first, because initPagerView builds the fragment item list from the activity's video
 * content, and refresh iterates that list. The adapter creates each fragment again by class name
 * and stores it back into its list item, so refresh reaches the instances the pager shows.
 * showProgress and dismissProgress add a loading animation to this layout and hide it again. The
 * lifecycle and page-change callbacks have empty bodies.
 */
package com.calderel.video.player.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calderel.media.player.fragment.DetailCacheListFragment;
import com.calderel.media.player.fragment.DetailSeriesListFragment;
import com.calderel.media.player.fragment.FragmentManager4Video;
import com.calderel.media.widget.viewpagerindicator.TabPageIndicator;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.player.PlayerActivity;

import java.util.List;

@SuppressLint("NewApi")
public class PlayerDetailTabs extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	/**
	 * Null until onCreate runs; the adapter's getItem replaces each item's fragment with the
	 * instance it creates.
	 */
	private List<FragmentManager4Video.FragmentItem> list;
	private View loadingLayout;
	private Context mContext;

	private Logger logger = new Logger("PlayerDetailTabs");

	public PlayerDetailTabs(Context context) {
		super(context);
		init(context);
	}

	public PlayerDetailTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerDetailTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	public void onCreate(PlayerActivity ac) {
		initPagerView(ac);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {

	}

	public void onStop() {
	}

	public void onDestory() {

	}

	public void onBackPressed() {
	}

	public void refresh() {
		// Only the series-list and cache-list fragments are refreshed; other fragment types are
		// passed over.
		for (FragmentManager4Video.FragmentItem item : list) {
			if (item.fragment instanceof DetailSeriesListFragment) {
				((DetailSeriesListFragment) item.fragment).refresh();
				continue;
			}

			if (item.fragment instanceof DetailCacheListFragment) {
				((DetailCacheListFragment) item.fragment).refresh();
				continue;
			}
		}
	}
	private void initPagerView(final PlayerActivity ac) {
		LayoutInflater mInflater = LayoutInflater.from(ac);
		list = FragmentManager4Video.createFragmentItems(ac
				.getVideoContent());
		ViewGroup boottomViewGroup = (ViewGroup) mInflater.inflate(
				R.layout.fragment_detail_content, null);
		ViewPager pager = (ViewPager) boottomViewGroup
				.findViewById(R.id.vp_detail);
		TabPageIndicator indicator = (TabPageIndicator) boottomViewGroup
				.findViewById(R.id.ti_titles_indicator);
		// The adapter uses the activity's support FragmentManager, so ac must be the activity that
		// hosts this view.
		FragmentPagerAdapter adapter = new UserPageAdapter(
				ac.getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// The listener is set on the indicator, which receives the pager's page events once
		// setViewPager has run.
		indicator.setOnPageChangeListener(this);
		addView(boottomViewGroup);
	}

	class UserPageAdapter extends FragmentPagerAdapter {
		public UserPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			logger.d("getItem() position = " + position);

			// Fragment.instantiate builds a new instance through its public no-argument
			// constructor, using only the class of the item's existing fragment, and the new
			// instance is written back into the list.
			list.get(position).fragment = Fragment.instantiate(mContext, list
					.get(position).fragment.getClass().getName());
			return list.get(position).fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).title;
		}

		@Override
		public int getCount() {
			// Treats a list not yet built as zero pages.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			logger.d("instantiateItem() position = " + position);

			return super.instantiateItem(container, position);
		}

		/**
		 * Item ids equal positions, so the fragment the pager keeps for a position is tied to that
		 * index.
		 */
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	public void showProgress() {
		// Runs once on the next global layout; the loading view is inflated and added only on the
		// first call, and later calls just make it visible and restart the animation if it
		// stopped.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (loadingLayout == null) {
							loadingLayout = LayoutInflater.from(mContext)
									.inflate(R.layout.loading_layout, null);
							PlayerDetailTabs.this.addView(loadingLayout);
						}
						loadingLayout.setVisibility(View.VISIBLE);
						AnimationDrawable ad = (AnimationDrawable) ((ImageView) loadingLayout
								.findViewById(R.id.iv)).getDrawable();
						if (!ad.isRunning()) {
							ad.start();
						}
						PlayerDetailTabs.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}

	public void dismissProgress() {
		// Does nothing if showProgress's listener has not run yet, since loadingLayout is still
		// null then.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}
}
