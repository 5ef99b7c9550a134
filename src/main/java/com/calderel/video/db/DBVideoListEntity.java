/*
 * Stores video list entries in a local SQLite table and rebuilds them as VideoListEntity objects.
 * The recoommend column splits the table into two sets. Rows with 0 form per-category lists, which
 * are read and cleared by catid. Rows with 1 form one recommended list. Rows are written one at a
 * time through add, or in bulk through addAll, which reuses one compiled statement inside a
 * transaction. Reads sort by the autoincrement _ID, so lists come back in insertion order, and
 * every read goes through getModuleList.
 */
package com.calderel.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calderel.video.module.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on a database handle supplied by the caller; the class stores it but never opens or closes
 * it.
 */
public class DBVideoListEntity {
	private static final String T_NAME = "VideoListEntity";

	private static final String F_USERNAME = "username";
	private static final String F_CONTENTID = "id";
	private static final String F_CATID = "catid";
	private static final String F_TYPEID = "typeid";
	private static final String F_TITLE = "title";
	private static final String F_STYLE = "style";
	private static final String F_THUMB = "thumb";
	private static final String F_KEYWORDS = "keywords";
	private static final String F_DESCRIPTION = "description";
	private static final String F_POSID = "posid";
	private static final String F_URL = "url";
	private static final String F_LISTORDER = "listorder";
	private static final String F_STATUS = "status";
	private static final String F_SYSADD = "sysadd";
	private static final String F_ISLINK = "islink";
	private static final String F_INPUTTIME = "inputtime";
	private static final String F_UPDATETIME = "updatetime";
	private static final String F_SHOWDATA = "showndata";
	private static final String F_UPDATESTATE = "updatestate";
	private static final String F_YOUKUSHOWNID = "youkushownid";
	private static final String F_RECOMMEND = "recoommend";
	private static final String F_VFROM = "vfrom";
	private static final String F_VGRADE = "vgrade";
	private static final String F_VHIGHVER = "vhighver";

	private static final String F_VCOMMENVER = "vcommenver";
	private static final String F_VHOR = "vhor";
	private static final String F_VAREA = "varea";
	private static final String F_VSTATUS = "vstatus";
	private static final String F_MARKID = "markid";
	private static final String F_VDIRECTOR = "vdirector";
	private static final String F_LPIC = "lpic";
	private static final String F_VNUM = "vnum";

	private static final String F_VAREO = "vareo";

	private static final String F_ISVIP = "isVip";

	private static final String F_SCOREUSE = "scoreuse";

	/**
	 * Autoincrement primary key, used here only to sort reads; the entity's own id is kept
	 * separately in the "id" column.
	 */
	private static final String F_ID = "_ID";

	/**
	 * Package-private SQL strings, so other classes in this package can drop, create or extend the
	 * table. AlterTableSql adds only scoreuse, so it works only on a table that lacks that column.
	 */
	static final String DeleteTableSql = "DROP TABLE " + T_NAME;
	static final String AlterTableSql = "ALTER TABLE " + T_NAME + " ADD "
			+ F_SCOREUSE + " INTEGER";
	/**
	 * _ID comes first, then 35 columns in the same order as the placeholders in addAll. inputtime,
	 * updatetime, recoommend, isVip and scoreuse are INTEGER; every other column is TEXT.
	 */
	static final String CreateTabelSql = String.format("CREATE TABLE %s(" + "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "
			+ "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "
			+ "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s INTEGER, " + "%s INTEGER, " + "%s TEXT, " // showndata
			+ "%s TEXT, " + "%s TEXT, " + "%s INTEGER, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "
			+ "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "
			+ "%s TEXT, " + "%s TEXT, " + "%s TEXT, " + "%s INTEGER, " + "%s INTEGER)",

	T_NAME, F_ID, F_CONTENTID, F_CATID, F_TYPEID, F_TITLE, F_STYLE, F_THUMB, F_KEYWORDS, F_DESCRIPTION, F_POSID,
			F_URL, F_LISTORDER, F_STATUS, F_SYSADD, F_ISLINK, F_USERNAME, F_INPUTTIME, F_UPDATETIME, F_SHOWDATA,
			F_UPDATESTATE, F_YOUKUSHOWNID, F_RECOMMEND, F_VFROM, F_VGRADE, F_VHIGHVER, F_VCOMMENVER, F_VHOR, F_VAREA,
			F_VSTATUS, F_MARKID, F_VDIRECTOR, F_LPIC, F_VNUM, F_VAREO, F_ISVIP, F_SCOREUSE);

