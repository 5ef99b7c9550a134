/*
 * Shows one checkbox bound to the boolean preference "mobclick_push", which starts checked when
 * the key is unset. Each change is written through SharePreferenceWrap at once, with no separate
 * save step.
 */
package com.calderel.video.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.R;

/**
 * Settings: whether the push service starts with the app.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		final SharePreferenceWrap preferences = new SharePreferenceWrap();
		CheckBox push = (CheckBox) findViewById(R.id.settings_push);
		push.setChecked(preferences.getBoolean("mobclick_push", true));
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				preferences.putBoolean("mobclick_push", checked);
			}
		});
	}
}
