package com.calderel.media.player.manager;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.log.Logger;
import com.calderel.video.module.LeTvUrl;

import java.util.List;

public class LeTvPlay implements VideoPlayInterface {

	private static final String SCHEMA_STRING = "letv://";
	private Logger logger;

	public LeTvPlay() {
		logger = new Logger(LeTvPlay.class.getSimpleName());
	}

	@Override
	public String transformUrl(String str) {
		String path = "http://dynamic.app.m.letv.com/android/dynamic.php?playid=0&tss=ios&ctl=videofile&mod=minfo&act=index&mmsid="
				+ str.replaceAll(SCHEMA_STRING, "");
		try {
			List<LeTvUrl> urlPaths = CaldeRelVideo.getInstance().getAPI()
					.getUrl4LeTv(path);
			// Only the first returned entry is used; a null or empty list, or any exception, ends
			// in a null return.
			if (urlPaths != null && urlPaths.size() > 0) {
				logger.d(urlPaths.get(0).getUrl());
				return urlPaths.get(0).getUrl();
			}

		} catch (Exception e) {
			logger.d(e.toString());
		}
		return null;
	}

	@Override
	public String createString(String str) {
		// Inverse of the stripping in transformUrl.
		return SCHEMA_STRING + str;
	}

}
