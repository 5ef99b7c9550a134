/*
 * Keeps a list of live channels in the SQLite table "live" on a database object the caller
 * supplies and keeps open. addAll writes a batch of entities as rows, getAll reads them back as
 * new entities through getModuleList, and delete and deleteAll remove rows. The create and drop
 * SQL strings are package-visible; this class never runs them itself.
 */
package com.calderel.video.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calderel.video.module.LiveEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目单数据操作类
 */
public class DBLive {
	/**
	 * 表 "节目单" 名字
	 */
	private static final String T_NAME			= "live";
	/** "表ID" */
	private static final String F_ID			= "_ID";
	/** "频道Id" */
	private static final String F_CONTENTID 	= "id";
	/** "分类Id" */
	private static final String F_CATID 		= "catid";
	/** "节目单频道名" */
	private static final String F_NAME			= "name";
	/** "节目单地址" */
	private static final String F_URL 			= "liveUrl";
	/** "频道缩率图" */
	private static final String F_LIVETHUMB 	= "liveThumb";
	/** "更新时间" */
	private static final String F_UPDATETIME 	= "updatetime";
	
	/**
	 * "建表" SQL语句
	 */
	static final String CreateTabelSql = String.format("CREATE TABLE %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER)", 
			T_NAME, 
			F_ID, 
			F_CONTENTID,
			F_CATID, 			
			F_NAME,
			F_URL,
			F_LIVETHUMB,
			F_UPDATETIME);
	/**
	 * "删除表" SQL语句
	 */
	static final String DeleteTableSql = "DROP TABLE " + T_NAME;

	/**
	 * SQLite数据库对象
	 */
	private SQLiteDatabase db = null;
		
	/**
	 * Object构造函数
	 * @param db SQLiteDatabase
	 */
	public DBLive(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * 向表 "节目单" 添加记录
	 */
	public int addAll(List<LiveEntity> values) {
		int count = 0;
		
		String sqlString = "INSERT INTO " + T_NAME + " ("
				+ F_CONTENTID	+ "," 
				+ F_CATID + "," 
				+ F_NAME 	+ ","
				+ F_URL    	+ "," 
				+ F_LIVETHUMB+ "," 
				+ F_UPDATETIME 			
				+ ") VALUES (?,?,?,?,?,?)";
		// All inserts run in one transaction, so the whole batch commits together at
		// endTransaction.
		db.beginTransaction();
        SQLiteStatement slt = db.compileStatement(sqlString);	
        for(LiveEntity item : values) {
			// Each bound text value must be non-null, because Android's bindString rejects null.
			slt.bindString(1, item.getId());
			slt.bindString(2, item.getCatid());						
            slt.bindString(3, item.getName());
            slt.bindString(4, item.getLiveUrl());           
            slt.bindString(5, item.getLiveThumb());          
            slt.bindLong(6, item.getUpdatetime());            
            
            slt.execute();
            // Clears this row's parameters before the same compiled statement is reused for the
            // next entity.
            slt.clearBindings();	

            // Ends equal to the list size; an empty list commits an empty transaction and returns
            // 0.
            count++;
		}
        slt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
		
		return count;
	}
	
	/**
	 * 从表 "节目单" 删除记录
	 * @param value 节目单Entity
	 */
	public void delete(LiveEntity value) {
		// Both channel id and category id must match, so the same channel stored under another
		// category is kept.
		db.delete(T_NAME, F_CONTENTID + "=? AND " + F_CATID + "=?", new String[] {value.getId(), value.getCatid()});
	}
	
	/**
	 * 从表 "节目单" 删除所有记录
	 */
	public int deleteAll() {
		// A null where-clause removes every row; the result is the number of rows deleted.
		return db.delete(T_NAME, null, null);
	}
	
	/**
	 * 获取表 "节目单" 所有记录
	 */
	public List<LiveEntity> getAll() {
		Cursor c = null;
		
		try {
			// A null column list selects every column; ordering by _ID descending returns the
			// newest inserts first, since AUTOINCREMENT ids only grow.
			c = db.query(T_NAME, null, 
					null, 
					null, null, null, F_ID + " desc");
			return getModuleList(c); 
		} finally {
			// getModuleList has already copied every row into entities, so closing the cursor here
			// is fine.
			if(c != null) c.close();
		}		
	}
	
	/**
	 * 根据游标Cursor得到节目单list
	 * @param c Cursor
	 */
	private List<LiveEntity> getModuleList(Cursor c) {
		List<LiveEntity> result = new ArrayList<LiveEntity>();
		LiveEntity value;
		// moveToFirst is false on an empty result, which returns an empty list.
		if(c.moveToFirst()) {
			do {
				value = new LiveEntity();				
				// Columns are looked up by name, so their order in the query does not matter.
				value.setId(c.getString(c.getColumnIndex(F_CONTENTID)));
				value.setCatid(c.getString(c.getColumnIndex(F_CATID)));
		        value.setLiveThumb(c.getString(c.getColumnIndex(F_LIVETHUMB)));
		        value.setLiveUrl(c.getString(c.getColumnIndex(F_URL)));
		        value.setName(c.getString(c.getColumnIndex(F_NAME)));
		        value.setUpdatetime(c.getLong(c.getColumnIndex(F_UPDATETIME)));
		        result.add(value);				
			} while(c.moveToNext());
		}
		
		return result;
	}
}
