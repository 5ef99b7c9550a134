package com.calderel.media.player.manager;

import com.calderel.video.log.Logger;

public class TuDouPlay implements VideoPlayInterface {

	private static final String TAG = "PlayManager";
	private static final String SCHEMA_STRING = "tudou://";
	private Logger logger;
	
	public TuDouPlay() {
		logger = new Logger(TuDouPlay.class.getSimpleName());
	}
	@Override
	public String transformUrl(String str) {
		logger.d(str);
		String path1 = "http://pl.youku.com/playlist/m3u8?keyframe=0&vid=";
		String path2 = "&type=flv";
		String path = path1 + str.replaceAll(SCHEMA_STRING, "") + path2;
		logger.d("path = "+path);
		return path;
	}

	@Override
	public String createString(String str) {
		return SCHEMA_STRING + str;
	}

}
