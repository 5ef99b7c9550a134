/*
 * Drives the startup screen's background work: stored-credential login, upgrade lookup, the fuli
 * flag, and QQ and Weibo login that end in registering or logging in a local account. login and
 * getUpgradeInfo share a one-shot CountDownLatch, so the upgrade request returns only after login
 * has run. init4Share must be called before login4Tengxun, login4Sina or onActivityResult4Sina,
 * since they use the Activity and ShareApi it stores. Outcomes return to the screen through
 * sendMessage with the names of LaunchActivity methods. The result of login is kept in the
 * preference "valid".
 */
package com.calderel.media.launch.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.calderel.media.BaseControl;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;
import com.calderel.media.launch.model.LaunchModel;
import com.calderel.media.launch.model.entity.UpgradeEntity;
import com.calderel.media.launch.model.entity.UpgradeInfo;
import com.calderel.media.module.user.bean.User;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.share.AccessTokenKeeper;
import com.calderel.media.share.ShareApi;
import com.calderel.media.util.MD5Utils;
import com.calderel.video.log.Logger;
import com.calderel.video.module.Fuli;
import com.calderel.video.util.ToastUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页控制器
 */
public class LaunchControl extends BaseControl {
	private Logger logger = new Logger(LaunchControl.class.getSimpleName());
	// Build Model
	private LaunchModel model = new LaunchModel();
	// CountDownLatch 是一个计数器，升级信息获取完成后等待登录结束
	private CountDownLatch latch = new CountDownLatch(1);

