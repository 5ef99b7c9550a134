/*
 * Keeps albums in an album table keyed by list_id, and their videos in a video table ordered by
 * position. All four add and update methods convert the sniffer result to NetVideos and go through
 * save, which rewrites an album's videos in one transaction. History and favourites are columns of
 * the album row: a positive play_time puts an album in history, favorite = 1 puts it in
 * favourites, and the two times order each list newest first. onCreate must run before any other
 * method, because it builds the helper.
 */
package com.calderel.video.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.sniffer.BigSiteSnifferResult;
import com.calderel.video.sniffer.SmallSiteUrl;
import com.calderel.video.util.StringUtil;
import com.calderel.video.util.Turple;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayListManager over SQLite: one row an album, its videos in order.
 */
public class PlayListManagerImp implements PlayListManager {

	/**
	 * This order is the cursor index order that queryAlbums reads: index 0 is _id and index 6 is
	 * current_refer.
	 */
	private static final String ALBUM_COLUMNS = "_id, list_id, list_name, image, type, favorite, current_refer";

	private SQLiteOpenHelper helper;
	private Context context;

	@Override
	public void setContext(Context ctx) {
		context = ctx;
	}

	@Override
	public void onCreate() {
		// Version 1 with an empty onUpgrade, so the tables are created once, on the first open.
		helper = new SQLiteOpenHelper(context, "playlist.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// list_id is UNIQUE, so each site list has one row; play_time and fav_time default
				// to 0, which keeps a new album out of history.
				db.execSQL("CREATE TABLE album(_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id TEXT UNIQUE, "
						+ "list_name TEXT, image TEXT, type INTEGER, favorite INTEGER DEFAULT 0, "
						+ "fav_time INTEGER DEFAULT 0, current_refer TEXT, play_time INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE video(album_id INTEGER, position INTEGER, refer TEXT, name TEXT, "
						+ "url TEXT, special_id TEXT, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public void onDestory() {
		helper.close();
	}

	@Override
	public void onSave() {
	}

	@Override
	public synchronized Album findAlbum(String listId) {
		return queryAlbum("list_id = ?", listId);
	}

	@Override
	public synchronized Album findAlbumById(long id) {
		return queryAlbum("_id = ?", String.valueOf(id));
	}

	private Album queryAlbum(String where, String arg) {
		List<Album> albums = queryAlbums(where, new String[] { arg }, null);
		return albums.isEmpty() ? null : albums.get(0);
	}

	private List<Album> queryAlbums(String where, String[] args, String orderBy) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Album> albums = new ArrayList<Album>();
		Cursor c = db.query("album", ALBUM_COLUMNS.split(", "), where, args, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				Album album = new Album();
				album.setId(c.getLong(0));
				album.setListId(c.getString(1));
				album.setListName(c.getString(2));
				album.setImage(c.getString(3));
				album.setType(c.getInt(4));
				album.setFavorite(c.getInt(5) == 1);
				// Each album's videos are read with a second query on the same database while the
				// album cursor is still open.
				album.setVideos(queryVideos(db, album.getId()));
				for (NetVideo video : album.getVideos()) {
					// The current episode is the video whose refer equals current_refer; a null
					// column matches none, and when several videos match, the last one wins.
					if (video.getRefer() != null && video.getRefer().equals(c.getString(6))) {
						album.setCurrent(video);
					}
				}
				albums.add(album);
			}
		} finally {
			c.close();
		}
		return albums;
	}

	private static List<NetVideo> queryVideos(SQLiteDatabase db, long albumId) {
		List<NetVideo> videos = new ArrayList<NetVideo>();
		Cursor c = db.query("video", new String[] { "refer", "name", "url", "special_id", "type" }, "album_id = ?",
				new String[] { String.valueOf(albumId) }, null, null, "position");
		try {
			while (c.moveToNext()) {
				NetVideo video = new NetVideo();
				video.setRefer(c.getString(0));
				video.setName(c.getString(1));
				video.setUrl(c.getString(2));
				video.setSpecialID(c.getString(3));
				video.setType(c.getInt(4));
				videos.add(video);
			}
		} finally {
			c.close();
		}
		return videos;
	}

	private static List<NetVideo> videos(BigSiteSnifferResult result) {
		List<NetVideo> videos = new ArrayList<NetVideo>();
		// Big-site videos get type 2, and both the url and the special id come from the play url.
		for (BigSiteSnifferResult.BigSiteVideoResult r : result.getVideoList()) {
			NetVideo video = new NetVideo();
			video.setUrl(r.mPlayUrl);
			video.setSpecialID(r.mPlayUrl);
			video.setName(r.mName);
			video.setRefer(r.mRefer);
			video.setType(2);
			videos.add(video);
		}
		return videos;
	}

