/*
 * Builds a profile-completion screen with a title, a nickname field and a completion button.
 * onCreate looks up the views, then attaches the click listener, then sets the title text.
 */
package com.calderel.media.module.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calderel.media.module.user.control.UserControl;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;

/**
 * 完善资料
 *
 */
public class RegisterCompleteActivity extends BaseActivity<UserControl> implements View.OnClickListener {
	private TextView title; // 头部标题
	private EditText nickName; // 昵称
	private Button completeInfo; // 完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete_layout);
		// These three steps must follow setContentView and keep this order, because setListener
		// and initData use views that initView looks up.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		nickName = (EditText) findViewById(R.id.nickname);
		completeInfo = (Button) findViewById(R.id.complete_info);
	}

	private void setListener() {
		completeInfo.setOnClickListener(this);
	}

	private void initData() {
		title.setText("详细资料");
	}

	public void onClick(View v) {
	}
}
