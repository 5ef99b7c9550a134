/*
 * initPlayerCore must come first, because it stores the intent and creates the VideoUrlHandler.
 * onCreate then builds a Scheduler for an album and opens its start episode, or it opens the video
 * in the intent's bundle. open shows the title and drops the current player. An address that
 * PlayManager.checkUrl accepts waits for the handler's onComplete to call play, and any other
 * address plays at once. play builds a new MediaPlayer that starts itself once it is prepared,
 * unless the player is paused. The listeners, the lifecycle calls and the play button all share
 * prepared and paused, and the surface may arrive before or after the player.
 */
package com.calderel.video.player.subviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.media.player.manager.AlbumChangeManager;
import com.calderel.media.player.manager.PlayManager;
import com.calderel.media.player.manager.UrlInterface;
import com.calderel.media.player.manager.VideoUrlHandler;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.task.TaskManager;
import com.calderel.video.util.ToastUtil;

/**
 * The player: plays an album's episodes through its Scheduler, or the one video of the
 * intent's "video" bundle, with Android's MediaPlayer. A site address (youku://, letv://, ...)
 * is resolved before it plays.
 */
public class PlayerView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener {

	private final Logger logger = new Logger(PlayerView.class.getSimpleName());
	private Intent intent;
	private Scheduler scheduler;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private VideoUrlHandler urlHandler;
	/**
	 * True only from onPrepared until the next release; start and pause are only called while it
	 * holds.
	 */
	private boolean prepared;
	/**
	 * Set by onPause and by the button, cleared by onResume and by the button; it decides whether
	 * a newly prepared player starts.
	 */
	private boolean paused;

	public PlayerView(Context context) {
		super(context);
		init();
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.player_view, this);
		((SurfaceView) findViewById(R.id.player_surface)).getHolder().addCallback(this);
		findViewById(R.id.half_play_pause).setOnClickListener(this);
		findViewById(R.id.full_play_pause).setOnClickListener(this);
	}

	public void initPlayerCore(Intent intent) {
		this.intent = intent;
		// The resolved address comes back through onComplete, which plays it; UrlInterface results
		// are ignored.
		urlHandler = new VideoUrlHandler(new VideoUrlHandler.CallBack() {
			@Override
			public void onComplete(String url) {
				play(url);
			}

			@Override
			public void onCompleteUrlObj(UrlInterface urlObj) {
			}
		});
	}

	/** With an album, plays its episodes; without, the video of the intent's "video" bundle. */
	public void onCreate(Bundle savedInstanceState, Album album) {
		if (album != null) {
			resetScheduler(album);
			return;
		}
		Bundle bundle = intent.getBundleExtra("video");
		if (bundle != null) {
			open(bundle.getString("name"), bundle.getString("url"));
		}
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	public void resetScheduler(Album album) {
		scheduler = new Scheduler(album);
		// E.g. an album whose current episode is its third video starts at position 2.
		onChangeEpisode(scheduler.getStartPosition());
	}

	public void onChangeEpisode(int position) {
		// moveTo also stores the episode as the album's current one through PlayListManager, so
		// the history and the next start position follow it.
		NetVideo video = scheduler.moveTo(position);
		open(video.getName(), video.getUrl());
		AlbumChangeManager.getInstance().refresh();
	}

	/** Queues the download of episode position; may be called from any thread. */
	public void onCache(int position) {
		CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(TaskManager.class)
				.add(scheduler.getAlbum().getVideos().get(position));
	}

	private void open(String name, String url) {
		((TextView) findViewById(R.id.half_title)).setText(name);
		((TextView) findViewById(R.id.full_title)).setText(name);
		// Releasing first stops the old video while the new address is still being resolved.
		release();
		if (url != null && PlayManager.checkUrl(url)) {
			urlHandler.create(url);
		} else {
			play(url);
		}
	}

	private void play(String url) {
		// Released again because play is also reached from the handler's callback, when a player
		// may exist already.
		release();
		logger.d("play " + url);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (!paused) {
					mp.start();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showMessage(getContext(), "播放失败", Toast.LENGTH_SHORT);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
		try {
			// With no surface yet, surfaceCreated attaches the display later.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setDataSource(url);
			// Preparation runs asynchronously; onPrepared sets prepared and starts playback only
			// when not paused.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			logger.e("cannot play " + url + ": " + e);
			ToastUtil.showMessage(getContext(), "播放失败", Toast.LENGTH_SHORT);
		}
	}

	private void release() {
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored before preparation, because start and pause are not allowed then.
		if (mediaPlayer == null || !prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			paused = true;
			mediaPlayer.pause();
		} else {
			paused = false;
			mediaPlayer.start();
		}
	}

	public void onResume() {
		paused = false;
		// Restarts only a prepared player that is not playing; an unprepared one starts itself in
		// onPrepared, now that paused is false.
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void onPause() {
		paused = true;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void onDestroy() {
		release();
		urlHandler.onDestroy();
	}

	public void backPress() {
		release();
	}

	/** Back in landscape while playing an album leaves full screen. */
	public boolean onBackPressed() {
		// Acts only with an album: in landscape it requests portrait and consumes the press; false
		// lets the caller handle back.
		if (scheduler != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return false;
	}

	public boolean onKeyUpBack(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyDownBack(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is dropped and the player detached, so the player is not left drawing to a
		// destroyed surface.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