	private static List<NetVideo> videos(SmallSiteUrl result) {
		List<NetVideo> videos = new ArrayList<NetVideo>();
		for (Turple<String, String> pair : result.getPlayUrls()) {
			NetVideo video = new NetVideo();
			// Each pair's first value is the refer and its second is the play url, which also
			// gives the name through StringUtil.
			video.setRefer(pair.getX());
			video.setUrl(pair.getY());
			video.setSpecialID(pair.getY());
			video.setName(StringUtil.getNameForUrl(pair.getY()));
			video.setType(1);
			videos.add(video);
		}
		return videos;
	}

	@Override
	public void addVideos(BigSiteSnifferResult result, Album album) {
		save(album, videos(result));
	}

	@Override
	public void addVideos(SmallSiteUrl result, Album album) {
		save(album, videos(result));
	}

	/**
	 * Adding and updating run the same save, so the stored videos are always replaced whole.
	 */
	@Override
	public void updateVideos(BigSiteSnifferResult result, Album album) {
		save(album, videos(result));
	}

	@Override
	public void updateVideos(SmallSiteUrl result, Album album) {
		save(album, videos(result));
	}

	/** Inserts or updates the album by its list id and replaces its videos. */
	private synchronized void save(Album album, List<NetVideo> videos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("list_id", album.getListId());
			values.put("list_name", album.getListName());
			values.put("image", album.getImage());
			values.put("type", album.getType());
			long id;
			// The existing row is found by list_id, not by album.getId(), so an Album object with
			// a known list id updates that row.
			Cursor c = db.query("album", new String[] { "_id" }, "list_id = ?", new String[] { album.getListId() },
					null, null, null);
			try {
				id = c.moveToFirst() ? c.getLong(0) : -1;
			} finally {
				c.close();
			}
			if (id < 0) {
				id = db.insertOrThrow("album", null, values);
			} else {
				// The update keeps _id, favorite, current_refer and both times, because values
				// holds only the descriptive columns; the old videos are deleted before the new
				// ones go in.
				db.update("album", values, "_id = ?", new String[] { String.valueOf(id) });
				db.delete("video", "album_id = ?", new String[] { String.valueOf(id) });
			}
			for (int i = 0; i < videos.size(); i++) {
				NetVideo video = videos.get(i);
				ContentValues row = new ContentValues();
				row.put("album_id", id);
				// position is the index in the given list (0, 1, 2, ...) and is the column
				// queryVideos orders by.
				row.put("position", i);
				row.put("refer", video.getRefer());
				row.put("name", video.getName());
				row.put("url", video.getUrl());
				row.put("special_id", video.getSpecialID());
				row.put("type", video.getType());
				db.insertOrThrow("video", null, row);
			}
			// Without this mark endTransaction rolls back, so a failed insertOrThrow leaves the
			// album and its videos as they were.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public synchronized void setFavorite(Album album) {
		// 1 - favorite turns 0 into 1 and 1 into 0, and fav_time is set either way. The row is
		// matched by album.getId(), so the album must have been read back from the table.
		helper.getWritableDatabase().execSQL("UPDATE album SET favorite = 1 - favorite, fav_time = ? WHERE _id = ?",
				new Object[] { System.currentTimeMillis(), album.getId() });
	}

	@Override
	public synchronized void setCurrent(Album album, NetVideo video) {
		ContentValues values = new ContentValues();
		values.put("current_refer", video.getRefer());
		// Stamping play_time puts the album at the top of getHistory, e.g. an album played now is
		// listed above one played yesterday.
		values.put("play_time", System.currentTimeMillis());
		helper.getWritableDatabase().update("album", values, "_id = ?", new String[] { String.valueOf(album.getId()) });
	}

	@Override
	public synchronized List<Album> getHistory() {
		return queryAlbums("play_time > 0", null, "play_time DESC");
	}

	@Override
	public synchronized List<Album> getFavorites() {
		return queryAlbums("favorite = 1", null, "fav_time DESC");
	}

	@Override
	public synchronized void deleteHistory(Album album) {
		ContentValues values = new ContentValues();
		// A play_time of 0 fails the play_time > 0 filter, so the album leaves history until
		// setCurrent stamps it again; the row and its videos stay.
		values.put("play_time", 0);
		helper.getWritableDatabase().update("album", values, "_id = ?", new String[] { String.valueOf(album.getId()) });
	}
}
