/*
 * Lists one folder at a time, starting at external storage, and shows a ".." row for a readable
 * parent, then the subfolders and the files whose extension is in VIDEO. open fills the files list
 * and the adapter together, so a tapped position picks the same entry in both. Tapping a folder
 * reopens the list there. Tapping a file appends its path to LocalPage's imported list unless the
 * path is already there, shows a toast and closes the screen.
 */
package com.calderel.video.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Browses the device's storage to import a video into the local page: folders open, a video
 * file is imported.
 */
public class FileBrowserActivity extends Activity {

	/**
	 * Lowercase extensions, compared with the text after the last dot of each name.
	 */
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "flv", "rmvb", "m3u8", "ts");

	/**
	 * Runs parallel to the adapter rows: index i here is the file behind row i.
	 */
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private File folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					open(file);
				} else {
					List<String> paths = LocalPage.imported();
					if (!paths.contains(file.getPath())) {
						paths.add(file.getPath());
						LocalPage.setImported(paths);
					}
					Toast.makeText(FileBrowserActivity.this, "已导入 " + file.getName(), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		setContentView(list);
		open(Environment.getExternalStorageDirectory());
	}

	private void open(File dir) {
		folder = dir;
		files.clear();
		adapter.clear();
		// The storage root has no parent, so it gets no ".." row, and an unreadable parent is left
		// out as well.
		if (dir.getParentFile() != null && dir.getParentFile().canRead()) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles returns null when the folder can't be listed, and the list then holds at most
		// the ".." row.
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				String name = child.getName();
				// A name without a dot gives lastIndexOf -1, so the whole lowercased name is taken
				// as the extension; "Clip.MP4" gives "mp4".
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
				if (child.isDirectory() || VIDEO.contains(ext)) {
					files.add(child);
					adapter.add(child.isDirectory() ? name + "/" : name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
