/*
 * Lists the files of the download folder, then the imported files that still exist, and plays a
 * file by turning its file URI into a NetVideo. The imported paths live in one preference string
 * joined by newlines. imported and setImported always read and write that string whole, and
 * FileBrowserActivity adds to it through them.
 */
package com.calderel.video.personal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The videos on this device: the finished downloads and the imported files. */
public class LocalPage extends PersonalBasePage<File> {

	static final String IMPORTED = "imported_videos";

	public LocalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The imported files, one path a line. */
	static List<String> imported() {
		List<String> paths = new ArrayList<String>();
		// Splitting an empty string gives one empty element, so empty entries are skipped, and a
		// stored "" yields an empty list.
		for (String path : new SharePreferenceWrap().getString(IMPORTED, "").split("\n")) {
			if (!path.isEmpty()) {
				paths.add(path);
			}
		}
		return paths;
	}

	static void setImported(List<String> paths) {
		new SharePreferenceWrap().putString(IMPORTED, TextUtils.join("\n", paths));
	}

	@Override
	protected List<File> load() {
		List<File> files = new ArrayList<File>();
		File[] downloads = service(TaskManager.class).getDownloadDir().listFiles();
		if (downloads != null) {
			for (File file : downloads) {
				files.add(file);
			}
		}
		// An imported path whose file is gone stays stored but is not shown.
		for (String path : imported()) {
			if (new File(path).exists()) {
				files.add(new File(path));
			}
		}
		return files;
	}

	@Override
	protected String label(File file) {
		return file.getName();
	}

	@Override
	protected NetVideo video(File file) {
		NetVideo video = new NetVideo();
		video.setName(file.getName());
		// The file URI string, e.g. "file:/sdcard/a.mp4", becomes the url the player opens.
		video.setUrl(file.toURI().toString());
		video.setRefer("local");
		return video;
	}

	@Override
	protected void remove(File file) {
		List<String> paths = imported();
		// A path in the imported list is only removed from that list; any other file, such as a
		// download, is deleted from disk.
		if (!paths.remove(file.getPath())) {
			file.delete();
		}
		setImported(paths);
	}

	@Override
	protected String[] menuLabels() {
		return new String[] { "播放", "删除" };
	}

	@Override
	protected int[] menuCodes() {
		return new int[] { 4, 5 };
	}

	/**
	 * Reloads the list, e.g. after an import.
	 */
	public void refresh() {
		resume();
	}
}
