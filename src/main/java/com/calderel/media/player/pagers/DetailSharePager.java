/*
 * Shows a fixed three-row list of share targets and starts the matching share when a row is
 * tapped. initWidgets builds the inline adapter, registers this pager as the item-click listener
 * and creates the ShareApi that onItemClick uses, so it must run before any tap. Row 0 reads a
 * stored Sina Weibo token and shares on a background thread, posting the result text back through
 * mHandler. Row 1 shares to Tencent Weibo, with a TQQApiListener handling the reply. Row 2 shares
 * to QQ Zone with a title, summary, link and one image URL. mContext is cast to Activity
 * throughout, so the pager must be built with an Activity context.
 */
package com.calderel.media.player.pagers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calderel.media.share.AccessTokenKeeper;
import com.calderel.media.share.BaseApiListener;
import com.calderel.media.share.ShareApi;
import com.calderel.media.share.ShareConstants;
import com.calderel.media.share.Util;
import com.calderel.video.R;
import com.calderel.video.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailSharePager extends DetailBasePager implements AdapterView.OnItemClickListener{

	private Context mContext;
	private ListView mListView;
	private LayoutInflater mInflater;
	private int mExtraFlag = 0x00;
	
	private ShareApi shareApi;
	
	public DetailSharePager(Context context) {
		super(context);
		mContext = context;
	}

	public DetailSharePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DetailSharePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	

	@Override
	public void initWidgets() {
		
		mInflater = LayoutInflater.from(mContext);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.share_item, null);
				}
				TextView title = (TextView) convertView.findViewById(R.id.tv_desc);
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				
				// Row order here must match the cases in onItemClick: 0 is Sina Weibo, 1 is
				// Tencent Weibo and 2 is QQ Zone.
				switch(position) {
				case 0:
					title.setText("新浪微博");
					icon.setImageResource(R.drawable.myinfo_sina);
					break;
				case 1:
					title.setText("腾讯微博");
					icon.setImageResource(R.drawable.myinfo_qq_weibo);
					break;
				case 2:
					title.setText("QQ空间");
					icon.setImageResource(R.drawable.myinfo_qq_space);
					break;
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// Three rows, one for each case in getView and onItemClick.
				return 3;
			}
		});
		mListView.setOnItemClickListener(this);
		shareApi = new ShareApi((Activity)mContext);
	}

	
	/**
	 * Serves as the reAuth callback; each outcome is only shown as a toast with the raw response
	 * or error detail.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Util.toastMessage((Activity)mContext, "BaseUiListener ononComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage((Activity)mContext, "BaseUiListener onError: " + e.errorDetail);
		   
		}

		@Override
		public void onCancel() {
			Util.toastMessage((Activity)mContext, "BaseUiListener onCancel.");
		}    
	}
	
	/**
	 * Created along with the pager, so it is bound to the thread that built the view, normally the
	 * UI thread; the Sina worker thread posts its toast through it.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch(position) {
		case 0:
			
			// The token is read from storage on each tap; if the session is invalid, the user is
			// asked to log in again and nothing is shared.
			Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(mContext);
			final String token = oauth2AccessToken.getToken();
			if (oauth2AccessToken.isSessionValid()) {
				// The share call runs off the UI thread, and its returned message is posted back
				// through mHandler so the toast is shown on the handler's thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final String msg = shareApi.shareWeibo4Sina(token);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showMessage(mContext, msg, Toast.LENGTH_SHORT);
							}
						});
					}
				}).start();
			}else {
				ToastUtil.showMessage(mContext, "请您重新登录下", Toast.LENGTH_SHORT);
			}
			
			break;
		case 1:
			// needReAuth is false here, so an expired-token reply (ret 100030) does not start
			// reAuth.
			shareApi.shareQqWeibo4Tengxun((Activity)mContext, new TQQApiListener("add_t", false, (Activity)mContext), 
					"迅播视频，全网视频，一网打尽。", 
					R.drawable.logo);
			break;
		case 2:
			ArrayList<String> imgurls = new ArrayList<String>();
			imgurls.add("http://appimg1.3g.qq.com/android_new/269/10338269/17007637/icon_72.png");
			shareApi.shareQzone4Tengxun((Activity)mContext, "迅播视频", "全网视频，一网打尽。", "http://android.myapp.com/android/searchresult.jsp?keyword=%E8%BF%85%E6%92%AD%E8%A7%86%E9%A2%91", imgurls);
			break;
		}
	
	}
	
	/**
	 * Handles the Tencent Weibo API reply by its ret code. A ret of 0 sends mHandler a message
	 * carrying mScope and the response text, 100030 may start reAuth, and the progress dialog is
	 * dismissed after both the normal path and the JSON-error path.
	 */
	private class TQQApiListener extends BaseApiListener{

		private Tencent mTencent;
		private String mScope = "all";
		private Boolean mNeedReAuth = false;
		Handler mHandler = new Handler();
		private Activity mActivity;

		public TQQApiListener(String scope, boolean needReAuth, Activity activity) {
			super(scope, needReAuth, activity);
			
			// A Tencent instance is created for each listener and is used here only for reAuth.
			mTencent = Tencent.createInstance(ShareConstants.APP_ID_TENGXUN, mContext);
			mScope = scope;
			mNeedReAuth = needReAuth;
			mActivity = activity;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			final Activity activity = (Activity)mContext;
			try {
				int ret = response.getInt("ret");
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data.has("id")) {
						data.getString("id");
					}
				}
				if (ret == 0) {
					Message msg = mHandler.obtainMessage(0, mScope);
					Bundle data = new Bundle();
					data.putString("response", response.toString());
					msg.setData(data);
					mHandler.sendMessage(msg);
				} else if (ret == 100030) { // 100030 access token过期，续授权
					if (mNeedReAuth) {
						// reAuth runs via runOnUiThread on the context activity, and
						// BaseUiListener reports its outcome.
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(activity, mScope,
										new BaseUiListener());
							}
						};
						((Activity)mContext).runOnUiThread(r);
					}
				}
			} catch (JSONException e) {
				// A reply missing "ret" or with malformed data ends up here; the raw response is
				// shown and the dialog still closes below.
				e.printStackTrace();
				Util.toastMessage((Activity)mContext, "onComplete() JSONException: " + response.toString());
			}
			Util.dismissDialog();
		}
	}
	
}
