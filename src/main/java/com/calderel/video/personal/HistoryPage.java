/*
 * Shows PlayListManager's play history in the personal list. Each row plays the album's current
 * episode, and deleting a row clears only the album's history entry, not the album itself.
 */
package com.calderel.video.personal;

import android.content.Context;
import android.util.AttributeSet;

import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.playlist.PlayListManager;

import java.util.List;

/** The albums played, the last played first; each plays its last episode. */
public class HistoryPage extends PersonalBasePage<Album> {

	public HistoryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<Album> load() {
		return service(PlayListManager.class).getHistory();
	}

	@Override
	protected String label(Album album) {
		// The album name, then two spaces and the current episode's name when one is recorded,
		// e.g. "Show  Episode 3"; without a current episode the row shows the name alone.
		return album.getListName() + (album.getCurrent() == null ? "" : "  " + album.getCurrent().getName());
	}

	@Override
	protected NetVideo video(Album album) {
		// Null when no episode is recorded, and a tap then plays nothing.
		return album.getCurrent();
	}

	@Override
	protected void remove(Album album) {
		service(PlayListManager.class).deleteHistory(album);
	}

	@Override
	protected String[] menuLabels() {
		return new String[] { "播放", "删除" };
	}

	@Override
	protected int[] menuCodes() {
		return new int[] { 6, 8 };
	}
}
