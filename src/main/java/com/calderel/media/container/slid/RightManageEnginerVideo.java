/*
 * Builds and runs the right-hand secondary menu of a sliding-menu container. It holds four
 * personal pages in a draggable space and keeps the title icons and bottom buttons matched to the
 * page on screen. The container calls onContainerCreate first, then the resume, pause, stop and
 * destroy hooks, and forwards activity results here. The static LAST_PAGE keeps the chosen page
 * across pauses and new instances. The top area shows either login buttons or the saved user's
 * nickname, avatar and points balance. A Tencent or Weibo SDK login fetches the profile, registers
 * or logs in against the app API on a worker thread, and posts the outcome back through mHandler.
 */
package com.calderel.media.container.slid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;
import com.calderel.media.container.ContainerSlidActivity;
import com.calderel.media.module.user.UserInfoActivity;
import com.calderel.media.module.user.bean.User;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.media.share.AccessTokenKeeper;
import com.calderel.media.share.ShareApi;
import com.calderel.media.util.MD5Utils;
import com.calderel.media.widget.RotationView;
import com.calderel.video.R;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.detect.Detect;
import com.calderel.video.log.Logger;
import com.calderel.video.personal.BufferPage;
import com.calderel.video.personal.FavoritePage;
import com.calderel.video.personal.FileBrowserActivity;
import com.calderel.video.personal.LocalPage;
import com.calderel.video.personal.PersonalActivity;
import com.calderel.video.personal.PersonalBasePage;
import com.calderel.video.settings.SettingsActivity;
import com.calderel.video.ui.NetImageView;
import com.calderel.video.ui.ViewDragableSpace;
import com.calderel.video.util.ToastUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class RightManageEnginerVideo implements View.OnClickListener, ContainerSlidActivity.SubContainer,
		PointsChangeNotify {

	private final String TAG = PersonalActivity.class.getSimpleName();
	/**
	 * Request code for UserInfoActivity. It differs from request codes 0 and 1, which carry page
	 * results, so onActivityResult can tell the user-center return apart and reload the user info.
	 */
	private static final int requestUserCenterCode = 8;
	private Logger logger = new Logger(TAG);

	private LayoutInflater mInflater;

	private TitleBar mTitleBar = null;
	private BottomBar mBottomBar = null;

	private ViewDragableSpace mPageContainer = null;
	/**
	 * Pages are added in a fixed order that defines every index used below: 0 history, 1 buffer, 2
	 * local, 3 favorite. All index lookups assume these four entries exist.
	 */
	private List<PersonalBasePage> mPageList = new ArrayList<PersonalBasePage>();

	private SlidingMenu sm;
	private ViewGroup rightMenu;

	private int mDefaultPage = 0;
	private int mCurrentPage = mDefaultPage;
	/**
	 * Static, so it is shared by every instance. -1 means no page is remembered. onContainerPause
	 * writes the current index here and onContainerResume reads it back.
	 */
	public static int LAST_PAGE = -1;
	private ContainerSlidActivity containerActivity;

	private TextView nickName;
	private TextView gold;
	private ImageView settingButton;
	private NetImageView avatar;
	private View loginLayout;
	private View photoLayout;
	private View taskCenter;
	private View userInfo;

	private ImageView login4QQ;
	private ImageView login4Weibo;
	private TextView loginMsg;

	private ShareApi shareApi;
	private Activity mContext;
	private RotationView goldImage;

	/**
	 * Bound to the looper of the thread that constructs this object. Worker threads in the login
	 * and avatar paths post their UI work through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Replaced by each showDialog call, so dismissDialog only reaches the most recent dialog.
	 */
	ProgressDialog mpDialog;

	@Override
	public void onContainerCreate(ContainerSlidActivity containerActivity,
			SlidingMenu sm) {
		this.containerActivity = containerActivity;
		this.sm = sm;
		mInflater = LayoutInflater.from(containerActivity);
		// The menu is inflated without a parent and attached before init(). init() looks its
		// widgets up through containerActivity.findViewById, which searches the activity's view
		// hierarchy.
		rightMenu = (ViewGroup) mInflater.inflate(R.layout.activity_myyouku,
				null);
		this.sm.setSecondaryMenu(rightMenu);
		Detect detect = (Detect) containerActivity
				.getServiceProvider(Detect.class);
		// When offline and no page is remembered, the menu opens on the local page (2). When
		// online, an extras bundle overrides LAST_PAGE. Bundle.getInt returns 0 for a missing key,
		// so extras without "PersonalActivity" select the history page.
		if (!detect.isNetAvailable()) {
			if (LAST_PAGE == -1) {
				LAST_PAGE = 2;
			}
		} else {
			if (containerActivity.getIntent().getExtras() != null) {
				LAST_PAGE = containerActivity.getIntent().getExtras()
						.getInt("PersonalActivity");
			}
		}
		init();
		updateUserInfo();
		// Paired with unRegisterNotify in OnContainerDestroy; until then, balance changes arrive
		// in onPointBalanceChange.
		PointsManager.getInstance(containerActivity).registerNotify(this);
	}

	private void init() {
		initTop();
		initWidgets();

		// Dragging reports the new index through switchPageTo, so dragging and tapping a title go
		// through the same state updates.
		mPageContainer
				.setOnViewChangedListener(new ViewDragableSpace.OnViewChangedListener() {

					@Override
					public void onViewChanged(int viewIndex) {
						switchPageTo(viewIndex);
					}

				});

		containerActivity.findViewById(R.id.personal_buffer_title)
				.setOnClickListener(this);
		containerActivity.findViewById(R.id.personal_local_title)
				.setOnClickListener(this);
		containerActivity.findViewById(R.id.personal_favorite_title)
				.setOnClickListener(this);
		containerActivity.findViewById(R.id.personal_history_title)
				.setOnClickListener(this);

		// These buttons share onClick; their actions are handled in its second switch, after any
		// page change.
		mBottomBar.allStartButton.setOnClickListener(this);
		mBottomBar.importButton.setOnClickListener(this);
		mBottomBar.refreshButton.setOnClickListener(this);
		mBottomBar.editButton.setOnClickListener(this);

		settingButton = (ImageView) containerActivity
				.findViewById(R.id.setting_button);
		settingButton.setOnClickListener(this);
	}

	private void initTop() {
		login4QQ = (ImageView) containerActivity.findViewById(R.id.login_qq);
		login4QQ.setOnClickListener(this);

		login4Weibo = (ImageView) containerActivity
				.findViewById(R.id.login_weibo);
		login4Weibo.setOnClickListener(this);

		nickName = (TextView) containerActivity
				.findViewById(R.id.account_nickname);
		gold = (TextView) containerActivity.findViewById(R.id.txtQvodCoinSurplus);
		avatar = (NetImageView) containerActivity
				.findViewById(R.id.img_myyouku_avatar);

		containerActivity.findViewById(R.id.img_myyouku_avatar_root)
				.setOnClickListener(this);
		avatar.setDefaultImageResource(R.drawable.mycenter_default_avatar);

		loginLayout = containerActivity.findViewById(R.id.login_layout);

		containerActivity.findViewById(R.id.root).setOnClickListener(this);

		userInfo = containerActivity.findViewById(R.id.user_info);
		taskCenter = containerActivity
				.findViewById(R.id.myyouku_apprecommend_tag_relativelayout);
		loginMsg = (TextView) containerActivity.findViewById(R.id.login_msg);
		photoLayout = containerActivity.findViewById(R.id.layout_myyouku_avatar);
		goldImage = (RotationView) containerActivity
				.findViewById(R.id.container);
		goldImage.setRotationDrawable(R.drawable.img_myyouku_apprecommend);
	}

	/**
	 * Does nothing for the current index or one outside 0..size-1. Otherwise it pauses the old
	 * page before resuming the new one. mCurrentPage is updated before the update methods run,
	 * because they all read it. Example: going from 0 to 2 pauses history, resumes local, selects
	 * the local icon and shows import and refresh.
	 */
	private void switchPageTo(int index) {

		if (index != mCurrentPage) {
			if (index < mPageList.size() && index >= 0) {
				mPageList.get(mCurrentPage).pause();
				mPageList.get(index).resume();
				mCurrentPage = index;
				mPageContainer.setScreen(mCurrentPage, 200);
				updateTitlebarState();
				updateBottomBarVisibility();
				updateBottomBarIcon();
			}
		}
	}

	/**
	 * Exactly one icon is selected per page. Index 0 selects the history icon, matching mPageList
	 * order rather than the order of the fields. An unknown index leaves the icons unchanged.
	 */
	private void updateTitlebarState() {

		switch (mCurrentPage) {
		case 0:
			mTitleBar.bufferIcon.setSelected(false);
			mTitleBar.localIcon.setSelected(false);
			mTitleBar.favoriteIcon.setSelected(false);
			mTitleBar.historyIcon.setSelected(true);
			break;

		case 1:
			mTitleBar.bufferIcon.setSelected(true);
			mTitleBar.localIcon.setSelected(false);
			mTitleBar.favoriteIcon.setSelected(false);
			mTitleBar.historyIcon.setSelected(false);
			break;

		case 2:
			mTitleBar.bufferIcon.setSelected(false);
			mTitleBar.localIcon.setSelected(true);
			mTitleBar.favoriteIcon.setSelected(false);
			mTitleBar.historyIcon.setSelected(false);
			break;

		case 3:
			mTitleBar.bufferIcon.setSelected(false);
			mTitleBar.localIcon.setSelected(false);
			mTitleBar.favoriteIcon.setSelected(true);
			mTitleBar.historyIcon.setSelected(false);
			break;

		default:
			break;
		}
	}

	/**
	 * The buffer page (1) shows only all-start; the local page (2) shows import and refresh; pages
	 * 0 and 3 hide all three. The edit button is not touched here.
	 */
	private void updateBottomBarVisibility() {

		switch (mCurrentPage) {
		case 1:
			mBottomBar.allStartButton.setVisibility(View.VISIBLE);
			mBottomBar.importButton.setVisibility(View.GONE);
			mBottomBar.refreshButton.setVisibility(View.GONE);
			break;
		case 2:
			mBottomBar.allStartButton.setVisibility(View.GONE);
			mBottomBar.importButton.setVisibility(View.VISIBLE);
			mBottomBar.refreshButton.setVisibility(View.VISIBLE);
			break;
		default:
			mBottomBar.allStartButton.setVisibility(View.GONE);
			mBottomBar.importButton.setVisibility(View.GONE);
			mBottomBar.refreshButton.setVisibility(View.GONE);
			break;
		}
		// each button's word stands beside it in one frame: the frame goes with the button
		for (View button : new View[] { mBottomBar.allStartButton,
				mBottomBar.importButton, mBottomBar.refreshButton }) {
			((View) button.getParent()).setVisibility(button.getVisibility());
		}
	}

	/**
	 * The edit button's selected state mirrors the current page's isEditing. It is called after a
	 * page switch and after toggling edit, so the icon follows the page's state. The switch below
	 * has no effect.
	 */
	private void updateBottomBarIcon() {

		mBottomBar.editButton.setSelected(mPageList.get(mCurrentPage)
				.isEditing());

		switch (mCurrentPage) {
		case 1:
			break;
		case 2:
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up the four bottom-bar buttons once. init() sets their listeners and the update
	 * methods change their visibility and selection.
	 */
	private final class BottomBar {

		public ImageButton editButton = null;
		public ImageButton allStartButton = null;
		public ImageButton importButton = null;
		public ImageButton refreshButton = null;

		public BottomBar(Activity act) {

			editButton = (ImageButton) act
					.findViewById(R.id.personal_edit_complete);
			allStartButton = (ImageButton) act
					.findViewById(R.id.personal_all_start_pause);
			importButton = (ImageButton) act.findViewById(R.id.personal_import);
			refreshButton = (ImageButton) act
					.findViewById(R.id.personal_refresh);
		}
	}

	/**
	 * With a null activity the icon fields stay null, and updateTitlebarState would then fail on
	 * them.
	 */
	private final class TitleBar {

		public View bufferIcon = null;
		public View localIcon = null;
		public View favoriteIcon = null;
		public View historyIcon = null;

		public TitleBar(Activity act) {

			if (act != null) {
				bufferIcon = act.findViewById(R.id.personal_buffer_icon);
				localIcon = act.findViewById(R.id.personal_local_icon);
				favoriteIcon = act.findViewById(R.id.personal_favorite_icon);
				historyIcon = act.findViewById(R.id.personal_history_icon);
			}
		}
	}

	/**
	 * Must run after the menu is attached, because every lookup goes through the activity. Each
	 * page is added to the container before its own initWidgets call.
	 */
	private void initWidgets() {

		mTitleBar = new TitleBar(containerActivity);
		mBottomBar = new BottomBar(containerActivity);

		mPageContainer = (ViewDragableSpace) containerActivity
				.findViewById(R.id.personal_scroll_layout);
		LayoutInflater inflater = (LayoutInflater) containerActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPageList.add((PersonalBasePage) inflater.inflate(
				R.layout.per_his_page, null));
		mPageList.add((PersonalBasePage) inflater.inflate(R.layout.per_buf_page,
				null));
		mPageList.add((PersonalBasePage) inflater.inflate(R.layout.per_loc_page,
				null));
		mPageList.add((PersonalBasePage) inflater.inflate(R.layout.per_fav_page,
				null));

		for (int i = 0; i < mPageList.size(); i++) {
			mPageContainer.addView(mPageList.get(i));
			mPageList.get(i).initWidgets();
		}
		// The flag is set to false before the guide is shown, so the guide appears only on the
		// first launch. Touching it hides it, and returning true consumes the touch so it does not
		// reach the views beneath.
		SharePreferenceWrap calderelPreference = new SharePreferenceWrap();
		if (calderelPreference.getBoolean("first_launch_right",
				true)) {
			calderelPreference.putBoolean(
					"first_launch_right", false);
			rightMenu.findViewById(R.id.right_guid).setVisibility(View.VISIBLE);
			rightMenu.findViewById(R.id.right_guid).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.setVisibility(View.GONE);
							return true;
						}
					});
		}

	}

	/**
	 * Restores the remembered page, or the default (0) when LAST_PAGE is -1. Example: pausing on
	 * favorites stores 3, so the next resume reopens page 3. setScreen is called here without a
	 * duration, unlike in switchPageTo.
	 */
	@Override
	public void onContainerResume() {
		logger.d("onResume");
		if (LAST_PAGE == -1) {
			mCurrentPage = mDefaultPage;
		} else {
			mCurrentPage = LAST_PAGE;
		}
		mPageList.get(mCurrentPage).resume();
		mPageContainer.setScreen(mCurrentPage);
		updateTitlebarState();
		updateBottomBarVisibility();
	}

	@Override
	public void OnContainerDestroy() {
		PointsManager.getInstance(containerActivity).unRegisterNotify(this);
	}

	@Override
	public boolean onContainerKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Works in two passes. The first switch handles settings, the offers wall, the user center and
	 * the logins, and maps the title taps to a page index. The page switch then happens, and the
	 * second switch applies bottom-bar actions. Other ids leave clickedPage equal to mCurrentPage,
	 * so they never switch pages.
	 */
	@Override
	public void onClick(View v) {
		int clickedPage = mCurrentPage;
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_button:
			intent = new Intent(containerActivity, SettingsActivity.class);
			containerActivity.startActivity(intent);
			break;
		case R.id.root:
			OffersManager.getInstance(containerActivity).showOffersWall();
			break;
		case R.id.img_myyouku_avatar_root:
			intent = new Intent(containerActivity, UserInfoActivity.class);
			containerActivity.startActivityForResult(intent,
					requestUserCenterCode);
			containerActivity.overridePendingTransition(R.anim.in_from_right,
					R.anim.no_anim);
			break;
		case R.id.login_qq:
			login4Tengxun();
			break;
		case R.id.login_weibo:
			login4Sina();
			break;
		case R.id.personal_history_title:
			clickedPage = 0;
			break;

		case R.id.personal_buffer_title:
			clickedPage = 1;
			break;

		case R.id.personal_local_title:
			clickedPage = 2;
			break;

		case R.id.personal_favorite_title:
			clickedPage = 3;
			break;

		default:
			break;
		}

		if (clickedPage != mCurrentPage) {
			switchPageTo(clickedPage);
		}
		// Read after the possible switch, so bottom-bar actions apply to the page now on screen.
		PersonalBasePage page = mPageList.get(mCurrentPage);

		switch (v.getId()) {
		case R.id.personal_edit_complete:
			mPageList.get(mCurrentPage).changeEditState();
			updateBottomBarIcon();
			break;

		case R.id.personal_all_start_pause:
			if (page instanceof BufferPage) {
				BufferPage bufferPage = (BufferPage) page;
				bufferPage.changeAllStartPauseState();
			}
		case R.id.personal_refresh:
			if (page instanceof LocalPage) {
				LocalPage localPage = (LocalPage) page;
				localPage.refresh();
			}
			break;

		case R.id.personal_import:
			intent = new Intent(containerActivity, FileBrowserActivity.class);
			containerActivity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pending Weibo SSO handler gets the result first and is then cleared, so it handles
		// only this one result.
		if (shareApi != null && shareApi.getSsoHandler() != null) {
			shareApi.getSsoHandler().authorizeCallBack(requestCode, resultCode,
					data);
			shareApi.clearSsoHandler();
		}
		// Stays -1 when no intent comes back or it lacks the "LongPressed" extra. That value is
		// what delete receives in that case.
		int index = -1;
		if (data != null) {
			index = data.getIntExtra("LongPressed", -1);
		}
		switch (requestCode) {
		// Request 0 is a confirmation: RESULT_OK deletes the item at index, RESULT_CANCELED lets
		// the page cancel.
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mPageList.get(mCurrentPage).delete(index);
				break;

			case Activity.RESULT_CANCELED:
				mPageList.get(mCurrentPage).cancel();
				break;

			default:
				break;
			}
			break;
		// Codes that only make sense on one page type check it with instanceof first, so they do
		// nothing on other pages.
		case 1:
			// result codes of the long-press option menu
			switch (resultCode) {
			case 0:
				if (mPageList.get(mCurrentPage) instanceof BufferPage) {
					BufferPage bufferPage = (BufferPage) mPageList
							.get(mCurrentPage);
					bufferPage.menuToChangeStateLongPressedItem();
				}
				break;

			case 1:
				if (mPageList.get(mCurrentPage) instanceof BufferPage) {
					BufferPage bufferPage = (BufferPage) mPageList
							.get(mCurrentPage);
					bufferPage.menuToAllPauseStart();
				}
				break;

			case 2:
				mPageList.get(mCurrentPage).menuToPlay();
				break;

			case 3:
				mPageList.get(mCurrentPage).menuToDeleteLongPressedItem();
				break;

			case 4:
				mPageList.get(mCurrentPage).menuToPlay();
				break;

			case 5:
				mPageList.get(mCurrentPage).menuToDeleteLongPressedItem();
				break;

			case 6:
				mPageList.get(mCurrentPage).menuToPlay();
				break;

			case 7:
				if (mPageList.get(mCurrentPage) instanceof FavoritePage) {
					FavoritePage favPage = (FavoritePage) mPageList
							.get(mCurrentPage);
					favPage.menuDetail();
				}
				break;

			case 8:
				mPageList.get(mCurrentPage).menuToDeleteLongPressedItem();
				break;

			case 9:
				mPageList.get(mCurrentPage).menuToPlay();
				break;

			case 11:
				mPageList.get(mCurrentPage).menuToDeleteLongPressedItem();
				break;

			default:
				break;
			}
			break;
		// Returning from UserInfoActivity reloads the login state, since the saved user may have
		// changed there.
		case requestUserCenterCode:
			updateUserInfo();
			break;
		case 103:
			switch (resultCode) {
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onContainerPause() {
		logger.d("onPause");
		LAST_PAGE = mCurrentPage;
		mPageList.get(mCurrentPage).pause();
	}

	@Override
	public void onContainerStop() {
		logger.d("onStop");
		for (PersonalBasePage page : mPageList) {
			page.stop();
		}
	}

	/**
	 * The saved user from User.getFromPS decides which top views show. Logged in, the balance
	 * comes from PointsManager.queryPoints, so it appears as " 120" for 120 points. The avatar
	 * step always runs: getBitmap is called on a worker thread, then the bitmap and
	 * containerActivity.updataPhoto are applied through mHandler.
	 */
	private void updateUserInfo() {
		User user = User.getFromPS();
		if (user != null) {
			userInfo.setVisibility(View.VISIBLE);
			taskCenter.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			nickName.setText(user.getNickname());
			loginLayout.setVisibility(View.GONE);
			loginMsg.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
			int myPointBalance = PointsManager.getInstance(containerActivity)
					.queryPoints();
			gold.setText(" " + myPointBalance);
		} else {
			userInfo.setVisibility(View.GONE);
			taskCenter.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginMsg.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (User.getInstance() != null) {
					User.getInstance().getBitmap();
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (User.getInstance() != null
								&& User.getInstance().getHeadPhoto() != null) {
							avatar.setImageBitmap(User.getInstance()
									.getHeadPhoto());
						}
						containerActivity.updataPhoto();
					}
				});
			}
		}).start();
	}

	/**
	 * Only the first call sets mContext and creates ShareApi; later calls reuse both. mContext
	 * stays null until the first login attempt, and the toasts in the callbacks below use it.
	 */
	private void init4Share(Activity ac) {
		if (mContext == null) {
			mContext = ac;
			shareApi = new ShareApi(mContext);
		}
	}

	/**
	 * On success the dialog is shown, the token saved, and the profile requested. Error and cancel
	 * only toast, because no dialog is open yet.
	 */
	public void login4Tengxun() {
		init4Share(containerActivity);
		shareApi.login4Tengxun(mContext, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				ToastUtil.showMessage(mContext, "授权失败,请稍后再试！！！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(JSONObject response) {
				showDialog();
				shareApi.saveToken(response, mContext);
				login4TengxunOnComplete();

			}

			@Override
			public void onCancel() {
				ToastUtil.showMessage(mContext, "取消！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Every failure callback below goes to login4TengxunError, which closes the dialog opened in
	 * onComplete and reports the failure.
	 */
	private void login4TengxunOnComplete() {
		if (mContext == null || shareApi == null) {
			return;
		}
		shareApi.getUserInfoAsyn4Tengxun(new IRequestListener() {

			@Override
			public void onUnknowException(Exception arg0, Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onSocketTimeoutException(SocketTimeoutException arg0,
					Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onNetworkUnavailableException(
					NetworkUnavailableException arg0, Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onMalformedURLException(MalformedURLException arg0,
					Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onJSONException(JSONException arg0, Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onIOException(IOException arg0, Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onHttpStatusException(HttpStatusException arg0,
					Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onConnectTimeoutException(ConnectTimeoutException arg0,
					Object arg1) {
				login4TengxunError();
			}

			@Override
			public void onComplete(JSONObject response, Object arg1) {
				try {
					// optString returns "" for a missing key, so the empty check lets the profile
					// picture fall back from figureurl_qq_2 to figureurl_qq_1. The username is
					// derived from the open id with key 0; the Sina path uses 1. Registration runs
					// on a new thread because it makes a network request.
					String username = shareApi.getTencent().getOpenId();
					String nickname = response.optString("nickname");
					String gender = response.optString("gender");
					String photourl = response.optString("figureurl_qq_2");
					if (photourl == null || "".equals(photourl)) {
						photourl = response.optString("figureurl_qq_1");
					}
					username = MD5Utils.getUserNameFromKeyString(username, 0);
					final User user = new User();
					user.setUsername(username);
					user.setNickname(nickname);
					user.setPhotourl(photourl);
					user.setGender(gender);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								register(user);
							} catch (Exception e) {
								login4TengxunError();
							}
						}
					}).start();
				} catch (Exception e) {
					Log.d("md5", "e = " + e.toString());
					login4TengxunError();
				}
			}
		});

	}

	/**
	 * Runs on a worker thread, so every UI outcome is posted through mHandler. A trimmed reply of
	 * "1" saves the user and reports success. "-6" takes the login path below. Any other reply, or
	 * null, reports an error. Exceptions go to the caller, which reports the error itself.
	 */
	private void register(final User user) throws CalderelCredentialsException,
			CalderelIOException, CalderelJSONException, CalderelOtherException {
		String info = CaldeRelVideo
				.getInstance()
				.getAPI()
				.userRegister(user.getUsername(), user.getNickname(),
						user.getUsername() + "@126.com", "123456789");
		if (info != null && info.trim().equals("1")) {
			user.save2PS();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					login4TengxunSuccess();
				}
			});
		} else if (info != null && info.trim().equals("-6")) {
			// already registered: log in instead
			LoginResult result = CaldeRelVideo.getInstance().getAPI()
					.userLogin(user.getUsername(), user.getPassword(), "");
			User user1 = null;
			if (result != null) {
				user1 = user.loginResult2User(result);
			}
			// a failed login saves no user and reports the failure
			final boolean loggedIn = user1 != null;
			if (loggedIn) {
				user1.save2PS();
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (loggedIn) {
						login4TengxunSuccess();
					} else {
						login4TengxunError();
					}
				}
			});
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					login4TengxunError();
				}
			});
		}
		// Runs on every path, logging whatever user is saved at that point.
		Log.d("md5", "user = " + User.getFromPS());
	}

	public void login4TengxunError() {
		dismissDialog();
		ToastUtil.showMessage(mContext, "授权失败", Toast.LENGTH_SHORT);
	}

	public void login4TengxunSuccess() {
		dismissDialog();
		ToastUtil.showMessage(mContext, "登录成功", Toast.LENGTH_SHORT);
		updateUserInfo();

	}

	/**
	 * Spinner dialog shown while a login completes. It can be cancelled with Back, which does not
	 * stop the login work already started.
	 */
	public void showDialog() {
		mpDialog = new ProgressDialog(mContext);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		mpDialog.setTitle("提示");// 设置标题
		mpDialog.setIcon(R.drawable.logo);// logo图标
		mpDialog.setMessage("登陆中...");// 设置提示显示信息
		mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		mpDialog.show();// 让ProgressDialog显示

	}

	/**
	 * Safe to call when no dialog was ever shown.
	 */
	public void dismissDialog() {
		if (mpDialog != null) {
			mpDialog.dismiss();
		}
	}

	public void login4SinaError() {
		dismissDialog();
		ToastUtil.showMessage(mContext, "授权失败", Toast.LENGTH_SHORT);
	}

	public void login4SinaSuccess() {
		dismissDialog();
		ToastUtil.showMessage(mContext, "登陆成功", Toast.LENGTH_SHORT);
		updateUserInfo();
	}

	/**
	 * A valid token is persisted, the dialog shown, and the profile fetch moved to a worker
	 * thread. An invalid token shows a toast with the bundle's "code" value.
	 */
	public void login4Sina() {
		init4Share(containerActivity);
		shareApi.loginWeibo4Sina(mContext, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				login4SinaError();
			}

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken
						.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
					showDialog();
					new Thread(new Runnable() {

						@Override
						public void run() {
							login4SinaOnComplete(mAccessToken.getToken(),
									mAccessToken.getUid());
						}
					}).start();
				} else {
					String code = values.getString("code");
					ToastUtil.showMessage(mContext, "授权失败！" + code, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCancel() {
				ToastUtil.showMessage(mContext, "取消！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Starts from empty defaults with the uid as username. If the fetch or parsing throws, the
	 * defaults remain and registration still runs. Example: data {"screen_name":"a"} gives
	 * nickname "a" with an empty gender and photo url. An empty nickname is replaced by a fixed
	 * guest name.
	 */
	private void login4SinaOnComplete(String token, String uid) {
		String nickname = "";
		String username = uid;
		String gender = "";
		String photourl = "";
		try {
			String data = CaldeRelVideo
					.getInstance()
					.getAPI()
					.getUserInfo4Sina(token, uid);
			if (data != null) {
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("screen_name")) {
					nickname = jObj.getString("screen_name");
				}
				if (jObj.has("gender")) {
					gender = jObj.getString("gender");
				}
				if (jObj.has("profile_image_url")) {
					photourl = jObj.getString("profile_image_url");
				}
			}
			Log.d("error", "data = " + data);
		} catch (Exception e) {
			Log.d("error", "e = " + e.toString());
			e.printStackTrace();
		}
		username = MD5Utils.getUserNameFromKeyString(username, 1);
		User user = new User();
		if ("".equals(nickname)) {
			nickname = "迅播游客";
		}
		user.setUsername(username);
		user.setNickname(nickname);
		user.setGender(gender);
		user.setPhotourl(photourl);
		try {
			register(user);
		} catch (Exception e) {
			login4SinaError();
		}
	}

	@Override
	public void onPointBalanceChange(int pointsBalance) {
		Log.d("test", "积分账户余额已变动，当前余额为:" + pointsBalance);
		gold.setText("" + pointsBalance);
	}
}