	public LaunchControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
	}

	@Override
	public void initData(Bundle bundle) {
	}

	@AsynMethod
	public void login() {
		SharePreferenceWrap wrap = new SharePreferenceWrap();
		try {
			String username = wrap.getString("username", "");
			String password = wrap.getString("password", "");
			// A blank or missing username marks the session invalid without any network call.
			if (username == null || username.trim().equals("")) {
				wrap.putBoolean("valid", false);
			} else {
				LoginResult loginResult = api.userLogin(username, password, "");
				String status = loginResult.getStatus();
				// Status "1" is success; the stored password is copied into the result info so the
				// model keeps the credentials that produced this login.
				if ("1".equals(status)) { // 登录成功
					loginResult.getInfo().setPassword(password);
					model.setLoginResult(loginResult);
					wrap.putBoolean("valid", true);
				} else {
					wrap.putBoolean("valid", false);
				}
			}
		} catch (Exception e) {
			// Any failure, including network or parse errors from userLogin, leaves the session
			// marked invalid.
			wrap.putBoolean("valid", false);
		}
		// Runs on every path after the try, so getUpgradeInfo is always released; the count is 1,
		// so later awaits return at once.
		latch.countDown();
	}

	/**
	 * 获取升级的版本信息，并更新缓存中数据
	 */
	@AsynMethod
	public void getUpgradeInfo(int channel) {
		try {
			UpgradeEntity upgradeEntity;
			UpgradeInfo info = new UpgradeInfo();
			info.setCatid("20");
			// The channel becomes the request id, e.g. channel 5 sends id "5" with catid "20".
			info.setId(channel+"");
			
			if (info != null) {
				upgradeEntity = api.getUpgradeEntity(info);
				// Only an entity carrying a URL replaces the one already in the model.
				if (upgradeEntity != null && upgradeEntity.getUrl() != null) {
					model.setUpgradeEntity(upgradeEntity);
				}
			}
			// Reads back from the model, so an entity kept from an earlier call is saved again
			// even when this request failed.
			upgradeEntity = getModel().getUpgradeEntity();
			if (upgradeEntity != null && upgradeEntity.getUrl() != null) {
				upgradeEntity.save2SharedP();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Blocks until login has counted down; an interrupt simply ends the wait and the
			// method returns.
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	public LaunchModel getModel() {
		return model;
	}

	private Activity mContext;

	private ShareApi shareApi;

	/**
	 * 对某些东西的初始化操作
	 * 
	 * @param ac
	 */
	public void init4Share(Activity ac) {
		this.mContext = ac;
		shareApi = new ShareApi(mContext);
	}

	/**
	 * 调用tencent的登录处理
	 */
	public void login4Tengxun() {
		// Error and cancel only toast; showDialog has not been sent yet, so there is no dialog to
		// dismiss.
		shareApi.login4Tengxun(mContext, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				ToastUtil.showMessage(mContext,"授权失败,请稍后再试！！！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(JSONObject values) {
				// The progress dialog opens before the token is saved; every later outcome sends
				// login4TengxunSuccess or login4TengxunError, and both dismiss it.
				sendMessage("showDialog");
				shareApi.saveToken(values, mContext);
				login4TengxunOnComplete();
			}

			@Override
			public void onCancel() {
				ToastUtil.showMessage(mContext,"取消！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 设计登录完成后的操作
	 */
	private void login4TengxunOnComplete() {
		// Returns silently when init4Share has not run.
		if (mContext == null || shareApi == null) {
			return;
		}
		shareApi.getUserInfoAsyn4Tengxun (new IRequestListener() {

			@Override
			public void onUnknowException(Exception arg0, Object arg1) {
				// Every failure callback maps to the same error message, so the screen only learns
				// that authorization failed, not why.
				sendMessage("login4TengxunError");
			}

			@Override
			public void onSocketTimeoutException(SocketTimeoutException arg0,
					Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onNetworkUnavailableException(
					NetworkUnavailableException arg0, Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onMalformedURLException(MalformedURLException arg0,
					Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onJSONException(JSONException arg0, Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onIOException(IOException arg0, Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onHttpStatusException(HttpStatusException arg0,
					Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onConnectTimeoutException(
					ConnectTimeoutException arg0, Object arg1) {
				sendMessage("login4TengxunError");
			}

			@Override
			public void onComplete(JSONObject values, Object arg1) {
				try {
					// 取用户名
					String username = shareApi.getTencent().getOpenId();
					String nickname = values.optString("nickname");
					String gender = values.optString("gender");
					String photourl = values.optString("figureurl_qq_2");
					// Falls back to the figureurl_qq_1 image when the figureurl_qq_2 one is empty.
					if (photourl == null || "".equals(photourl)) {
						photourl = values.optString("figureurl_qq_1");
					}
					// The same conversion is called with 1 in the Sina path, so each provider
					// passes its own second argument.
					username = MD5Utils.getUserNameFromKeyString(username, 0);
					// 将信息封装成对象并保存在本地
					User user = new User();
					user.setUsername(username);
					user.setNickname(nickname);
					user.setPhotourl(photourl);
					user.setGender(gender);
					registerAsyn(user);
				} catch (Exception e) {
					// Exceptions that reach this block, from reading the values or from
					// registerAsyn, are logged and reported as a QQ login failure.
					Log.d("md5", "e = " + e.toString());
					sendMessage("login4TengxunError");
				}
			}
		});
	}

	/**
	 * 用于异步注册用户的操作
	 * 
	 * @param user
	 *            要传递过来的用户
	 * @throws CalderelOtherException
	 * @throws CalderelJSONException
	 * @throws CalderelIOException
	 * @throws CalderelCredentialsException
	 */
	@AsynMethod
	private void registerAsyn(User user)
			throws CalderelCredentialsException, CalderelIOException,
			CalderelJSONException, CalderelOtherException {
		register(user);
	}

	/**
	 * 用于注册用户并调登录
	 * 
	 * @param user
	 *            要传递过来的用户
	 * @throws CalderelOtherException
	 * @throws CalderelJSONException
	 * @throws CalderelIOException
	 * @throws CalderelCredentialsException
	 */
	private void register(User user)
			throws CalderelCredentialsException, CalderelIOException,
			CalderelJSONException, CalderelOtherException {
		// Registers with the converted username, the nickname, an address built as username plus
		// "@126.com", and a fixed password.
		String response = api.userRegister(user.getUsername(), user.getNickname(),
				user.getUsername() + "@126.com", "123456789");
		// Response "1" means a new account; it is saved locally and success is reported. The Sina
		// path shares this method, so it also reports through the login4Tengxun messages, whose
		// LaunchActivity handlers do the same steps as the Sina ones.
		if (response != null && response.trim().equals("1")) {
			user.save2PS();
			sendMessage("login4TengxunSuccess");
		} else if (response != null && response.trim().equals("-6")) {
			// 用户已存在时改为登录
			LoginResult loginResult = api.userLogin(user.getUsername(),
					user.getPassword(), "");
			// For "-6", a null login result or a failed conversion leaves user2 null.
			User user2 = null;
			if (loginResult != null) {
				user2 = user.loginResult2User(loginResult);
			}
			// a failed login saves no user and reports the failure
			if (user2 == null) {
				sendMessage("login4TengxunError");
			} else {
				user2.save2PS();
				sendMessage("login4TengxunSuccess");
			}
		} else {
			// Any other response, including null, counts as failure.
			sendMessage("login4TengxunError");
		}
		// Logs whatever user is stored after this attempt, which may be an earlier one.
		Log.d("md5", "user = " + User.getFromPS());
	}

	/**
	 * 新浪授权登录
	 */
	public void login4Sina() {
		shareApi.loginWeibo4Sina(mContext, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				sendMessage("login4SinaError");
			}

			@Override
			public void onComplete(Bundle values) {
				final Oauth2AccessToken mAccessToken = Oauth2AccessToken
						.parseAccessToken(values);
				// An invalid session skips saving the token and shows the "code" value from the
				// bundle in the toast.
				if (mAccessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
					sendMessage("showDialog");
					// The profile request and registration run on a new thread, not on the SDK
					// callback's thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							login4SinaOnComplete(mAccessToken.getToken(),
									mAccessToken.getUid());
						}
					}).start();
				} else {
					String code = values.getString("code");
					ToastUtil.showMessage(mContext,"授权失败！" + code, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCancel() {
				ToastUtil.showMessage(mContext,"取消！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 新浪登录完成之后的操作
	 * 
	 * @param token
	 * @param uid
	 */
	private void login4SinaOnComplete(String token, String uid) {
		String data;
		String nickname = "";
		// The username starts as the uid and the profile fields start empty, so registration still
		// proceeds when the profile request fails.
		String username = uid;
		String gender = "";
		String photourl = "";
		try {
			data = api.getUserInfo4Sina(token, uid);
			if (data != null) {
				JSONObject jObj = new JSONObject(data);
				// Each profile field is read only when present, so a partial response keeps the
				// empty defaults for the rest.
				if (jObj.has("screen_name")) {
					nickname = jObj.getString("screen_name");
				}
				if (jObj.has("gender")) {
					gender = jObj.getString("gender");
				}
				if (jObj.has("profile_image_url")) {
					photourl = jObj.getString("profile_image_url");
				}
			}
			Log.d("error", "data = " + data);
		} catch (Exception e) {
			// Profile errors are logged and swallowed; the user is still registered with the uid.
			Log.d("error", "e = " + e.toString());
			e.printStackTrace();
		}
		username = MD5Utils.getUserNameFromKeyString(username, 1);
		User user = new User();
		if ("".equals(nickname)) {
			// An empty screen name is replaced by a fixed default nickname, so registration never
			// sends an empty nickname.
			nickname = "迅播游客";
		}
		user.setUsername(username);
		user.setNickname(nickname);
		user.setGender(gender);
		user.setPhotourl(photourl);
		try {
			register(user);
		} catch (Exception e) {
			// Exceptions from register report a Sina failure; register's own non-exception
			// failures send login4TengxunError instead.
			sendMessage("login4SinaError");
			e.printStackTrace();
		}
	}

	/**
	 * 新浪登录Activity成功之后的回调信息
	 * 
	 * @param requestCode
	 *            请求值
	 * @param resultCode
	 *            返回值
	 * @param data
	 *            数据
	 */
	public void onActivityResult4Sina(int requestCode, int resultCode,
			Intent data) {
		// The handler exists only while a Weibo SSO authorization is pending; it is cleared after
		// use so no later result is routed to it.
		if (shareApi.getSsoHandler() != null) {
			shareApi.getSsoHandler().authorizeCallBack(requestCode, resultCode,
					data);
			shareApi.clearSsoHandler();
		}
	}

	/**
	 * 获取福利信息
	 */
	@AsynMethod
	public void getFuli() {
		SharePreferenceWrap calderelPreference = new SharePreferenceWrap();
		try {
			Fuli mFuli = api.getFocus();
			// Trimmed "yes" stores true and "no" stores false; any other value, null or failed
			// request leaves the stored flag unchanged.
			if (mFuli != null && mFuli.getFuli() != null && mFuli.getFuli().trim().equals("yes")) {
				Log.d("fuli", "true");
				calderelPreference.putBoolean("fuli", true);
			}else if (mFuli != null && mFuli.getFuli() != null && mFuli.getFuli().trim().equals("no")) {
				calderelPreference.putBoolean("fuli", false);
			}
		} catch (CalderelCredentialsException e) {
			e.printStackTrace();
		} catch (CalderelIOException e) {
			e.printStackTrace();
		}  catch (CalderelJSONException e) {
			e.printStackTrace();
		} catch (CalderelOtherException e) {
			e.printStackTrace();
		}finally {
			// Sent from finally, so the screen is notified even after a caught exception;
			// LaunchActivity's getFuliCallBack has an empty body.
			sendMessage("getFuliCallBack");
		}
	}

}
