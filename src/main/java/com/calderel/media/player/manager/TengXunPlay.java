package com.calderel.media.player.manager;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.log.Logger;

public class TengXunPlay implements VideoPlayInterface {

	private static final String TAG = TengXunPlay.class.getSimpleName();
	private static final String SCHEMA_STRING = "tengxun://";
	private Logger logger = new Logger(TAG);

	@Override
	public String transformUrl(String str) {
		String url = "http://vv.video.qq.com/geturl?platform=1&ran=0.7903349&otype=json&format=2&vid="
				+ str.replaceAll(SCHEMA_STRING, "");
		// Stays null when the API call throws, so callers get null on failure.
		String vUrl = null;
		try {
			vUrl = CaldeRelVideo.getInstance().getAPI().getUrl4TengXun(url);
			logger.d(vUrl);
		} catch (Exception e) {
			logger.d(e.toString());
		}
		return vUrl;
	}

	@Override
	public String createString(String str) {
		return SCHEMA_STRING + str;
	}

}
