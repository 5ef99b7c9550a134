/*
 * Shows a username and password form. The login button passes both fields to mControl.loginAsyn.
 * The register button opens RegisterActivity. Back, from the title icon or the hardware key,
 * closes the screen with a slide-out animation. When loginAsynCallBack runs, it copies the profile
 * from mControl's login result into calderelPreference, marks it valid, returns result code 1 and
 * closes.
 */
package com.calderel.media.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calderel.media.module.user.control.UserControl;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;

public class LoginActivity extends BaseActivity<UserControl> implements View.OnClickListener {
	private Button loginButton;
	private Button registerButton;
	private EditText editTextUserName;
	private EditText editTextPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initHeader();
	}

	/**
	 * Must run after setContentView, since every findViewById here looks inside the login layout;
	 * onClick later reads the two fields cached here.
	 */
	private void initHeader() {
		ImageView imageViewBack = (ImageView) findViewById(R.id.title_right_back);
		imageViewBack.setOnClickListener(this);
		editTextUserName = (EditText) findViewById(R.id.loginusername);
		editTextPassword = (EditText) findViewById(R.id.loginpassword);
		loginButton = (Button) findViewById(R.id.do_login_button);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.do_register_button);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_register_button:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.do_login_button:
			// The text is read at click time, so the current field contents are sent;
			// loginAsynCallBack later reads the outcome back from mControl.getLoginResult.
			mControl.loginAsyn(editTextUserName.getText().toString(), editTextPassword.getText().toString());
			break;
		case R.id.title_right_back:
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			break;
		}
	}
	
	/**
	 * Each lookup is null-checked, so a missing result or info skips every preference write. The
	 * "valid" flag is set to true only together with the copied fields.
	 */
	public void loginAsynCallBack() {
		LoginResult loginResult = mControl.getLoginResult();
		LoginResult.Info info = null;
		if(loginResult != null) {
			info = loginResult.getInfo();
		}
		if (info != null) {
			calderelPreference.putString("username", info.getUsername());
			calderelPreference.putString("password", info.getPassword());
			calderelPreference.putString("point", info.getPoint());
			calderelPreference.putString("groupname", info.getGroupname());
			calderelPreference.putString("nickname", info.getNickname());
			calderelPreference.putString("img", info.getImg());
			calderelPreference.putBoolean("valid", true);
		}
		Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
		// Result code 1 goes back to a caller that started this screen for a result, every time
		// this callback runs.
		setResult(1);
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the exit uses the same slide-out animation as the title icon;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
