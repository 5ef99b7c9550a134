/*
 * Lists the favourite albums from PlayListManager in the personal page base, labelled by name.
 * Playing an album picks its current video, or else its first video, or nothing if the album is
 * empty. Removing an album passes it to setFavorite, and the detail entry opens PlayerActivity
 * with ids taken from the album's list id.
 */
package com.calderel.video.personal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.playlist.PlayListManager;

import java.util.List;

/** The favourite albums; each plays its last or first episode, or opens its detail. */
public class FavoritePage extends PersonalBasePage<Album> {

	public FavoritePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<Album> load() {
		return service(PlayListManager.class).getFavorites();
	}

	@Override
	protected String label(Album album) {
		return album.getListName();
	}

	@Override
	protected NetVideo video(Album album) {
		return album.getCurrent() != null ? album.getCurrent()
				: album.getVideos().isEmpty() ? null : album.getVideos().get(0);
	}

	@Override
	protected void remove(Album album) {
		service(PlayListManager.class).setFavorite(album);
	}

	@Override
	protected String[] menuLabels() {
		return new String[] { "播放", "详情", "取消收藏" };
	}

	@Override
	protected int[] menuCodes() {
		return new int[] { 9, 7, 11 };
	}

	/** Opens the long-pressed album's detail: its list id is catid_id_platform. */
	public void menuDetail() {
		Album album = longPressedItem();
		if (album != null) {
			// For example, "12_345_x" splits into catid "12" and id "345"; the third part is not
			// passed on.
			String[] ids = album.getListId().split("_");
			getContext().startActivity(new Intent(getContext(), PlayerActivity.class).putExtra("catid", ids[0])
					.putExtra("id", ids[1]));
		}
	}
}
