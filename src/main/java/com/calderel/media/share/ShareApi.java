/*
 * Wraps Tencent (QQ) and Sina Weibo SDK calls for login, sharing and user-info requests, around
 * one Tencent instance built in the constructor. The constructor restores the openid, access token
 * and absolute expiry from the "setting" preferences, which saveToken writes after a login, so
 * token validity is judged only when a ShareApi is constructed. QQ and Qzone shares fill a Bundle
 * and hand it to the SDK on a new thread, reporting results as toasts, while API requests go
 * through requestAsync with caller-supplied listeners. Weibo login keeps its SsoHandler in a
 * field, and shareWeibo4Sina posts a status over HTTP and returns a result message.
 */
package com.calderel.media.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi {
	
	
	/**
	 * Set only in the constructor; saveToken does not touch it, so a new login shows up only in a
	 * new ShareApi.
	 */
	private boolean isTokenValid4Tengxun; 
	
	private Tencent mTencent;
	
	private SsoHandler mSsoHandler;
	
	private String accessToken;
	
	public ShareApi(Context context) {
		super();
		mTencent = Tencent.createInstance(ShareConstants.APP_ID_TENGXUN, context);
		//这里获取保存的token，然后自己来判断是否过期，过期了就重新登陆
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String openid = settings.getString("openid", "");
		String access_token = settings.getString("access_token", "");
		// Holds the absolute expiry in epoch milliseconds as written by saveToken, not a lifetime;
		// it defaults to 0 when nothing was saved.
		Long expires_in = settings.getLong("expires_in", 0);
		//剩余有效秒数
		long time = (expires_in - System.currentTimeMillis())/1000;
		mTencent.setOpenId(openid);
		// The SDK receives the remaining seconds as a string, such as "7200".
		mTencent.setAccessToken(access_token, time+"");
		//不大于0代表过期
		isTokenValid4Tengxun = time > 0;
		Log.d("time", "read time = "+time);
	}
	
	public  Tencent getTencent(){
		return mTencent;
	}

	/**
	 * 腾讯登陆
	 * @param ac
	 * @param listener
	 */
	public void login4Tengxun(Activity ac,IUiListener listener){
		mTencent.login(ac, "all", listener);
	}
	
	/**
	 * 腾讯的登出
	 * @param ac
	 */
	public void loginOut4Tengxun(Activity ac){
		mTencent.logout(ac);
	}
	/**
	 * Keys missing from the response are stored as empty strings. Without a lifetime nothing is
	 * saved.
	 */
	public  void saveToken(JSONObject jsonObject , Context mContext){
		try {
			String openid="",access_token="",expires_in="";
			if (jsonObject.has("openid")) {
				openid = jsonObject.getString("openid");
			}
			if (jsonObject.has("access_token")) {
				access_token = jsonObject.getString("access_token");
			}
			if (jsonObject.has("expires_in")) {
				expires_in = jsonObject.getString("expires_in");
			}
			SharedPreferences settings = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("openid", openid);
	        editor.putString("access_token", access_token);
	        // Turns the lifetime in seconds into the absolute millisecond expiry the constructor
	        // reads back, e.g. "7776000" stores now + 7,776,000,000; a parse failure here comes
	        // before commit, so the puts above are never saved.
	        long time = System.currentTimeMillis() + Long.parseLong(expires_in)*1000;
	        editor.putLong("expires_in",time);
	        editor.commit();
	        Log.d("time", "put time ="+time);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 分享到QQ
     */
    public void shareQq4Tengxun(int shareType,String title,String targetUrl,String summary,String imageUrl,String appName, final int mExtraFlag,final Activity ac) {
        final Bundle params = new Bundle();
        
		// 5 为纯图片分享
		if (shareType != 5) {
			params.putString("title", title);
			params.putString("targetUrl", targetUrl);
			params.putString("summary", summary);
		}
        params.putString(shareType == 5? "imageLocalUrl" : "imageUrl",imageUrl);
        params.putString("appName", appName);
        params.putInt("req_type", shareType);
        // mExtraFlag is forwarded unchanged as cflag.
        params.putInt("cflag", mExtraFlag);

        doShareToQQ(params, ac,shareType);
    }
    
    private void doShareToQQ(final Bundle params, final Activity ac,final int shareType) {
    	 // Built from the activity rather than reusing mTencent, unlike the Qzone path.
    	 final Tencent tencent = Tencent.createInstance(ShareConstants.APP_ID_TENGXUN, ac);
        // Each share starts its own thread; the listener's results are shown as toasts through the
        // activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(ac, params, new IUiListener() {
					@Override
					public void onComplete(JSONObject response) {
						Util.toastMessage(ac, "onComplete: " + response.toString());
					}
					@Override
					public void onError(UiError e) {
						Util.toastMessage(ac, "onComplete: " + e.errorMessage, "e");
					}
					@Override
					public void onCancel() {
						// Cancelling an image-only share (type 5) shows no toast.
						if(shareType != 5){
							Util.toastMessage(ac, "onCancel: ");
						}
					}
				});
            }
        }).start();
        
        
    }
	
	/**
     * 分享到QQ空间
     */
    public void shareQzone4Tengxun(Activity ac,String  title,String summary,String targetUrl, final ArrayList<String> imageUrls) {

        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary",summary);
        params.putString("targetUrl",targetUrl);
        // The whole list goes under one key, so every URL in it is offered to Qzone.
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params,ac);
    }
    
    private void doShareToQzone(final Bundle params, final Activity ac) {
        // Same thread-per-share pattern as doShareToQQ, but through the constructor's mTencent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(ac, params, new IUiListener() {
					@Override
					public void onCancel() {
						Util.toastMessage(ac, "onCancel: ");
					}
					@Override
					public void onComplete(JSONObject response) {
						Util.toastMessage(ac, "onComplete: " + response.toString());
					}
					@Override
					public void onError(UiError e) {
						Util.toastMessage(ac, "onComplete: " + e.errorMessage, "e");
					}
				});
            }
        }).start();
        
    }
	
	
	/**
     * 异步获取用户信息
     */
    public void getUserInfoAsyn4Tengxun(IRequestListener requestListener) {
        // No parameters are sent; the result or error arrives only through requestListener.
        mTencent.requestAsync("user/get_simple_userinfo", null, "GET", requestListener, null);
    }
    
    /**
     * 异步获取用户信息（user/get_info）
     */
    public void getUserInfoFromWbAsyn4Tengxun(BaseApiListener listener) {
        Bundle params = new Bundle();
        params.putString("format", "json");
        mTencent.requestAsync("user/get_info", params, "POST", listener, null);
    }
    
    /**
     * 分享到QQ微博
     */
    public void shareQqWeibo4Tengxun(Activity ac ,BaseApiListener listener,String content,int imgId) {
        // When ready returns false nothing is sent and the listener is never called.
        if (mTencent.ready(ac)) {
            //通过API来实现，结果回调到listener中
            Bundle bundle = new Bundle();
            bundle.putString("format","json");
            bundle.putString("content",content);
            Bitmap bitmap = BitmapFactory.decodeResource(ac.getResources(),imgId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 40 out of 100 keeps the uploaded bytes small at some loss of image
            // quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] buff = baos.toByteArray();
            bundle.putByteArray("pic",buff);
            mTencent.requestAsync("t/add_pic_t", bundle, "POST", listener, null);
            // Recycling right after the request is possible because the pixels were already copied
            // into buff, which the bundle carries.
            bitmap.recycle();
            // Nothing in this method dismisses the dialog; that is left to whoever handles the
            // listener callbacks.
            Util.showProgressDialog(ac, null, null);
        }
    }
	
    /**
	 * 判断tencent的token是否是有效的！true是有效的
	 * @return
	 */
	public boolean isTokenValid4Tengxun(){
		return isTokenValid4Tengxun;
	}
	
	/**
	 * Returns null until loginWeibo4Sina runs, and again after clearSsoHandler.
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	public void clearSsoHandler() {
		mSsoHandler = null;
	}
	
	/**
	 * 微博登陆
	 * @param ac
	 * @param listener
	 */
	public void loginWeibo4Sina(Activity ac,WeiboAuthListener listener){
		// Passes the app key, the OAuth redirect URL and a comma-separated list of requested
		// permission scopes.
		WeiboAuth mWeiboAuth = new WeiboAuth(ac, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The handler is kept in a field so callers can reach it through getSsoHandler after
		// authorize returns.
		mSsoHandler = new SsoHandler(ac, mWeiboAuth);
		mSsoHandler.authorize(listener);
	}
	
	/**
	 * 微博分享
	 * @param access_token
	 * @return 分享结果提示
	 */
	public String shareWeibo4Sina(String access_token){
    		// Every path below overwrites this with either the success or the failure message.
    		String flag ="";
    		try {
    			// The query part is empty; all parameters travel in the form-encoded body.
    			String httpUrl = "https://api.weibo.com/2/statuses/update.json?";
                HttpPost httpRequest = new HttpPost(httpUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("access_token", access_token));
                params.add(new BasicNameValuePair("status","全网视频，一网打尽----迅播视频"));
                // UTF-8 encoding keeps the Chinese status text intact in the form body.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
    			HttpClient httpclient = new DefaultHttpClient();
                // execute blocks until the server answers, so this method needs to run on a
                // background thread.
                HttpResponse httpResponse = httpclient.execute(httpRequest); 
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                	// The body is read and discarded in both branches; only the status code
                	// decides the message.
                	EntityUtils.toString(httpResponse.getEntity()); 
                	flag = "分享成功";
    			}else{
    				EntityUtils.toString(httpResponse.getEntity()); 
    				flag = "分享失败";
    			}
			} catch (Exception e) {
				// Any encoding, network or protocol error is logged and turned into the failure
				// message instead of being thrown.
				Log.d("XXX", e.toString());
				flag = "分享失败";
			}
		return flag;
	}
	
	
	public void saveToken4Sina(String access_token){
		// Keeps the token in memory only; unlike saveToken, nothing is written to preferences.
		accessToken = access_token;
	}
	
}
