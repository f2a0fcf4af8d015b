/*
 * Exercises the library's two SQLite adapters on Robolectric's database: the message table and the
 * report table. Each test opens its adapter, inserts rows, queries, updates or deletes them, and
 * closes it.
 */
package com.selbetra;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryDbTest {
	// 1: mobile_msg
	@Test
	public void messages() {
		MSGDataBaseAdapter db = new MSGDataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		assertTrue(db.insertData("m1", 0, "旧", "A1001", "2024-03-05 08:00:00", "一") > 0);
		assertTrue(db.insertData("m2", 0, "新", "A1001", "2024-03-06 08:00:00", "二") > 0);
		try (Cursor all = db.fetchAllData()) {
			all.moveToFirst();
			assertEquals(2, all.getCount());
			// m2, the later of the two rows, comes first, so fetchAllData does not return rows in
			// insertion order.
			assertEquals("m2", all.getString(all.getColumnIndex(MSGDataBaseAdapter.MSGID)));
		}
		// Selecting only the SDUSER column gives one row for the two stored messages.
		assertEquals(1, count(db.fetchData(new String[] { MSGDataBaseAdapter.SDUSER }, null)));
		// updateData(id, flag) returns true only when a row matched; the one-argument form leaves
		// m2's flag at 1, as checked below.
		assertTrue(db.updateData("m1", 2));
		assertFalse(db.updateData("m9", 2));
		db.updateData("m2");
		assertEquals(2, flag(db, "m1"));
		assertEquals(1, flag(db, "m2"));
		assertTrue(db.deleteData("m1"));
		assertFalse(db.deleteData("m1"));
		assertEquals(1, count(db.fetchAllData()));
		db.close();
	}

	private static int flag(MSGDataBaseAdapter db, String msgid) {
		// Column 0 is read straight away, so this relies on fetchData returning a cursor already
		// on its first row.
		try (Cursor c = db.fetchData(new String[] { MSGDataBaseAdapter.FLAG }, "msgid='" + msgid + "'")) {
			return c.getInt(0);
		}
	}

	private static int count(Cursor c) {
		// Closes the cursor passed in, whatever count it returns.
		try (c) {
			return c.getCount();
		}
	}

	// 2: mobile_report
	@Test
	public void reports() {
		ReportDataBaseAdapter db = new ReportDataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		assertTrue(db.insertData(7, "日报", "http://app.example/7", "甲", "2024-03-05", 0) > 0);
		assertTrue(db.insertData(8, "月报", "http://app.example/8", "乙", "2024-03-06", 0) > 0);
		try (Cursor all = db.fetchAllData(); Cursor c = db.fetchData(0, new String[] { "mobnrhttp" }, "repid=8")) {
			assertEquals(2, all.getCount());
			// fetchAllData returns only these five columns; repid, which the selections use, is
			// not among them.
			assertArrayEquals(new String[] { "_id", "reptype", "mobnrhttp", "neirong", "uptime" }, all.getColumnNames());
			assertEquals("http://app.example/8", c.getString(0));
		}
		// Deleting reports true once; a second delete of the same repid finds nothing and returns
		// false.
		assertTrue(db.deleteData(7));
		assertFalse(db.deleteData(7));
		assertEquals(0, count(db.fetchData(0, new String[] { "repid" }, "repid=7")));
		db.close();
	}
}
