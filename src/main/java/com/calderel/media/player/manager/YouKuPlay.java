package com.calderel.media.player.manager;

import com.calderel.video.log.Logger;

public class YouKuPlay implements VideoPlayInterface{
	
	private static final String TAG = "PlayManager";

	private static final String SCHEMA_STRING = "youku://";
	private Logger logger = new Logger("TuDouPlay");
	
	@Override
	public String createString(String url) {
		return SCHEMA_STRING + url;
	}


	@Override
	public String transformUrl(String url) {
		logger.d(url);
		StringBuilder builder = new StringBuilder();
		builder.append("http://v.youku.com/player/getRealM3U8/vid/");
		builder.append(url.replaceAll(SCHEMA_STRING, ""));
		builder.append("/type/flv/video.m3u8");
		return builder.toString();
	}
	
}
