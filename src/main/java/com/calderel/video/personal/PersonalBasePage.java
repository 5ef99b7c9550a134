/*
 * resume reloads the items through load and rebuilds the adapter rows from them, so row i always
 * shows items.get(i). A tap or long press stores the row in longPressed and then either plays the
 * item or starts PersonalActivity. The container later calls delete, menuToDeleteLongPressedItem,
 * menuToPlay or cancel, and these act on that stored index. initWidgets must run before resume,
 * because resume fills the adapter that initWidgets creates.
 */
package com.calderel.video.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.player.PlayerLauncher;

import com.calderel.video.service.ServiceProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's menu: a list of items. A tap plays an item, or in edit mode asks to
 * delete it; a long press opens the page's menu. Both questions are PersonalActivity screens
 * whose answers come back through the container's onActivityResult.
 */
public abstract class PersonalBasePage<T> extends LinearLayout {

	protected final List<T> items = new ArrayList<T>();
	private ArrayAdapter<String> adapter;
	private boolean editing;
	/**
	 * The row last tapped or long pressed, or -1 when there is none; it is sent to
	 * PersonalActivity and comes back in its result.
	 */
	private int longPressed = -1;

	public PersonalBasePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The page's items, newest first. */
	protected abstract List<T> load();

	protected abstract String label(T item);

	/** The video to play for the item, or null. */
	protected abstract NetVideo video(T item);

	protected abstract void remove(T item);

	/** The long-press menu: labels and the result code of each. */
	protected abstract String[] menuLabels();

	protected abstract int[] menuCodes();

	public void initWidgets() {
		ListView list = (ListView) findViewById(R.id.per_list);
		list.setEmptyView(findViewById(R.id.per_empty));
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				longPressed = position;
				if (editing) {
					// Request code 0 with no labels or codes: PersonalActivity shows its own two
					// rows and answers RESULT_OK for the first.
					ask(0, null, null);
				} else {
					menuToPlay();
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longPressed = position;
				// Request code 1 with this page's menu; the result is the menuCodes entry of the
				// chosen label.
				ask(1, menuLabels(), menuCodes());
				return true;
			}
		});
	}

	private void ask(int requestCode, String[] labels, int[] codes) {
		Intent intent = new Intent(getContext(), PersonalActivity.class).putExtra("LongPressed", longPressed)
				.putExtra("labels", labels).putExtra("codes", codes);
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	protected T longPressedItem() {
		// Gives null when the index is out of range, e.g. -1 after cancel, or an old index after a
		// reload that shrank the list.
		return longPressed >= 0 && longPressed < items.size() ? items.get(longPressed) : null;
	}

	/** Reloads the items. */
	public void resume() {
		items.clear();
		items.addAll(load());
		adapter.clear();
		for (T item : items) {
			// In edit mode every row gets a prefix, and changeEditState relabels the rows by
			// reloading.
			adapter.add((editing ? "删除  " : "") + label(item));
		}
		adapter.notifyDataSetChanged();
	}

	public void pause() {
	}

	public void stop() {
	}

	public boolean isEditing() {
		return editing;
	}

	public void changeEditState() {
		editing = !editing;
		resume();
	}

	public void delete(int index) {
		// An index out of range removes nothing, but the list is still reloaded.
		if (index >= 0 && index < items.size()) {
			remove(items.get(index));
		}
		resume();
	}

	public void cancel() {
		longPressed = -1;
	}

	public void menuToPlay() {
		T item = longPressedItem();
		// Does nothing when no item is stored or the page gives no video for it.
		NetVideo video = item == null ? null : video(item);
		if (video != null) {
			Intent intent = new Intent(getContext(), PlayerActivity.class);
			PlayerLauncher.initBundle(intent, video);
			getContext().startActivity(intent);
		}
	}

	public void menuToDeleteLongPressedItem() {
		delete(longPressed);
	}

	/**
	 * Gets the one shared instance from the application's ServiceFactory, creating it on first
	 * use.
	 */
	protected static <S extends ServiceProvider> S service(Class<S> type) {
		return CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(type);
	}
}
