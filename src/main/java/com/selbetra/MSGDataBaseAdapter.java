/*
 * Wraps the mobile_msg table: inserts, deletes and flag updates keyed by msgid, plus whole-table
 * and custom queries. open() must run before any other method because it sets mSQLiteDatabase, and
 * close() closes the helper.
 */
package com.selbetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MSGDataBaseAdapter {
	private static final String TAG = "MSGDataBaseAdapter";
	
	private static final String DB_TABLE = "mobile_msg";  //报文表
	
 	private Context mContext = null;
 	private SQLiteDatabase mSQLiteDatabase = null;
 	private DatabaseHelper mDatabaseHelper = null;
 	
 	//插入记录到数据库
 	public long insertData(String msgid, int flag,String title,String senduser,
 							String sendtime, String data) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(MSGID,msgid);
		// flag goes into lflag, because FLAG here names "lflag" and DATA names "neirong", unlike
		// the same-named constants in MSGDBAdapter.
		initialValues.put(FLAG,flag);
		initialValues.put(TITLE,title);
		initialValues.put(SDUSER,senduser);
		initialValues.put(STIME,sendtime);
		initialValues.put(DATA,data);
		return mSQLiteDatabase.insert(DB_TABLE, KEY_ID, initialValues);
	}
 	
 	// 删除指定记录
	public boolean deleteData(String rowId) {
		// Removes every row with this msgid, not only one, and returns true when any row was
		// removed.
		String wherestr = MSGID + "=?";
		String[] params = { rowId };
		return mSQLiteDatabase.delete(DB_TABLE, wherestr, params) > 0;
	}
	
	public Cursor fetchAllData() {
		// sendtime is TEXT, so the descending order is string order of the stored time values.
		return mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_ID, MSGID,
				FLAG, TITLE, SDUSER, STIME,
				DATA }, null, null, null, null, "sendtime DESC");
	}
	
	/**
	 * selection is raw SQL with no arguments, and duplicate rows are removed. The cursor is moved
	 * to the first row, so check its count before reading.
	 */
	public Cursor fetchData(String[] selcols,String selection) throws SQLException {
		Cursor mCursor =
			mSQLiteDatabase.query(true, DB_TABLE, selcols, selection, null,
                    null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	//更新记录
	public boolean updateData(String rowId, int flag) {
		ContentValues args = new ContentValues();
		args.put(FLAG, flag);
		return mSQLiteDatabase.update(DB_TABLE, args, MSGID + "= ?", new String[]{rowId} )>0 ;
		}
	
	//更新记录
		public void updateData(String rowId) {
			
			// Has the same effect as updateData(rowId, 1) but returns nothing, so the caller
			// cannot tell whether a row matched.
			String upstr = "update "+DB_TABLE+" set lflag=1" + " where msgid=?";
			
			mSQLiteDatabase.execSQL(upstr, new Object[]{rowId});
		}
 	
	  
	public MSGDataBaseAdapter(Context context) {
		this.mContext = context;
	}	 	
 	
	public void open() throws SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
 	
	public void close() {
		mDatabaseHelper.close();
	}
	
	
	public static final String KEY_ID = "_id";  
	public static final String MSGID = "msgid";  
	public static final String TITLE = "title";  
	public static final String SDUSER = "senduser";  
	public static final String STIME = "sendtime";  
	public static final String DATA = "neirong";  
	public static final String FLAG = "lflag";
	
}
