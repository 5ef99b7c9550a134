/*
 * Performs user account requests against the network api in the background and turns each server
 * reply into a Message, either a named callback message or a toast text. Successful login data and
 * a fetched head photo are kept in a UserModel, and the callback side reads them back through
 * getLoginResult and getUserPhoto after the matching message arrives.
 */
package com.calderel.media.module.user.control;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.calderel.media.BaseControl;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.module.user.bean.User;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.media.module.user.model.UserModel;
import com.calderel.media.net.ImageUtils;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.media.util.MutlImageUploadUtil;

import java.io.File;

/**
 * 用户 异步类
 */
public class UserControl extends BaseControl {
	private static final String TAG = UserControl.class.getSimpleName();
	private UserModel userModel;

	public UserControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
		userModel = new UserModel();

	}

	@AsynMethod
	public Message loginAsyn(String username, String password)  {
		try{
			LoginResult loginResult = api.userLogin(username, password, "");
			String status = loginResult.getStatus();
			// Only status 1 stores the reply, with the entered password copied into its info; any
			// status not listed below, and any exception, falls through to the network error
			// toast.
			if("1".equals(status)){
				// 登陆成功
				loginResult.getInfo().setPassword(password);
				userModel.setLoginResult(loginResult);
				return getMessage("loginAsynCallBack");
			}else if("0".equals(status)){
				return getToastMessage("登录失败");
			}
			else if("-3".equals(status)){
				return getToastMessage("用户不存在");
			}
			else if("-4".equals(status)){
				return getToastMessage("密码错误");
			}else if("-5".equals(status)){
				return getToastMessage("登录超时，一小时后重试");
			}
			else if("-6".equals(status)){
				return getToastMessage("用户名被锁定");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return getToastMessage("网络异常");
	}
	@AsynMethod
	public Message register(String username, String password,String email,String nickName) {
		try{
			// The api receives nickName and email before password, a different order from this
			// method's parameters.
			String registerString = api.userRegister(username, nickName, email, password);
			// A null reply throws inside the try and ends as the network error toast, like an
			// unknown code.
			if("1".equals(registerString.trim())){
				// 注册成功
				return getMessage("registerAsynCallBack");
			}
			else if("0".equals(registerString.trim())){
				return getToastMessage("注册失败");
			} 
			else if("-3".equals(registerString.trim())){
				return getToastMessage("手机验证失败");
			} 
			else if("-4".equals(registerString.trim())){
				return getToastMessage("未检测到正确的手机号");
			} 
			else if("-5".equals(registerString.trim())){
				return getToastMessage("请输入正确的手机号码");
			} 
			else if("-1".equals(registerString.trim())){
				return getToastMessage("不允许注册");
			}
			else if("-2".equals(registerString.trim())){
				return getToastMessage("验证码错误");
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		return getToastMessage("网络异常");
	}

	@AsynMethod
	public void loginOut(){
		// Errors are ignored and no message is returned, so the caller gets no outcome.
		try{
			api.loginOut();
		}catch(Exception e){
		}

	}
	@AsynMethod
	public Message updateNickName(String nickName){
		 Message msg;
		try{
			String result = api.updateNickName(nickName);
			if("1".equals(result.trim())){
				// The local nickname is only written once the server answers 1.
				SharePreferenceWrap sp = new SharePreferenceWrap();
				sp.putString("nickname", nickName);
				msg = getMessage("updateNickNameCallBack");
			}else {
				msg = getToastMessage("更改失败");
			}
		}catch(Exception e){
			 msg = getToastMessage("网络异常");
		}
		return msg;
	}

	@AsynMethod
	public Message uploadPic(final String fileName, final File file,
			String username, String password) {
		Message msg;
		try {
			String actionUrl = api.getUploadPhotoUrl();
			Log.d(TAG, "actionUrl=" + actionUrl);

			final String uploadreult = MutlImageUploadUtil.uploadFile(actionUrl, file, 30, 90, 45, 180);

			// Success needs the trimmed reply to be exactly 1; the stored user photo is then
			// deleted before the callback message is built.
			if (uploadreult != null && "1".equals(uploadreult.trim())) {
				// 成功
				ImageUtils.deleteUserPhoto();
				msg = getMessage("uploadPicCallBack");
			} else {
				msg = getToastMessage("上传头像失败");
			}
		} catch (Exception e) {
			// An exception yields its own callback message instead of a toast, so the caller can
			// tell it apart from a rejected upload.
			msg = getMessage("uploadPicExceptionCallBack");
		}
		return msg;
	}

	@AsynMethod
	public Message getUserPhotoFromNet() {
		// The photo URL comes from the stored user, and the bitmap is only kept in the model when
		// the download succeeds.
		String url = User.getInstance().getPhotourl();
		Bitmap bmp = ImageUtils.getBitmap4User(url);
		Message msg;
		if (bmp != null) {
			userModel.setUserPhoto(bmp);
			msg = getMessage("getUserPhotoFromNetCallBack");
		} else {
			msg = getToastMessage("用户头像获取失败");
		}
		return msg;

	}

	// 本地数据获取
	public LoginResult getLoginResult() {
		return userModel.getLoginResult();
	}

	public Bitmap getUserPhoto() {
		return userModel.getUserPhoto();
	}

}
