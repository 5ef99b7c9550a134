/*
 * Converts a URL through PlayManager.createPlayFromurl and sends the result back in a Bundle
 * through sendMessage. The message names "onComplete" and "onCompleteUrlObj" match the result
 * methods of VideoUrlHandler.
 */
package com.calderel.media.player.manager;

import android.os.Bundle;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.proxy.MessageProxy;

public class VideoUrlControl extends BaseControl {

	
	public VideoUrlControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
	}

	@AsynMethod
	public void transformUrl(String url){
		String mUrl = PlayManager.createPlayFromurl(url);
		Bundle bundle = new Bundle();
		bundle.putString("url", mUrl);
		sendMessage("onComplete", bundle);
	}
	
	@AsynMethod
	public void transformUrlForTask(UrlInterface urlObj){
		// A null object sends no message, so no result ever follows for it.
		if(urlObj != null){
			String mUrl = PlayManager.createPlayFromurl(urlObj.getUrl());
			urlObj.setUrl(mUrl);
			Bundle bundle = new Bundle();
			bundle.putSerializable("urlObj", urlObj);
			sendMessage("onCompleteUrlObj", bundle);
		}
		
	}



}
