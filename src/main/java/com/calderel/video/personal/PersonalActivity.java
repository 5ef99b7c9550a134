/*
 * Shows a list of labels and finishes with a result. The result is the code at the tapped position
 * when codes are given; without codes it is RESULT_OK for the first row and RESULT_CANCELED for
 * any other. The caller's LongPressed index goes back unchanged, so the page knows which item was
 * meant.
 */
package com.calderel.video.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A question of a personal page about one item: with labels, its menu, answered with the chosen
 * label's code; without, whether to delete it, answered OK or cancelled. The item's index goes
 * back as LongPressed.
 */
public class PersonalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] labels = getIntent().getStringArrayExtra("labels");
		final int[] codes = getIntent().getIntArrayExtra("codes");
		if (labels == null) {
			labels = new String[] { "删除", "取消" };
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// codes is indexed by the same position as labels, so it must be at least as long.
				int result = codes != null ? codes[position] : position == 0 ? RESULT_OK : RESULT_CANCELED;
				// The value is -1 when the caller sent no index.
				setResult(result, new Intent().putExtra("LongPressed", getIntent().getIntExtra("LongPressed", -1)));
				finish();
			}
		});
		setContentView(list);
	}
}
