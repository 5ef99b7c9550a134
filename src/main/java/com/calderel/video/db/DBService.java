/*
 * Implements both cache interfaces over one SQLite file, calderel.db at version 1, whose helper is
 * static and so shared by every instance. Each query or change builds a fresh table wrapper over
 * the writable database and passes the work to it. The service's Context, given by setContext,
 * must be set before onCreate or any other call.
 */
package com.calderel.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;

import java.util.List;

/**
 * The local cache of lists over one shared SQLite database, whose tables the given SQL
 * creates.
 */
public class DBService implements DBReader, DBWriter {

	private static SQLiteOpenHelper helper;
	private static Context helperContext;
	private Context context;

	private static synchronized SQLiteDatabase database(Context context) {
		// A Context that is a different object from the last one, compared by reference, gets a
		// new helper.
		if (helper == null || helperContext != context) {
			helperContext = context;
			helper = new SQLiteOpenHelper(context, "calderel.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(DBVideoListEntity.CreateTabelSql);
					db.execSQL(DBLive.CreateTabelSql);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// Opening a writable database creates the file and runs the table SQL on first use.
		return helper.getWritableDatabase();
	}

	@Override
	public void setContext(Context ctx) {
		context = ctx;
	}

	@Override
	public void onCreate() {
		// Opens the database when the service starts, so its tables exist before the first read.
		database(context);
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onSave() {
	}

	private DBVideoListEntity videos() {
		return new DBVideoListEntity(database(context));
	}

	private DBLive live() {
		return new DBLive(database(context));
	}

	/**
	 * Each public call holds this instance's lock, and database() also holds the class lock while
	 * it picks the helper.
	 */
	@Override
	public synchronized List<VideoListEntity> getDBVideoListEntities(String catid) {
		return videos().getAll(catid);
	}

	@Override
	public synchronized List<VideoListEntity> getDBRecomVideoListEntities() {
		return videos().getAllRecommend();
	}

	@Override
	public synchronized List<LiveEntity> getDBLive() {
		return live().getAll();
	}

	@Override
	public synchronized int addVideoListentity(List<VideoListEntity> values) {
		return videos().addAll(values);
	}

	@Override
	public synchronized int deleteVideoListEntity(String catid) {
		return videos().delete(catid);
	}

	@Override
	public synchronized int deleteRecomVideoListEntity() {
		return videos().deleteRecom();
	}

	@Override
	public synchronized int deleteALLLive() {
		return live().deleteAll();
	}

	@Override
	public synchronized int addLiveEntitys(List<LiveEntity> values) {
		return live().addAll(values);
	}
}
