/*
 * A tabbed detail panel for the player screen: one of two page sets is inflated into a
 * ViewDragableSpace, and the panel keeps a matching row of title icons highlighted. The host must
 * call onCreate before onResume and onPause, because onCreate fills mPageList and mPageContainer.
 * Both tab clicks and drag gestures go through switchPageTo, which pauses the old pager, resumes
 * the new one, scrolls the container and updates the icons. showProgress and dismissProgress share
 * progressDismissed and loadingLayout to swap the tab content for a loading animation. refresh
 * forwards to every pager type that supports it.
 */
package com.calderel.video.player.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.player.pagers.DetailBasePager;
import com.calderel.media.player.pagers.DetailCacheListPager;
import com.calderel.media.player.pagers.DetailResourceCachePager;
import com.calderel.media.player.pagers.DetailResourcePager;
import com.calderel.media.player.pagers.DetailSeriesListPager;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.ui.ViewDragableSpace;

import java.util.ArrayList;
import java.util.List;

public class DetailPlayTabs extends RelativeLayout {

	/**
	 * Page saved by onPause and restored by onResume; -1 means no pause has happened yet, so
	 * onResume falls back to mDefaultPage.
	 */
	private int LAST_PAGE = -1;

	/**
	 * 0 in the five-page layout and 1 in the four-page small layout; updateTitlebarState also
	 * checks it to choose its index mapping.
	 */
	private int mDefaultPage = 0;
	private int mCurrentPage = mDefaultPage;

	private View loadingLayout;
	private boolean progressDismissed;

	private ViewDragableSpace mPageContainer;

	private TitleBar mTitleBar = null;

	private Logger logger = new Logger("DetailPlayView");

	private BaseActivity baseActivity;

	/**
	 * List order is the container's child order, so a list index is also a screen index for
	 * setScreen and switchPageTo.
	 */
	private List<DetailBasePager> mPageList = new ArrayList<DetailBasePager>();

	public DetailPlayTabs(Context context) {
		super(context);

		init(context);
	}

