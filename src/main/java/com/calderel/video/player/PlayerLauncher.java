/*
 * Copies a video's name, url and refer into a "video" bundle extra; PlayerView.onCreate reads the
 * name and url from it when no album is given.
 */
package com.calderel.video.player;

import android.content.Intent;
import android.os.Bundle;

import com.calderel.video.module.album.NetVideo;

/**
 * Puts one video into a player intent, as the "video" bundle that PlayerView plays directly.
 */
public class PlayerLauncher {

	public static void initBundle(Intent intent, NetVideo video) {
		Bundle bundle = new Bundle();
		bundle.putString("name", video.getName());
		bundle.putString("url", video.getUrl());
		bundle.putString("refer", video.getRefer());
		intent.putExtra("video", bundle);
	}
}
