/*
 * Open always returns null, so no database handle is ever produced here.
 */
package com.selbetra;

import android.database.sqlite.SQLiteDatabase;

public class WSqliteDB {
	private String DBNAME = "wcpic.db";
	
	public SQLiteDatabase Open() {
		return null;
	}
}
