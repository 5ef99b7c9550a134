/*
 * Collects username, password, mail and nickname. On the submit tap it checks the fields in that
 * order, toasts about the first empty one and stops there. Only when all four are filled does it
 * pass them to mControl.register. registerAsynCallBack toasts success and closes. Back, from the
 * icon or the key, closes with the slide-out animation.
 */
package com.calderel.media.module.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calderel.media.module.user.control.UserControl;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;

public class RegisterActivity extends BaseActivity<UserControl> implements View.OnClickListener {

	EditText editTextUserName;
	EditText editTextPassword;
	EditText editTextMail;
	EditText editTextNickName;
	Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initHeader();
	}

	/**
	 * Uses the login layout's ids for username, password and the submit button (do_login_button),
	 * so onClick matches that id to register.
	 */
	private void initHeader() {
		ImageView imageViewBack = (ImageView) findViewById(R.id.title_right_back);
		imageViewBack.setOnClickListener(this);
		editTextUserName = (EditText) findViewById(R.id.loginusername);
		editTextPassword = (EditText) findViewById(R.id.loginpassword);
		editTextMail = (EditText) findViewById(R.id.loginmail);
		editTextNickName = (EditText) findViewById(R.id.loginnickname);
		registerButton = (Button) findViewById(R.id.do_login_button);
		registerButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_login_button:
			// Only the empty string is rejected; a username of " " passes this check and moves on
			// to the password check.
			if (editTextUserName.getText() == null || "".equals(editTextUserName.getText().toString())) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (editTextPassword.getText() == null || "".equals(editTextPassword.getText().toString())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (editTextMail.getText() == null || "".equals(editTextMail.getText().toString())) {
				Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			} else if (editTextNickName.getText() == null || "".equals(editTextNickName.getText().toString())) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				mControl.register(
						editTextUserName.getText().toString(),
						editTextPassword.getText().toString(), 
						editTextMail.getText().toString(),
						editTextNickName.getText().toString()
				);
			}
			break;
		case R.id.title_right_back:
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			break;
		}
	}

	/**
	 * Checks no answer itself; every time it is called it toasts success and finishes.
	 */
	public void registerAsynCallBack() {
		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back so the exit uses the same animation as the title icon; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
