/*
 * Reads and writes the msg_info and msg_user tables, with each row tagged by the username it
 * belongs to. Callers build it with a Context and call open() before anything else, since
 * mSQLiteDatabase stays null until then; they call close() when done. msg_user holds summary rows
 * with a sender, title, picture link and icount, while msg_info holds individual messages grouped
 * by pcid and sendbumen. Column-name constants sit at the end of the class.
 */
package com.selbetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MSGDBAdapter {
	private static final String TAG = "MSGDBAdapter";
	
	private static final String MSG_TABLE = "msg_info";  //自己的报文表
	private static final String MSG_USER_TABLE = "msg_user"; //自己报文表，出头的一行，头的信息
	
 	private Context mContext = null;
 	private SQLiteDatabase mSQLiteDatabase = null;
 	private DatabaseHelper mDatabaseHelper = null;
 	
 	  
 	//插入记录到数据库的新消息通知中心表
 	public long insertMsgUser(String title, String picHttp, String sendUser, 
 			String showName, String sendtime, String icount,String username){
 		ContentValues initialValues = new ContentValues();
		initialValues.put(TITLE,title);
		initialValues.put(PIC_HTTP, picHttp);
		initialValues.put(SDUSER, sendUser);
		initialValues.put(SHOW_NAME, showName);
		initialValues.put(STIME, sendtime);
		initialValues.put(ICOUNT, icount);
		initialValues.put(USER_NAME, username);
		// KEY_ID is the null-column hack for an all-null insert; insert returns the new row id, or
		// -1 on failure. icount arrives as a String, but the INT column has integer affinity, so
		// numeric text is stored as an integer.
		return mSQLiteDatabase.insert(MSG_USER_TABLE, KEY_ID, initialValues);
 	}
 	
 	
 	//删除指定用户的用户表记录
 	public boolean deleteAllUser(String username){
 			String wherestr = "username=?";
			String[] params = { username };
			return mSQLiteDatabase.delete(MSG_USER_TABLE, wherestr,
					params) > 0;
 	} 	
 	
 	
 	// 插入记录到新的消息中心表
 	public long insertData(String pcid, String msgid, String fstype, String title,
			String sendtime, String data,String senduser,String sendbumen,String titlepic,String titlemore,String username) {
		// Every new message starts with flag "0", which updateData later changes. Parameters are
		// positional, and sendtime and data come before senduser.
		ContentValues initialValues = new ContentValues();
		initialValues.put(PCID,pcid);
		initialValues.put(MSGID,msgid);
		initialValues.put(FSTYPE,fstype);
		initialValues.put(TITLE,title);
		initialValues.put(SDUSER,senduser);
		initialValues.put(STIME,sendtime);
		initialValues.put(DATA,data);
		initialValues.put(FLAG,"0");
		initialValues.put(TITLE_PIC,titlepic);
		initialValues.put(TITLE_MORE, titlemore);
		initialValues.put(SDBUMEN, sendbumen);
		
		initialValues.put(USER_NAME, username);
		return mSQLiteDatabase.insert(MSG_TABLE, KEY_ID, initialValues);
	}
 	
  	
 	// 删除指定记录
	public boolean deleteData(String rowId,String username) {
		    // Deletes every message with this pcid for the user, not a single row; returns true
		    // when at least one row was removed.
		    String wherestr = "pcid=? and username=?";
			String[] params = { rowId, username };
			return mSQLiteDatabase.delete(MSG_TABLE, wherestr,
					params) > 0;
	}
	
	public boolean deleteDataBySu(String senduser,String username) {
		  // The first argument is matched against the sendbumen column, not senduser.
		  String wherestr = "sendbumen=? and username=?";
			String[] params = { senduser, username };
			return mSQLiteDatabase.delete(MSG_TABLE, wherestr,
					params) > 0;
	}
	
	
	
	// 删除指定的消息通知表的记录
	public boolean deleteMsgUser( String rowId,String username) {
		// rowId is matched against the senduser column, removing that sender's summary rows for
		// this user.
		String wherestr = "senduser=? and username=?";
		String[] params = { rowId, username };
		return mSQLiteDatabase.delete(MSG_USER_TABLE, wherestr,
				params) > 0;
	}
	
		
	public Cursor fetchAllData(String[] selectionArgs) {
		   // selectionArgs must hold two values in order: sendbumen, then username. num counts
		   // this user's rows sharing the row's pcid, so three rows with pcid "7" each come back
		   // with num 3. Rows sort by sendtime as text, newest first.
		   String sql = "select a._id,a.pcid,a.msgid,a.fstype,a.title,a.senduser," +
		    		    "a.sendtime,a.data,a.flag,a.titlepic," +
		    		    "(select count(*) from msg_info where pcid=a.pcid and username=a.username) as num," +
		    		    "a.titlemore from msg_info a " +
		    		    " where a.sendbumen=?" +
		    		    " and a.username=?" +
		    		    " order by sendtime desc";
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);
	}
	 
	
 	// 返回消息用户表中指定用户的所有记录
 	public Cursor fetchAllMsgUser(String username) {
 		
 		String selection = "username=?";
 		String[] selectionArgs = {username};
 		
		return mSQLiteDatabase.query(MSG_USER_TABLE, new String[] { KEY_ID, TITLE,
				PIC_HTTP, SDUSER, SHOW_NAME, STIME,
				ICOUNT },selection,selectionArgs, null, null, 
				"sendtime DESC");
	}
	
 
	//更新记录
	public boolean updateData(String rowId, int flag) {
		ContentValues args = new ContentValues();
		args.put(FLAG, flag);
		// Matches msgid rather than _id and has no username filter, so the flag changes on
		// matching rows of every user.
		return mSQLiteDatabase.update(MSG_TABLE, args, MSGID + "= ?", new String[]{rowId} )>0 ;
	}
	
	public void updateMsgUser(String senduser,String username){
		// Resets icount to 0 for one sender's summary rows of one user; both values are bound as
		// arguments.
		String upstr = "update "+MSG_USER_TABLE+" set "+ICOUNT+"=0" +
				" where "+SDUSER+"=?"+
				" and "+USER_NAME+"=?";
		mSQLiteDatabase.execSQL(upstr, new Object[]{senduser, username});
	}
 	
	  
	public MSGDBAdapter(Context context) {
		this.mContext = context;
	}	 	
 	
	public void open() throws SQLException {
		// Each open() builds a new helper; close() needs a prior open(), since mDatabaseHelper is
		// null until then.
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
 	
	public void close() {
		mDatabaseHelper.close();
	}
	
	
	/**
	 * Public constants name columns for callers; TITLE, SDUSER and STIME are used for both tables.
	 */
	public static final String KEY_ID = "_id";
	public static final String MSGID = "msgid";  
	public static final String TITLE = "title";  
	public static final String SDUSER = "senduser";  
	public static final String STIME = "sendtime";  
	public static final String DATA = "data";  
	public static final String FLAG = "flag";
	private static final String USER_NAME = "username";
	private static final String PIC_HTTP = "pichttp";
	private static final String SHOW_NAME = "showname";
	private static final String ICOUNT = "icount";
	private static final String TITLE_PIC = "titlepic";
	private static final String TITLE_MORE = "titlemore";
	private static final String SDBUMEN = "sendbumen";
	private static final String PCID = "pcid";//产品id
	private static final String FSTYPE = "fstype";//分属类型
	
}