	public DetailPlayTabs(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public DetailPlayTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		// The cast requires the hosting Context to be a BaseActivity; any other Context throws
		// ClassCastException here.
		baseActivity = (BaseActivity) context;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.detail_tab_layout, null);
		addView(view);
	}

	public void onCreate() {
		// The four-page small layout is used only when catid is "10" and the first album platform
		// is not big; every other case, including a null or empty album list, gets the five-page
		// layout.
		if (baseActivity.getIntent().getStringExtra("catid").equals("10"))
		{
			List<AlbumPlatform> albums = ((PlayerActivity) baseActivity).getAlbumPlatforms();
			if (albums != null && albums.size() > 0 && albums.get(0).isBigAlbumPlatform() == false) {
				init4Small();
				return;
			}
		}
		init();
	}

	public void onDestory() {

	}

	public void onResume() {
		// Example: pause while on page 3 stores LAST_PAGE = 3, so the next resume resumes pager 3
		// and jumps the container straight there without animation.
		if (LAST_PAGE == -1) {
			mCurrentPage = mDefaultPage;
		} else {
			mCurrentPage = LAST_PAGE;
		}

		// Skipped when no pages have been built, which is the case if onCreate was never called.
		if (mPageList != null && mPageList.size() > 0) {
			mPageList.get(mCurrentPage).resume();

			mPageContainer.setScreen(mCurrentPage);

			updateTitlebarState();
		}

		SharePreferenceWrap mSp = new SharePreferenceWrap();
		// The guide overlay appears only on the first resume ever, because the flag is cleared in
		// preferences right away; a touch hides it and returns true so the touch never reaches the
		// tabs underneath.
		if (mSp.getBoolean("first_launch_detail", true)) {
			mSp.putBoolean("first_launch_detail", false);
			findViewById(R.id.detail_guide).setVisibility(View.VISIBLE);
			findViewById(R.id.detail_guide).setOnTouchListener(
					new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.setVisibility(View.GONE);
							return true;
						}
					});
		}

	}

	public void onPause() {
		LAST_PAGE = mCurrentPage;
	}

	private void init() {
		initWidgets();

		mPageContainer
				.setOnViewChangedListener(new ViewDragableSpace.OnViewChangedListener() {
					@Override
					public void onViewChanged(int viewIndex) {
						switchPageTo(viewIndex);
					}
				});

		// destPage starts at the current page, so a click from any view with an unlisted id causes
		// no switch.
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int destPage = mCurrentPage;

				switch (v.getId()) {
				case R.id.detail_introuducation_title:
					destPage = 0;
					break;
				case R.id.detail_series_title:
					destPage = 1;
					break;
				case R.id.detail_share_title:
					destPage = 2;
					break;
				case R.id.detail_cache_title:
					destPage = 3;
					break;
				case R.id.detail_comment_title:
					destPage = 4;
					break;
				default:
					break;
				}

				// 点击的page和当前page不同时才切屏
				if (destPage != mCurrentPage) {
					switchPageTo(destPage);
				}

			}
		};

		findViewById(R.id.detail_introuducation_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_series_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_cache_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_comment_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_share_title).setOnClickListener(
				mOnClickListener);
	}

	private void initWidgets() {
		// TitleBar finds the icons under this view, so the layout added in the constructor must
		// already contain them.
		mTitleBar = new TitleBar(this);

		mPageContainer = (ViewDragableSpace) findViewById(R.id.personal_scroll_layout);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_introducation_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_series_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_share_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_cache_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_comment_page, null));

		// Each pager is attached to the container before its own initWidgets runs.
		for (int i = 0; i < mPageList.size(); i++) {
			mPageContainer.addView(mPageList.get(i));
			mPageList.get(i).initWidgets();
		}
	}

	private void switchPageTo(int index) {
		logger.i("Page Index:" + index);
		// Duplicate or out-of-range indices return early, so the pause and resume calls below
		// always happen in matched pairs.
		if (index == mCurrentPage || index >= mPageList.size() || index < 0) {
			return;
		}

		mPageList.get(mCurrentPage).pause();
		mPageList.get(index).resume();

		mCurrentPage = index;

		// Animated scroll with a duration argument of 200, unlike the instant setScreen in
		// onResume.
		mPageContainer.setScreen(mCurrentPage, 200);

		updateTitlebarState();

		logger.d("mCurrentPage = " + mCurrentPage);
	}

	/**
	 * Holds the five icon views found under the given layout; all of them stay null if the layout
	 * is null.
	 */
	private final class TitleBar {
		public View introductionIcon = null;
		public View seriesIcon = null;
		public View cacheIcon = null;
		public View commentIcon = null;
		public View shareIcon = null;

		public TitleBar(ViewGroup layout) {
			if (null == layout)
				return;

			introductionIcon = layout
					.findViewById(R.id.detail_introuducation_icon);
			seriesIcon = layout.findViewById(R.id.detail_series_icon);
			cacheIcon = layout.findViewById(R.id.detail_cache_icon);
			commentIcon = layout.findViewById(R.id.detail_comment_icon);
			shareIcon = layout.findViewById(R.id.detail_share_icon);
		}
	}

	/**
	 * Maps indices by the five-page order of initWidgets; in the four-page small-site order
	 * (default page 1) pages 2 and 3 are the cache and comment tabs. Indices outside 0 to 4 leave
	 * the icons unchanged.
	 */
	private void updateTitlebarState() {
		// Example: in the small layout mCurrentPage 3 (the comment page) becomes case 4, which
		// selects the comment icon.
		switch (mDefaultPage == 1 && mCurrentPage >= 2 ? mCurrentPage + 1 : mCurrentPage) {
		case 0:
			mTitleBar.introductionIcon.setSelected(true);
			mTitleBar.seriesIcon.setSelected(false);
			mTitleBar.cacheIcon.setSelected(false);
			mTitleBar.commentIcon.setSelected(false);
			mTitleBar.shareIcon.setSelected(false);
			break;
		case 1:
			mTitleBar.introductionIcon.setSelected(false);
			mTitleBar.seriesIcon.setSelected(true);
			mTitleBar.cacheIcon.setSelected(false);
			mTitleBar.commentIcon.setSelected(false);
			mTitleBar.shareIcon.setSelected(false);
			break;
		case 2:
			mTitleBar.introductionIcon.setSelected(false);
			mTitleBar.seriesIcon.setSelected(false);
			mTitleBar.cacheIcon.setSelected(false);
			mTitleBar.commentIcon.setSelected(false);
			mTitleBar.shareIcon.setSelected(true);
			break;
		case 3:
			mTitleBar.introductionIcon.setSelected(false);
			mTitleBar.seriesIcon.setSelected(false);
			mTitleBar.cacheIcon.setSelected(true);
			mTitleBar.commentIcon.setSelected(false);
			mTitleBar.shareIcon.setSelected(false);
			break;
		case 4:
			mTitleBar.introductionIcon.setSelected(false);
			mTitleBar.seriesIcon.setSelected(false);
			mTitleBar.cacheIcon.setSelected(false);
			mTitleBar.commentIcon.setSelected(true);
			mTitleBar.shareIcon.setSelected(false);
			break;
		default:
			break;
		}
	}

	public void showProgress() {
		// The work is deferred to the next global layout, and the listener removes itself after
		// one run.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The tab content is hidden while the loader shows, unless dismissProgress
						// came first; dismissProgress brings it back.
						if (progressDismissed) {
							DetailPlayTabs.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							return;
						}
						findViewById(R.id.LinearLayout1).setVisibility(View.GONE);
						if (loadingLayout == null) {
							loadingLayout = LayoutInflater.from(getContext())
									.inflate(R.layout.loading_layout, null);
							DetailPlayTabs.this.addView(loadingLayout);
						}
						loadingLayout.setVisibility(View.VISIBLE);
						AnimationDrawable ad = (AnimationDrawable) ((ImageView) loadingLayout
								.findViewById(R.id.iv)).getDrawable();
						if (!ad.isRunning()) {
							ad.start();
						}
						DetailPlayTabs.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	public void dismissProgress() {
		progressDismissed = true;
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		// Restores the content that a pending showProgress listener hides.
		findViewById(R.id.LinearLayout1).setVisibility(View.VISIBLE);
	}

	public void refresh() {
		// Each pager gets at most one refresh, because every match ends with continue; the two
		// resource pagers only exist in the small layout.
		for (DetailBasePager pager : mPageList) {
			if (pager instanceof DetailSeriesListPager) {
				((DetailSeriesListPager) pager).refresh();
				continue;
			}

			if (pager instanceof DetailCacheListPager) {
				((DetailCacheListPager) pager).refresh();
				continue;
			}

			if (pager instanceof DetailResourcePager) {
				((DetailResourcePager) pager).refresh();
				continue;
			}

			if (pager instanceof DetailResourceCachePager) {
				((DetailResourceCachePager) pager).refresh();
				continue;
			}
		}
	}

	/**
	 * 首个专辑平台不是大平台时,以资源页的布局初始化播放页面
	 */
	private void init4Small() {
		// Set before the pages are built so onResume and updateTitlebarState use the small-layout
		// mapping.
		mDefaultPage = 1;
		initWidgets4Small();

		mPageContainer
				.setOnViewChangedListener(new ViewDragableSpace.OnViewChangedListener() {
					@Override
					public void onViewChanged(int viewIndex) {
						switchPageTo(viewIndex);
					}
				});

		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int destPage = mCurrentPage;

				switch (v.getId()) {
				case R.id.detail_introuducation_title:
					destPage = 0;
					break;
				case R.id.detail_series_title:
					destPage = 1;
					break;
				case R.id.detail_share_title:
					// The small layout has only pages 0 to 3, so switchPageTo gets index 4 and
					// returns without switching.
					destPage = 4;
					break;
				case R.id.detail_cache_title:
					destPage = 2;
					break;
				case R.id.detail_comment_title:
					destPage = 3;
					break;
				default:
					break;
				}

				// 点击的page和当前page不同时才切屏
				if (destPage != mCurrentPage) {
					switchPageTo(destPage);
				}

			}
		};
		
		((TextView)findViewById(R.id.personal_buffer_text)).setText("资源");

		findViewById(R.id.detail_introuducation_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_series_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_cache_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_comment_title).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.detail_share_title).setOnClickListener(
				mOnClickListener);
	}
	private void initWidgets4Small() {
		mTitleBar = new TitleBar(this);

		mPageContainer = (ViewDragableSpace) findViewById(R.id.personal_scroll_layout);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Order matters: index 1 is the resource page, index 2 the resource cache page and index 3
		// comments, matching the click mapping above.
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_introducation_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_resource_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_resource_cache_page, null));
		mPageList.add((DetailBasePager) inflater.inflate(
				R.layout.detai_comment_page, null));

		for (int i = 0; i < mPageList.size(); i++) {
			mPageContainer.addView(mPageList.get(i));
			mPageList.get(i).initWidgets();
		}
	}
}
