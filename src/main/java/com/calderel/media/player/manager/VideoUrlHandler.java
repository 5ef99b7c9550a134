/*
 * Front end for VideoUrlControl. create and createUrlInterface pass the request to the inherited
 * mControl, while onComplete and onCompleteUrlObj unpack the Bundle the control sends, using the
 * same "url" and "urlObj" keys. A result reaches the CallBack only when a callback is set and the
 * URL is non-blank; otherwise it is dropped silently. DefaultCallBack has empty bodies, so a
 * caller can subclass it and override just one of the two results.
 */
package com.calderel.media.player.manager;

import android.os.Bundle;

import com.calderel.media.BaseAsyObject;

public class VideoUrlHandler extends
		BaseAsyObject<VideoUrlControl> {

	private CallBack mCallBack;
	
	public VideoUrlHandler(CallBack callBack){
		super();
		this.mCallBack = callBack;
	}
	
	public void create(String url){
		mControl.transformUrl(url);
	}
	
	public void createUrlInterface(UrlInterface urlObj){
		mControl.transformUrlForTask(urlObj);
	}
	
	public void onComplete(Bundle resultBundle){
		String mUrl = resultBundle.getString("url");
		// Trimming means a whitespace-only result such as "  " counts as empty and is not
		// delivered.
		if(mCallBack != null && mUrl != null && !mUrl.trim().equals("")){
			mCallBack.onComplete(mUrl);
		}
	}
	
	public void onCompleteUrlObj(Bundle resultBundle){
		// The object returns through the bundle as a Serializable, so the cast must match what
		// transformUrlForTask put in. A null object or blank URL reaches no callback.
		UrlInterface mUrlObj = (UrlInterface) resultBundle.getSerializable("urlObj");
		if(mCallBack != null && mUrlObj != null 
						&& mUrlObj.getUrl() != null && !mUrlObj.getUrl().trim().equals("")){
			mCallBack.onCompleteUrlObj(mUrlObj);
		}
	}
	
	public static interface CallBack{
		public void onComplete(String url);

		public void onCompleteUrlObj(UrlInterface urlObj);
		
	}
	
	public static class DefaultCallBack implements CallBack{

		@Override
		public void onComplete(String url) {
		}

		@Override
		public void onCompleteUrlObj(UrlInterface urlObj) {
			
		}
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
