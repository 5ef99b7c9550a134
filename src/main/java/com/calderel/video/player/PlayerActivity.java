/*
 * Hosts video playback: on creation it reads the launch intent, finds the player view and detail
 * tabs, and sets up the controller. It then takes one of three paths: a live stream (landscape,
 * fetches the stream URL first), a ready video bundle (plays at once) or an album (portrait, loads
 * content asynchronously). The controller reports results through the public callback methods,
 * such as getAlbumAsynCallBack and getLiveUrlAysnCallBack, which start the player view and set
 * netCallBackTag. That flag decides whether resume, pause, destroy, orientation and back events
 * reach the player view and tabs. Tabs and fragments call back through the listener interfaces to
 * switch platform, episode or cached item.
 */
package com.calderel.video.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calderel.media.player.fragment.DetailCacheListFragment;
import com.calderel.media.player.fragment.DetailSeriesListFragment;
import com.calderel.media.player.manager.AlbumChangeManager;
import com.calderel.media.player.pagers.DetailIntroducationPager;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.module.album.VideoFactory;
import com.calderel.video.player.control.PlayControl;
import com.calderel.video.player.subviews.PlayerView;
import com.calderel.video.player.subviews.Scheduler;
import com.calderel.video.player.views.DetailPlayTabs;
import com.calderel.video.stat.Stat;
import com.calderel.video.util.SystemUtil;
import com.calderel.video.util.ToastUtil;
import com.calderel.video.util.Turple;

import java.util.List;

/**
 * mControl, inherited from BaseActivity and typed as PlayControl, does the loading and
 * favouriting; this activity shows results and forwards user actions to it.
 */
