/*
 * Process-wide holder for one album-change listener, which is notified two seconds after each
 * refresh call. onCreate registers the listener. onDestory clears it and drops the singleton, so
 * the next getInstance builds a new manager.
 */
package com.calderel.media.player.manager;

import android.os.Handler;

import com.calderel.video.log.Logger;

public class AlbumChangeManager {

    private static AlbumChangeManager instance;

    private OnAlbumChangeListener mAlbumChangeListener;
    private Logger logger = new Logger(AlbumChangeManager.class
            .getSimpleName());

    /**
     * Uses the no-argument constructor, so it posts to the looper of the thread that first builds
     * the manager.
     */
    Handler uiHandler = new Handler();

    private AlbumChangeManager() {
    }

    public static AlbumChangeManager getInstance() {
        if (instance == null) {
            instance = new AlbumChangeManager();
        }
        return instance;
    }

    public void onCreate(OnAlbumChangeListener onAlbumChangeListener) {
        this.mAlbumChangeListener = onAlbumChangeListener;

        logger.d("onCreate()");

    }

    public void onDestory() {
        this.mAlbumChangeListener = null;
        instance = null;
        logger.d("onDestory()");
    }

    public void refresh() {
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                // Checked when the delay ends, so an onDestory call within the two seconds
                // suppresses the callback.
                if (mAlbumChangeListener != null) {
                    mAlbumChangeListener.onAlbumChange();
                    logger.d("refresh()");
                }
            }
        }, 2000);
    }

    public interface OnAlbumChangeListener {
        void onAlbumChange();
    }

}
