/*
 * Stores and reads rows of the "mobile_report" SQLite table through DatabaseHelper. open() must
 * run before any insert, delete or fetch, because the database handle stays null until then.
 * close() closes the helper.
 */
package com.selbetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ReportDataBaseAdapter
{
	public static final String KEY_ID = "_id";
	public static final String REPID = "repid";
	public static final String TYPE = "reptype";
	public static final String HTTP = "mobnrhttp";
	public static final String NR = "neirong";
	public static final String UPTIME = "uptime";
	public static final String LFLAG = "lflag";
	private static final String TAG = "ReportDataBaseAdapter";
	

	private static final String DB_TABLE = "mobile_report";
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;

	public ReportDataBaseAdapter(Context context)
	{
		mContext = context;
	}

	public void open() throws SQLException
	{
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	public void close()
	{
		mDatabaseHelper.close();
	}

	public long insertData(int repid, String type, String http, String neirong,
			String uptime, int lflag)
	{
		ContentValues args = new ContentValues();
		args.put(REPID, repid);
		args.put(TYPE, type);
		args.put(HTTP, http);
		args.put(NR, neirong);
		args.put(UPTIME, uptime);
		args.put(LFLAG, lflag);
		// Returns the new row id, or -1 if the insert fails; KEY_ID is the null-column hint for an
		// empty row.
		return mSQLiteDatabase.insert(DB_TABLE, KEY_ID, args);
	}

	public boolean deleteData(int repid)
	{
		// The where clause is built from repid directly; true means at least one row was removed.
		return mSQLiteDatabase
				.delete(DB_TABLE, REPID + "=" + repid, null) > 0;
	}

	public Cursor fetchAllData()
	{
		// Leaves out repid and lflag, so readers of this cursor cannot get those columns.
		return mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_ID, TYPE, HTTP,
						NR, UPTIME }, null, null, null, null, null);
	}
	
	public Cursor fetchData(long id, String[] cols, String cur)
			throws SQLException
	{
		// cur is the raw where clause, so a null cur matches every row.
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, cols, cur, null,
				null, null, null, null);
		if (mCursor != null)
		{
			// Leaves the cursor on its first row so callers can read at once; on an empty result
			// moveToFirst returns false.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public boolean updateData(String id,int flag,String time)
	{
		return true;
	}
}