public class PlayerActivity extends BaseActivity<PlayControl> implements View.OnClickListener,
		DetailIntroducationPager.OnPlatformChangeListener, DetailSeriesListFragment.OnEpisodeChangeListener,
		DetailCacheListFragment.OnCacheListener, AlbumChangeManager.OnAlbumChangeListener {

    private PlayerView mPlayerView;
    private ImageView backImageView;
    private ImageView favImageView;
    private DetailPlayTabs mPlayerDetailTabs;
    private ViewGroup top;

    private Logger logger = new Logger("PlayerActivity");

    /**
     * False until one of the start paths has started the player view; while false, lifecycle,
     * orientation and back events are not passed to the player view or tabs.
     */
    private boolean netCallBackTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_detial_layout);

        // initView must run before initPlayerCore and configChange, because both use the views it
        // looks up.
        initView();
        initControl();
        mPlayerView.initPlayerCore(getIntent());

        if (getIntent().getBooleanExtra("live", false)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Applies the landscape layout directly rather than reading the current configuration.
            configChange(Configuration.ORIENTATION_LANDSCAPE);
            findViewById(R.id.full_control).setVisibility(View.VISIBLE);
            findViewById(R.id.half_control).setVisibility(View.GONE);
            initData4Live();

        } else {

            // A ready video bundle needs no network step, so playback starts here and the flag is
            // set at once.
            if (getIntent().getBundleExtra("video") != null) {
                mPlayerView.onCreate(null, null);
                mPlayerView.onResume();
                netCallBackTag = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Unlike the live path, this passes the current configuration, so a device still
                // in portrait gets the portrait layout.
                configChange(getResources().getConfiguration().orientation);
                findViewById(R.id.full_control).setVisibility(View.VISIBLE);
                findViewById(R.id.half_control).setVisibility(View.GONE);
            } else {

                // Album path: the flag stays false until getAlbumAsynCallBack starts the player.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                configChange(Configuration.ORIENTATION_PORTRAIT);
                initData();
            }

        }

    }

    private void initView() {
        mPlayerDetailTabs = (DetailPlayTabs) findViewById(R.id.tabs);
        mPlayerDetailTabs.showProgress();
        top = (ViewGroup) findViewById(R.id.top);
        mPlayerView = (PlayerView) findViewById(R.id.player_m);
        backImageView = (ImageView) findViewById(R.id.title_right_back);
        favImageView = (ImageView) findViewById(R.id.title_right_fav);
        backImageView.setOnClickListener(this);
        favImageView.setOnClickListener(this);

    }

    private void initControl() {
        Intent intent = getIntent();
        // Passes the catid, id and usefrom extras; any extra missing from the intent arrives as
        // null.
        mControl.iniControl(
                intent.getStringExtra("catid"), intent.getStringExtra("id"),
                intent.getStringExtra("usefrom"));

    }

    private void initData() {

        mControl.getVideoContentEntityAsyn();
    }

    private void initData4Live() {

        String urlString = getIntent().getStringExtra("live_url");

        mControl.getLiveUrlAysn(urlString);
    }

    @Override
    protected void onDestroy() {

        // Teardown is skipped when playback never started.
        if (netCallBackTag) {
            mPlayerView.onDestroy();
            mPlayerDetailTabs.onDestory();
            AlbumChangeManager.getInstance().onDestory();

        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (netCallBackTag) {
            mPlayerView.onResume();
            mPlayerDetailTabs.onResume();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (netCallBackTag) {
            mPlayerView.onPause();
            mPlayerDetailTabs.onPause();

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (netCallBackTag) {
            configChange(newConfig.orientation);

        }
    }

    /**
     * Landscape hides the title bar and tabs, sets fullscreen and lets the player fill the parent;
     * portrait restores them and sizes the player from the screen width.
     */
    private void configChange(int orientation) {

        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE: {
            top.setVisibility(View.GONE);
            mPlayerDetailTabs.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            mPlayerView.setLayoutParams(ll);
        }
            break;
        case Configuration.ORIENTATION_PORTRAIT: {
            top.setVisibility(View.VISIBLE);
            mPlayerDetailTabs.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Turple<Integer, Integer> value = SystemUtil.getResolution(this);
            int mScreenWidth = value.getX();
            // Height is the width divided by 1.8, truncated; a 1080 px wide screen gives a 600 px
            // tall player.
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth / 1.8));
            mPlayerView.setLayoutParams(ll2);

        }
            break;
        // Other orientation values leave the layout as it is.
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // The player view gets the first chance; only when it returns false does the default back
        // handling run.
        if (netCallBackTag) {
            if (!mPlayerView.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is offered to the player view only when the intent carries an id and
            // playback has started.
            if (getIntent().getStringExtra("id") != null) {
                if (netCallBackTag) {
                    if (mPlayerView.onKeyUpBack(keyCode, event)) {
                        return true;
                    }
                }

            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.currentTimeMillis();
        // Short-circuit evaluation means onKeyDownBack is called only in landscape; in portrait
        // every key goes to the default handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && mPlayerView.onKeyDownBack(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public Stat getStat() {
        return getServiceProvider(Stat.class);
    }

    public Scheduler getScheduler() {
        return mPlayerView.getScheduler();
    }

    public List<AlbumPlatform> getAlbumPlatforms() {

        return mControl.getAlbumPlatforms();
    }

    public AlbumPlatform getCurrentAlbumPlatform() {

        return mControl.getCurrentAlbumPlatform();
    }

    public int getCurrentPosition() {

        return mControl.getCurrentPosition();
    }

    /**
     * Finds the index of the album's current video by a linear scan using equals.
     */
    public int getCurrentEpisode() {
        int position = 0;
        for (NetVideo ns : mPlayerView.getScheduler().getAlbum().getVideos()) {
            if (ns.equals(mPlayerView.getScheduler().getAlbum().getCurrent())) {
                return position;
            }
            position++;
        }
        logger.d("getCurrentEpisode() position = " + position);
        // Reached only when no video matches; position then equals the list size, for example 5
        // for a five-video album.
        return position;
    }

    public boolean hasTask(String refer) {
        // Returns false when the scheduler is null instead of querying it.
        if (mPlayerView.getScheduler() != null && mPlayerView.getScheduler().hasTask(refer)) {
            return true;
        }

        return false;
    }

    public void getLiveUrlAysnCallBack() {

        // Builds the live video from the fetched URL and the live_name extra, with refer set to
        // live.
        NetVideo nv = VideoFactory.create(false).toNet();

        nv.setUrl(mControl.getLiveUrl());
        nv.setName(getIntent().getStringExtra("live_name"));
        nv.setRefer("live");

        // Stores the video in the launch intent before the player view is created.
        PlayerLauncher.initBundle(getIntent(), nv);
        mPlayerView.onCreate(null, null);
        mPlayerView.onResume();

        // From here on, lifecycle and back events reach the player view.
        netCallBackTag = true;

        findViewById(R.id.full_control).setVisibility(View.VISIBLE);
        findViewById(R.id.half_control).setVisibility(View.GONE);

    }

    /**
     * Only shows a toast; the activity stays open, unlike getVideoContentEntityAsynError, which
     * finishes it.
     */
    public void getLiveUrlAysnError() {

        ToastUtil.showMessage(this, "网络异常", Toast.LENGTH_SHORT);
    }

    public void getVideoContentEntityAsynCallBack() {

    }

    public void getAlbumAsynCallBack() {
        logger.d("album = " + mControl.getAlbum().toString());
        // The loaded album is passed to the player view, unlike the live and bundle paths, which
        // pass null.
        mPlayerView.onCreate(null, mControl.getAlbum());
        mPlayerView.onResume();

        mPlayerDetailTabs.onCreate();
        mPlayerDetailTabs.onResume();
        mPlayerDetailTabs.dismissProgress();

        // Listens for album changes, which refresh the tabs through onAlbumChange.
        AlbumChangeManager.getInstance().onCreate(this);

        netCallBackTag = true;
        // Lets the sensor rotate the screen; onConfigurationChanged then applies configChange
        // because the flag is now set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Both favourite answers make the icon visible and differ only in the selected or normal
     * drawable.
     */
    public void getFavYes() {
        favImageView.setVisibility(View.VISIBLE);
        favImageView.setImageResource(R.drawable.brow_adress_search_mark_selected);

    }

    public void getFavNo() {
        favImageView.setVisibility(View.VISIBLE);
        favImageView.setImageResource(R.drawable.brow_adress_search_mark_normal);

    }

    public void getVideoContentEntityAsynError() {

        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        finish();

    }

    public VideoContentEntity getVideoContent() {
        return mControl.getVideoContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_right_back:
            // Lets the player view handle the back action before the activity finishes.
            mPlayerView.backPress();
            finish();
            System.gc();
            break;
        case R.id.title_right_fav:
            // The icon is updated later through getFavYes or getFavNo.
            mControl.favAlbum();
            break;

        default:
            break;
        }
    }

    /**
     * Same delegation as getAlbumPlatforms.
     */
    public List<AlbumPlatform> getPlatforms() {
        return mControl.getAlbumPlatforms();
    }

    @Override
    public void onPlatformChange(String form) {

        // Reselecting the current platform does nothing; choosing a different name switches the
        // controller's album and resets the scheduler with it.
        if (!mControl.getCurrentPlatformName().equals(form)) {
            mControl.changeAlbumPlatform(form);
            mPlayerView.resetScheduler(mControl.getAlbum());
        }

    }

    @Override
    public void onEpisodeChange(int position) {
        mPlayerView.onChangeEpisode(position);

    }

    @Override
    public void onCache(int position) {
        mPlayerView.onCache(position);
    }

    @Override
    public void onAlbumChange() {
        mPlayerDetailTabs.refresh();
    }

    public View getParentLayout() {
        return findViewById(R.id.root);
    }

    public void onP2PChanged(String refer, int status) {

        // status is compared as an episode index: with episode 2 playing, status 4 switches to
        // episode 4, and status 2 does nothing.
        if (status != getCurrentEpisode()) {

            onEpisodeChange(status);
        }

    }

}
