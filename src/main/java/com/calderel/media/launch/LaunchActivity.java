/*
 * Runs the startup screen: onCreate starts the push service, asks LaunchControl for upgrade info
 * by channel, counts app opens, wires the Weibo, QQ and guest buttons, and finally chooses between
 * an upgrade popup and the saved-login check. onServiceCreated starts the stored-credential login,
 * which releases the upgrade request waiting inside LaunchControl. LaunchControl reports back with
 * sendMessage strings that match methods here (showDialog, login4*Success, login4*Error,
 * getFuliCallBack). Every path into ContainerSlidActivity also finishes this activity, so Back
 * never returns to it.
 */
package com.calderel.media.launch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.api.util.Constant;
import com.calderel.media.container.ContainerSlidActivity;
import com.calderel.media.launch.control.LaunchControl;
import com.calderel.media.module.push.service.PushService;
import com.calderel.media.module.upgrade.Updater;
import com.calderel.media.module.user.bean.User;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.util.PlayerTools;
import com.calderel.video.util.ToastUtil;

/**
 * 
 * 启动界面
 * 
 */
public class LaunchActivity extends BaseActivity<LaunchControl> implements
		View.OnClickListener, Updater.OnDialogDismissListener {
	private RelativeLayout relativeLayout;
	private TextView justForFun;
	/**
	 * Created with the activity on the main thread, so the delayed runnable in delayEnterMainUi
	 * also runs on the main thread.
	 */
	Handler handler = new Handler();
	Logger logger = new Logger(LaunchActivity.class.getSimpleName());
	/**
	 * Holds only the most recent dialog from showDialog; dismissDialog acts on that one and does
	 * nothing before the first showDialog.
	 */
	private ProgressDialog mpDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login_guide);
		// 启动推送服务
		startPushService();
		// Channel id from the manifest meta-data, 0 when it cannot be read; it becomes the id of
		// the upgrade request.
		int channel =getApplicationMetaData();
		// 获取升级的版本信息
		mControl.getUpgradeInfo(channel);
		//将打开次数加1
		int ot=calderelPreference.getInt(Constant.SharePreferenceKey.KEY_OPENTIMES,0);
		// The count defaults to 0, so the first launch stores 1, the second 2, and so on.
		calderelPreference.putInt(Constant.SharePreferenceKey.KEY_OPENTIMES, ot+1);
		ImageButton btnWeiBoLogin = (ImageButton) findViewById(R.id.weibo_login_button);
		btnWeiBoLogin.setOnClickListener(this);
		ImageButton qqLogin = (ImageButton) findViewById(R.id.qq_login_button);
		qqLogin.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.login_layout);
		justForFun = (TextView) findViewById(R.id.just_for_fun_desc);
		justForFun.setOnClickListener(this);
		// Must run before any login button can be pressed, because login4Tengxun and login4Sina
		// use the ShareApi and Activity that init4Share stores.
		mControl.init4Share(this);
		mControl.getFuli();
		// Runs last, after the listeners are wired, because it may show a popup or schedule the
		// move to the main screen.
		checkUpgradeVersion();
	}
	/**
	 * 福利的回调函数
	 */
	public void getFuliCallBack(){
	}
	/**
	 * 启动推送服务
	 */
	private void startPushService() {
		// The flag defaults to true, so push starts unless the preference was set to false; the
		// device ID is stored before the service starts.
		if (calderelPreference.getBoolean("mobclick_push", true)) {
			String mDeviceID = Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID);
			calderelPreference.putString("deviceID", mDeviceID);
			PushService.actionStart(getApplicationContext());
		}
	}
	
	/**
	 * 获取umeng发布的渠道id
	 * 
	 * @return Meta Data 信息
	 */
	private int getApplicationMetaData() {
		int i=0;
		try {
			ApplicationInfo apInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, and the NameNotFoundException catch
			// also leaves i at 0.
			i = apInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return i;
	}

	@Override
	protected void onServiceCreated() {
		// login counts down the latch that getUpgradeInfo waits on, so the upgrade request cannot
		// finish until this call has run.
		mControl.login();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_login_button: // 腾讯登录
			mControl.login4Tengxun();
			break;
		case R.id.weibo_login_button: // 新浪微博登录
			mControl.login4Sina();
			break;
		// The guest path skips authorization and goes straight to the main screen.
		case R.id.just_for_fun_desc:
			//游客登录
			Intent intent = new Intent(this, ContainerSlidActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 当版本升级后弹出升级框
	 */
	private void checkUpgradeVersion() {
		if (Updater.ifNeedUpgrade(this)) {
			String grade = Updater.getUpgradeGrade(this);
			// Grade "1" shows the popup even when offline; any other grade shows it only with a
			// network. With no network, or no upgrade needed, the saved-login check runs instead.
			if (grade.equals("1")) {
				// 强制更新版本时，弹出升级窗口
				runUpdate();
			} else {
				// 检测网络
				if (PlayerTools.checkNetwork(this)) {
					// 升级版本时弹出升级窗口
					runUpdate();
				} 
				else {
					updateLayout4IfLogin();
				}
			}
		} else {
			updateLayout4IfLogin();
		}
	}

	private void runUpdate() {
		Updater.UpdaterPopupLauncher un = new Updater(this)
				.getUpdaterPopup(true);
		// The listener is set before the popup is posted, so dismissing it always reaches
		// onDialogDismiss.
		un.setOnDialogDismissListener(this);
		runOnUiThread(un);
	}

	/*
	 * 延迟2秒启动主ui
	 */
	private void delayEnterMainUi() {
		// Waits 2000 ms, then opens the main screen and finishes this one.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(LaunchActivity.this,
						ContainerSlidActivity.class);
				LaunchActivity.this.startActivity(intent);
				LaunchActivity.this.finish();
			}
		}, 2000);
	}

	@Override
	public void onDialogDismiss() {
		//如果是强制更新版本，则弹出框如果取消则界面关闭
		if (Updater.getUpgradeGrade(this).equals("1")) {
			// A forced upgrade left uninstalled ends the launch here instead of entering the app.
			finish();
		} else {
			// 延迟2秒启动主ui
			delayEnterMainUi();
		}
	}
	/**
	 * 首次登陆
	 */
	private void init4FirstStart() {
		SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
		final String init_first_start = "init_first_start";

		// Missing key reads as true, and the flag is then written false, so this block runs at
		// most once per install.
		boolean isInit = sharePreferenceWrap.getBoolean(init_first_start, true);

		if (isInit) {
			sharePreferenceWrap.putBoolean(init_first_start, false);
			sharePreferenceWrap.putBoolean("mobclick_agent", true);
			MobclickAgent.setDebugMode(true);
		}
	}

	/**
	 * 腾讯调整登录失败的情况
	 */
	public void login4TengxunError() {
		// Both error callbacks dismiss the progress dialog opened by showDialog before the toast,
		// so the spinner never outlives a failure.
		dismissDialog();
		ToastUtil.showMessage(LaunchActivity.this,"授权失败", Toast.LENGTH_SHORT);
	}

	/**
	 * 腾讯调用登录成功的情况
	 */
	public void login4TengxunSuccess() {
		dismissDialog();
		ToastUtil.showMessage(LaunchActivity.this,"登录成功", Toast.LENGTH_SHORT);
		Intent intent = new Intent(LaunchActivity.this,ContainerSlidActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void showDialog(){
		// Each call builds a new dialog; setCancelable(true) lets Back close it while the login is
		// still running.
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示");
		mpDialog.setIcon(R.drawable.logo);
		mpDialog.setMessage("加载中...");
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
	
	public void dismissDialog() {
		if (mpDialog!=null) {
		    mpDialog.dismiss();
		}
	}
	/**
	 * 新浪调用登录失败的情况
	 */
	public void login4SinaError() {
		dismissDialog();
		ToastUtil.showMessage(LaunchActivity.this,"授权失败", Toast.LENGTH_SHORT);
	}
	
	/**
	 * 新浪调用登录成功情况
	 */
	public void login4SinaSuccess() {
		dismissDialog();
		ToastUtil.showMessage(LaunchActivity.this,"登录成功", Toast.LENGTH_SHORT);
		Intent intent = new Intent(LaunchActivity.this,ContainerSlidActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 检查登录状态
	 */
	private void updateLayout4IfLogin() {
		// Null when no user was saved; the login buttons then stay visible and the user must pick
		// a login method.
		User user = User.getFromPS();
		if (user != null) {
			findViewById(R.id.login_layout).setVisibility(View.GONE);
			// 延迟2秒启动主ui
			delayEnterMainUi();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo SSO returns its result here, and it must reach the Sina handler or the
		// authorization listener is never called.
		mControl.onActivityResult4Sina(requestCode, resultCode, data);
	}
}
