/*
 * Lists the download tasks from TaskManager in the personal page base, each labelled with its
 * name, state and percent done. Finished tasks play from their saved file. The menu starts or
 * pauses one task or all tasks, plays a task, or deletes it. Each action, and every change the
 * manager reports through the Runnable it is given, ends in a call to resume().
 */
package com.calderel.video.personal;

import android.content.Context;
import android.util.AttributeSet;

import com.calderel.video.module.Task;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.task.TaskManager;

import java.io.File;
import java.util.List;

/** The downloads with their state; each can be started or paused, or all at once. */
public class BufferPage extends PersonalBasePage<Task> {

	/**
	 * Indexed by Task state, so the order must follow the constants from QUEUED to ERROR.
	 */
	private static final String[] STATES = { "等待", "下载中", "已暂停", "已完成", "出错" };

	public BufferPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initWidgets() {
		super.initWidgets();
		service(TaskManager.class).setOnChangeListener(new Runnable() {
			@Override
			public void run() {
				resume();
			}
		});
	}

	@Override
	protected List<Task> load() {
		return service(TaskManager.class).getAllTask();
	}

	@Override
	protected String label(Task task) {
		// The percent uses whole-number division: 512 of 2048 bytes gives 25. When the total is
		// unknown (-1) or 0, no percent is shown.
		String progress = task.getTotal() > 0 ? "  " + (task.getDownloaded() * 100 / task.getTotal()) + "%" : "";
		return task.getName() + "  " + STATES[task.getState()] + progress;
	}

	@Override
	protected NetVideo video(Task task) {
		if (task.getState() != Task.DONE) {
			return null;
		}
		NetVideo video = new NetVideo();
		video.setName(task.getName());
		// Plays from the local file as a file URI; for example, /sdcard/a.mp4 becomes
		// file:/sdcard/a.mp4.
		video.setUrl(new File(task.getPath()).toURI().toString());
		video.setRefer(task.getRefer());
		return video;
	}

	@Override
	protected void remove(Task task) {
		service(TaskManager.class).remove(task);
	}

	@Override
	protected String[] menuLabels() {
		return new String[] { "开始/暂停", "全部开始/暂停", "播放", "删除" };
	}

	@Override
	protected int[] menuCodes() {
		return new int[] { 0, 1, 2, 3 };
	}

	/**
	 * Waiting and running tasks both count as active, so toggling stops them; stopped, finished
	 * and failed tasks are started.
	 */
	private static boolean active(Task task) {
		return task.getState() == Task.QUEUED || task.getState() == Task.RUNNING;
	}

	private static void toggle(TaskManager manager, Task task) {
		if (active(task)) {
			manager.stop(task);
		} else {
			manager.start(task);
		}
	}

	/** Pauses every task when any runs or waits, else starts every one not done. */
	public void changeAllStartPauseState() {
		TaskManager manager = service(TaskManager.class);
		// Decided over all tasks before anything changes, so stopping tasks in the second loop
		// cannot alter the choice.
		boolean anyActive = false;
		for (Task task : manager.getAllTask()) {
			anyActive |= active(task);
		}
		for (Task task : manager.getAllTask()) {
			if (anyActive) {
				manager.stop(task);
			} else {
				manager.start(task);
			}
		}
		resume();
	}

	public void menuToChangeStateLongPressedItem() {
		Task task = longPressedItem();
		if (task != null) {
			toggle(service(TaskManager.class), task);
		}
		resume();
	}

	public void menuToAllPauseStart() {
		changeAllStartPauseState();
	}
}
