package com.calderel.media.player.manager;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.log.Logger;

import java.util.List;

public class FunShionPlay implements VideoPlayInterface {

	private static final String SCHEMA_STRING = "funshion://";
	private Logger logger ;
	
	public FunShionPlay(){
		logger = new Logger(FunShionPlay.class.getSimpleName());
	}
	
	@Override
	public String transformUrl(String str) {
		String path1 = "http://jobsfe.funshion.com/query/v1/mp4/";
		String path2 = ".json?f=z&clifz=aphone";
		
		String path = "";
		try {
			List<String> urls =  CaldeRelVideo.getInstance().getAPI().getUrl4Funshion(path1+str.replaceAll(SCHEMA_STRING, "")+path2);
			// Any failure, including an empty result list, is caught and leaves path as the empty
			// string.
			path = urls.get(0);
		} catch (Exception e) {

		}
		
		logger.d("path = "+path);
		return path;
	}

	@Override
	public String createString(String str) {
		return SCHEMA_STRING + str;
	}

}
