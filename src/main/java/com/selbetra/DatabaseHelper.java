/*
 * Defines the SQLite schema of ywcpic.db: four tables, all created in onCreate when the database
 * is first opened. MSGDataBaseAdapter uses mobile_msg, and MSGDBAdapter uses msg_user and
 * msg_info; each builds this helper through its package-private constructor.
 */
package com.selbetra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	 
	private static final String DB_CREATE_MSG = 
	    	"CREATE TABLE mobile_msg (_id INTEGER PRIMARY KEY,msgid TEXT,lflag INTEGER,"
	    	+"title TEXT,senduser TEXT,sendtime TEXT,neirong TEXT)";
	   	 
	private static final String DB_CREATE_REPORT = 
	    	"CREATE TABLE mobile_report (_id INTEGER PRIMARY KEY,repid INTEGER,lflag INTEGER,"
	    	+"reptype TEXT,mobnrhttp TEXT,uptime TEXT,neirong TEXT)";
	//新的报文通知中心
	private static final String DB_CREATE_MSG_USER = 
	    	"CREATE TABLE msg_user (_id INTEGER PRIMARY KEY,username TEXT,"
	    	+"title TEXT,pichttp TEXT,senduser TEXT,showname TEXT,sendtime TEXT,icount INT)";
	
	   //新的报文通知中心
	private static final String DB_CREATE_MSG_INFO = 
	    	"CREATE TABLE msg_info (_id INTEGER PRIMARY KEY,username TEXT,pcid TEXT,msgid TEXT,fstype TEXT,"
	    	+"title TEXT,senduser TEXT,sendbumen TEXT,sendtime TEXT,data TEXT,flag TEXT,titlepic Text,titlemore TEXT)";

	//数据库名字
    private static final String DB_NAME = "ywcpic.db";
    //数据库版本
    private static final int DB_VERSION = 3;
    
    //DatabaseHelper传递上下文实例给父类，使用父构造方法
    DatabaseHelper(Context context) {
        // Passing DB_VERSION means that raising it runs onUpgrade on the next open of a database
        // made with a lower value.
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) {
    	  db.execSQL(DB_CREATE_MSG);
    	  db.execSQL(DB_CREATE_REPORT);
    	  db.execSQL(DB_CREATE_MSG_USER);
    	  db.execSQL(DB_CREATE_MSG_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops all four tables and rebuilds them empty, so every stored row is lost
		// whatever oldVersion is.
		db.execSQL("DROP TABLE IF EXISTS mobile_msg");
		db.execSQL("DROP TABLE IF EXISTS mobile_report");
		db.execSQL("DROP TABLE IF EXISTS msg_user");
		db.execSQL("DROP TABLE IF EXISTS msg_info");		
        onCreate(db);
	}

}