	private SQLiteDatabase db = null;

	public DBVideoListEntity(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Inserts every entity in one transaction and returns the number of rows executed, which
	 * equals values.size() when nothing throws. An empty list commits nothing and returns 0.
	 */
	public int addAll(List<VideoListEntity> values) {
		int count = 0;
		String sqlString = "INSERT INTO " + T_NAME + " (" + F_CONTENTID + "," + F_CATID
				+ "," + F_TYPEID + "," + F_TITLE + "," + F_STYLE + ","
				+ F_THUMB + "," + F_KEYWORDS + "," + F_DESCRIPTION + ","
				+ F_POSID + "," + F_URL + "," + F_LISTORDER + ","
				+ F_STATUS + "," + F_SYSADD + "," + F_ISLINK + "," + F_USERNAME+ ","
				+ F_INPUTTIME + "," + F_UPDATETIME + "," + F_SHOWDATA + ","
				+ F_UPDATESTATE + "," + F_YOUKUSHOWNID + "," + F_RECOMMEND +","
				+ F_VFROM + "," + F_VGRADE + "," + F_VHIGHVER + "," + F_VCOMMENVER +","
				+ F_VHOR + "," + F_VAREA + "," + F_VSTATUS + "," + F_MARKID +","
				+ F_VDIRECTOR + "," + F_LPIC + "," + F_VNUM + "," + F_VAREO +","
				+ F_ISVIP + "," + F_SCOREUSE
				+") VALUES (?,?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Grouping all inserts into one transaction gives one commit for the whole batch instead
		// of one per row.
		db.beginTransaction();
		// The statement is compiled once and rebound for each entity.
		SQLiteStatement slt = db.compileStatement(sqlString);

		for (VideoListEntity item : values) {
			// Binding indexes follow the column list above, so index 1 is the entity id and index
			// 15 is username. bindString does not accept null, so each string getter bound this
			// way must return a value.
			slt.bindString(1, item.getId());
			slt.bindString(2, item.getCatid());
			slt.bindString(3, item.getTypeid());
			slt.bindString(4, item.getTitle());
			slt.bindString(5, item.getStyle());
			slt.bindString(6, item.getThumb());
			slt.bindString(7, item.getKeywords());

			slt.bindString(8, item.getDescription());
			slt.bindString(9, item.getPosid());
			slt.bindString(10,item.getUrl());
			// listorder is turned into text with String.valueOf to fit its TEXT column.
			slt.bindString(11, String.valueOf(item.getListorder()));
			slt.bindString(12, item.getStatus());
			slt.bindString(13, item.getSysadd());
			slt.bindString(14, item.getIslink());
			slt.bindString(15, item.getUsername());

			// Times and recommend are bound as longs to match their INTEGER columns.
			slt.bindLong(16, item.getInputtime());
			slt.bindLong(17, item.getUpdatetime());
			slt.bindString(18, item.getShowndata());
			slt.bindString(19, item.getUpdatestate());
			slt.bindString(20, item.getYoukushownid());
			slt.bindLong(21, item.getRecommend());
			slt.bindString(22, item.getVfrom());
			slt.bindString(23, item.getVgrade());
			slt.bindString(24, item.getVhighver());
			slt.bindString(25, item.getVcommenver());
			slt.bindString(26, item.getVhor());
			slt.bindString(27, item.getVarea());
			slt.bindString(28, item.getVstatus());
			slt.bindString(29, item.getMarkid());
			// vdirector and pic may be null, so they are bound as SQL NULL explicitly instead of
			// through bindString.
			if (item.getVdirector() != null) {
				slt.bindString(30, item.getVdirector());
			} else {
				slt.bindNull(30);
			}
			if (item.getPic() != null) {
				slt.bindString(31, item.getPic());
			} else {
				slt.bindNull(31);
			}
			slt.bindString(32, item.getVnum());
			slt.bindString(33, item.getVareo());
			// isVip is stored as 1 or 0; getModuleList turns 1 back into true and any other value
			// into false.
			slt.bindLong(34, item.isVip() ? 1 : 0);
			slt.bindLong(35, item.getScoreuse());
			slt.execute();
			// clearBindings resets all 35 parameters, so no value carries over to the next entity.
			slt.clearBindings();
			count += 1;
		}
		slt.close();
		// Marking success before endTransaction makes the end commit the batch instead of rolling
		// it back.
		db.setTransactionSuccessful();
		db.endTransaction();

		return count;
	}

	/**
	 * Inserts one entity through ContentValues, where null fields become NULL columns. Returns the
	 * new _ID, or -1 when SQLiteDatabase.insert fails.
	 */
	public long add(VideoListEntity value) {
		ContentValues values = new ContentValues();
		values.put(F_CONTENTID, value.getId());
		values.put(F_CATID, value.getCatid());
		values.put(F_DESCRIPTION, value.getDescription());
		values.put(F_KEYWORDS, value.getKeywords());
		values.put(F_INPUTTIME, value.getInputtime());
		values.put(F_ISLINK, value.getIslink());
		values.put(F_ISVIP, value.isVip() ? 1 : 0);
		values.put(F_LISTORDER, value.getListorder());
		values.put(F_LPIC, value.getPic());
		values.put(F_MARKID, value.getMarkid());
		values.put(F_POSID, value.getPosid());
		values.put(F_RECOMMEND, value.getRecommend());
		values.put(F_SHOWDATA, value.getShowndata());
		values.put(F_STATUS, value.getStatus());
		values.put(F_STYLE, value.getStyle());
		values.put(F_SYSADD, value.getSysadd());
		values.put(F_THUMB, value.getThumb());
		values.put(F_TITLE, value.getTitle());
		values.put(F_TYPEID, value.getTypeid());
		values.put(F_UPDATESTATE, value.getUpdatestate());
		values.put(F_UPDATETIME, value.getUpdatetime());
		values.put(F_URL, value.getUrl());
		values.put(F_USERNAME, value.getUsername());
		values.put(F_VAREA, value.getVarea());
		values.put(F_VAREO, value.getVareo());
		values.put(F_VCOMMENVER, value.getVcommenver());
		values.put(F_VDIRECTOR, value.getVdirector());
		values.put(F_VFROM, value.getVfrom());
		values.put(F_VGRADE, value.getVgrade());
		values.put(F_VHIGHVER, value.getVhighver());
		values.put(F_VHOR, value.getVhor());
		values.put(F_VNUM, value.getVnum());
		values.put(F_VSTATUS, value.getVstatus());
		values.put(F_YOUKUSHOWNID, value.getYoukushownid());
		values.put(F_SCOREUSE, value.getScoreuse());

		return db.insert(T_NAME, null, values);
	}

	/**
	 * Removes one category's list rows and returns the count. For example, catid "5" deletes rows
	 * with catid "5" and recoommend 0, leaving recommended rows alone. The text "0" matches the
	 * INTEGER column through SQLite type affinity.
	 */
	public int delete(String catid) {
		return db.delete(T_NAME, F_CATID + "=?" + " AND " + F_RECOMMEND + "=?", new String[] { catid,"0" });
	}
	
	/**
	 * Clears the whole recommended set in every category and returns the number of rows removed.
	 */
	public int deleteRecom() {
		return db.delete(T_NAME,F_RECOMMEND+"=?",new String[]{"1"});
	}

	/**
	 * Returns the non-recommended rows of one category, oldest insert first. The list is fully
	 * built before finally closes the cursor, so the returned objects do not depend on it.
	 */
	public List<VideoListEntity> getAll(String catid) {
		Cursor c = null;
		try {
			c = db.query(T_NAME, null, F_CATID+"=?"+" AND "+F_RECOMMEND+"=?",new String[]{catid,"0"},
					null, null, F_ID + " asc");
			return getModuleList(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Same as getAll, but returns every row with recoommend 1, whatever its category.
	 */
	public List<VideoListEntity> getAllRecommend() {
		Cursor c = null;
		try {
			c = db
					.query(T_NAME,null,F_RECOMMEND+"=?",new String[]{"1"},null,null,F_ID+" asc");
			return getModuleList(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Builds one entity per cursor row, looking each column up by name, so the query's column
	 * order does not matter. An empty cursor gives an empty list, never null.
	 */
	private List<VideoListEntity> getModuleList(Cursor c) {
		List<VideoListEntity> result = new ArrayList<VideoListEntity>();
		if (c.moveToFirst()) {
			do {
				VideoListEntity value = new VideoListEntity();
				value.setId(c.getString(c.getColumnIndex(F_CONTENTID)));
				value.setCatid(c.getString(c.getColumnIndex(F_CATID)));
				value.setDescription(c.getString(c.getColumnIndex(F_DESCRIPTION)));
				value.setInputtime(c.getLong(c.getColumnIndex(F_INPUTTIME)));
				value.setIslink(c.getString(c.getColumnIndex(F_ISLINK)));
				value.setKeywords(c.getString(c.getColumnIndex(F_KEYWORDS)));
				// listorder comes back as a string from its TEXT column, matching how addAll
				// stores it.
				value.setListorder(c.getString(c.getColumnIndex(F_LISTORDER)));
				value.setPic(c.getString(c.getColumnIndex(F_LPIC)));
				value.setMarkid(c.getString(c.getColumnIndex(F_MARKID)));
				value.setPosid(c.getString(c.getColumnIndex(F_POSID)));
				// recommend is read as an int, so the entity's value tells which of the two sets
				// the row came from.
				value.setRecommend(c.getInt(c.getColumnIndex(F_RECOMMEND)));
				value.setShowndata(c.getString(c.getColumnIndex(F_SHOWDATA)));
				value.setStatus(c.getString(c.getColumnIndex(F_STATUS)));
				value.setStyle(c.getString(c.getColumnIndex(F_STYLE)));
				value.setSysadd(c.getString(c.getColumnIndex(F_SYSADD)));
				value.setThumb(c.getString(c.getColumnIndex(F_THUMB)));
				value.setTitle(c.getString(c.getColumnIndex(F_TITLE)));
				value.setTypeid(c.getString(c.getColumnIndex(F_TYPEID)));
				value.setUpdatestate(c.getString(c.getColumnIndex(F_UPDATESTATE)));
				value.setUpdatetime(c.getLong(c.getColumnIndex(F_UPDATETIME)));
				value.setUrl(c.getString(c.getColumnIndex(F_URL)));
				value.setUsername(c.getString(c.getColumnIndex(F_USERNAME)));
				value.setVarea(c.getString(c.getColumnIndex(F_VAREA)));
				value.setVareo(c.getString(c.getColumnIndex(F_VAREO)));
				value.setVcommenver(c.getString(c.getColumnIndex(F_VCOMMENVER)));
				value.setVdirector(c.getString(c.getColumnIndex(F_VDIRECTOR)));
				value.setVfrom(c.getString(c.getColumnIndex(F_VFROM)));
				value.setVgrade(c.getString(c.getColumnIndex(F_VGRADE)));
				value.setVhighver(c.getString(c.getColumnIndex(F_VHIGHVER)));
				value.setVhor(c.getString(c.getColumnIndex(F_VHOR)));
				value.setVip(c.getInt(c.getColumnIndex(F_ISVIP)) == 1 ? true
						: false);
				value.setVnum(c.getString(c.getColumnIndex(F_VNUM)));
				value.setVstatus(c.getString(c.getColumnIndex(F_VSTATUS)));
				value.setYoukushownid(c.getString(c
						.getColumnIndex(F_YOUKUSHOWNID)));
				// scoreuse is read back as an int, although add and addAll write it as an INTEGER
				// column value.
				value.setScoreuse(c.getInt(c.getColumnIndex(F_SCOREUSE)));
				result.add(value);
			} while (c.moveToNext());
			return result;
		} else {
			return result;
		}
	}


}
