/*
 * Checks the sender list on MainActivity's 消息 tab under Robolectric, against the app's local
 * message database and the test server behind Device. Each test builds the activity with main().
 * It then waits with shown(n) until both the activity's data list and its SwipeListView hold n
 * rows, and only then reads rows through text, headWidth and bold. stored() reads back what was
 * persisted per user, so the assertions can compare what is shown with what is stored. hold()
 * blocks AsyncTask's serial executor, so a test can change tabs while a queued task is still
 * waiting.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.MSGDBAdapter;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages: the senders on MainActivity's 消息 tab. */
@RunWith(RobolectricTestRunner.class)
public class MsgSendersTest {
	/**
	 * Device id given to signedIn; it is expected back as MessageActivity's "uuid" extra and is
	 * the key of the server's message state.
	 */
	static final String UUID = "u5msg";
	/**
	 * Folder for sender pictures under SysData.rootpath; the tests look there for <senduser>.png.
	 */
	static final String HEAD = SysData.syspath + SysData.user_head_path;
	MainActivity m;

	@Before
	public void phone() {
		Device.phone();
	}

	/** MainActivity as LoginActivity opens it for A1001 (message file written); 消息 tapped, or shown by a push (1). */
	static MainActivity main(int push) throws Exception {
		// With push 0 the test taps navigation item 3 itself; with push 1 no tap is made, so the
		// list must appear through the push path alone.
		MainActivity m = Device.main(login(), "0", "", push);
		if (push == 0) m.gv_navigation.performItemClick(null, 3, 3);
		return m;
	}

	/** What LoginActivity leaves for A1001: the user name and the app's message file (its folder). */
	static String login() throws Exception {
		return Device.signedIn("A1001", UUID);
	}

	static MSGDBAdapter db() {
		// Returned already open; every caller closes it when done.
		MSGDBAdapter d = new MSGDBAdapter(RuntimeEnvironment.getApplication());
		d.open();
		return d;
	}

	/** senduser:icount of the stored senders of user. */
	static List<String> stored(String user) {
		MSGDBAdapter d = db();
		List<String> r = new ArrayList<>();
		// Column 3 is insertMsgUser's third argument (senduser) and column 6 its sixth (icount),
		// so the row stored for A1002 in the first test reads back as "oth:1"; the assertions also
		// depend on the order fetchAllMsgUser returns.
		for (Cursor c = d.fetchAllMsgUser(user); c.moveToNext();) r.add(c.getString(3) + ":" + c.getString(6));
		d.close();
		return r;
	}

	/**
	 * The category is the app package, so sendBroadcast reaches the app's receivers for this
	 * action; oneReceiverAfterLeavingAndComingBack counts them.
	 */
	static final Intent PUSH = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.fenrimex.general");

	/** Holds the AsyncTasks queued after it until the latch is counted down (10 s at most). */
	static CountDownLatch hold() {
		CountDownLatch l = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocking task delays every AsyncTask
		// queued after it until countDown or the 10 s timeout.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				l.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		return l;
	}

	void shown(int n) {
		// Both counts must match: the data can already hold n senders before the list view has
		// laid out n child rows.
		assertTrue(Device.waitFor(() -> m.data.size() == n && m.swipelistview.getChildCount() == n));
	}

	String text(int row, int id) {
		TextView t = m.swipelistview.getChildAt(row).findViewById(id);
		// A hidden TextView gives null, so null in the assertions means no unread badge is shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	int headWidth(int row) {
		ImageView v = m.swipelistview.getChildAt(row).findViewById(R.id.head);
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	boolean bold(int row) {
		// The title is bold only for senders with unread messages: row 0 with count 6 is bold,
		// while rows whose badge is hidden are not.
		return ((TextView) m.swipelistview.getChildAt(row).findViewById(R.id.msguser_row_title)).getTypeface().getStyle() == Typeface.BOLD;
	}

	@Test
	public void sendersFromServerReplaceStoredOnes() throws Exception {
		// A1001's old row and A1002's oth row are stored before the server list loads.
		MSGDBAdapter d = db();
		d.insertMsgUser("旧", "", "old", "旧", "2024-01-01", "3", "A1001");
		d.insertMsgUser("他人", "", "oth", "他人", "2024-01-01", "1", "A1002");
		d.close();
		m = main(0);
		shown(2);
		assertEquals("行政部 停车位调整 2024-05-09 08:30:00 6", text(0, R.id.msguser_row_showname) + " "
				+ text(0, R.id.msguser_row_title) + " " + text(0, R.id.msguser_row_time) + " " + text(0, R.id.unread_num));
		assertEquals("人力资源部 年度培训 1", text(1, R.id.msguser_row_showname) + " " + text(1, R.id.msguser_row_title) + " "
				+ text(1, R.id.unread_num));
		assertTrue(bold(0));
		// Only A1001's rows are replaced: "old" is gone, while A1002's "oth:1" is still there.
		assertEquals(List.of("xzb:6", "rlb:1"), stored("A1001"));
		assertEquals(List.of("oth:1"), stored("A1002"));
		// no head cached: default_userhead (48 px) until the sender's 16 px picture is in head/
		assertTrue(Device.waitFor(() -> headWidth(0) == 16 && headWidth(1) == 16));
		assertTrue(new File(SysData.rootpath + HEAD + "xzb.png").exists());
	}

	@Test
	public void offlineSendersComeFromMsgUser() throws Exception {
		MSGDBAdapter d = db();
		d.insertMsgUser("年度培训", "http://wx.service.example:9100/userpic/rlb.png", "rlb", "人力资源部", "2024-05-05", "0", "A1001");
		// xzb is inserted second but shown first, so the list order does not follow insertion.
		d.insertMsgUser("停车位调整", "http://wx.service.example:9100/userpic/xzb.png", "xzb", "行政部", "2024-05-09", "2", "A1001");
		d.close();
		new File(SysData.rootpath + HEAD).mkdirs();
		// Only rlb's picture is cached, and nothing can be downloaded offline, so row 1 shows 16
		// px and row 0 keeps the 48 px default.
		Files.write(new File(SysData.rootpath + HEAD + "rlb.png").toPath(), Device.server.file("/userpic/rlb.png"));
		Device.offline();
		m = main(0);
		shown(2);
		// An icount of "0" shows no badge (null), while "2" shows the badge.
		assertEquals("行政部 2 人力资源部 null", text(0, R.id.msguser_row_showname) + " " + text(0, R.id.unread_num) + " "
				+ text(1, R.id.msguser_row_showname) + " " + text(1, R.id.unread_num));
		assertFalse(bold(1));
		assertEquals(48, headWidth(0));
		assertEquals(16, headWidth(1));
	}

	@Test
	public void tapOpensSenderAndClearsItsCount() throws Exception {
		m = main(1);
		shown(2);
		// The click reaches onClickFrontView(0) through the listener that SwipeListView.recycle
		// set on the row's front view.
		m.swipelistview.getChildAt(0).findViewById(R.id.front).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
		// icount is still 6 in the extras; the count is cleared only after MessageActivity is
		// started.
		assertEquals("xzb 行政部 6 " + UUID + " xzb.png", i.getStringExtra("suser") + " " + i.getStringExtra("showname") + " "
				+ i.getStringExtra("icount") + " " + i.getStringExtra("uuid") + " " + i.getStringExtra("userhead"));
		assertTrue(Device.waitFor(() -> text(0, R.id.unread_num) == null));
		// Only the tapped sender is zeroed: xzb drops to 0 while rlb keeps 1.
		assertEquals(List.of("xzb:0", "rlb:1"), stored("A1001"));
	}

	@Test
	public void swipeLeftDeletesSender() throws Exception {
		MSGDBAdapter d = db();
		// One message each under xzb and rlb for A1001, so the test can check that only the swiped
		// sender's messages go.
		d.insertData("pc01", "m01", "0", "t", "2024-05-06", "x", "行政部", "xzb", "", "", "A1001");
		d.insertData("pc05", "m07", "0", "t", "2024-05-05", "y", "人力资源部", "rlb", "", "", "A1001");
		d.close();
		m = main(0);
		shown(2);
		View row = m.swipelistview.getChildAt(0);
		// The events are dispatched at the middle of row 0, so pointToPosition picks that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN at x 300, then MOVE to 20: 280 px to the left passes the touch slop and starts the
		// swipe. UP at 10 gives dx −290, which dismisses only if it exceeds half the list's width.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_UP, 10 } })
			m.swipelistview.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
		shown(1);
		assertEquals("人力资源部", text(0, R.id.msguser_row_showname));
		assertEquals(List.of("rlb:1"), stored("A1001"));
		d = db();
		// Deleting the sender also removes its messages from the local table, and rlb's message
		// stays.
		assertEquals(0, d.fetchAllData(new String[] { "xzb", "A1001" }).getCount());
		assertEquals(1, d.fetchAllData(new String[] { "rlb", "A1001" }).getCount());
		d.close();
		// Every entry the server keeps for UUID, six in all, must be marked "deleted".
		assertTrue(Device.waitFor(() -> Device.server.msgState(UUID).size() == 6
				&& Device.server.msgState(UUID).values().stream().allMatch("deleted"::equals)));
	}

	@Test
	public void pushReloadsSenders() throws Exception {
		m = main(0);
		shown(2);
		// meanwhile rlb's message is fetched on this device: the server counts it no more
		new MobileWebService().getWebService("{\"mtdName\":\"GetMsg\",\"mtdAvg\":{\"getmsgtype\":\"getmsglist\",\"uuid\":\"" + UUID
				+ "\",\"senduser\":\"rlb\",\"username\":\"A1001\"}}");
		m.sendBroadcast(PUSH);
		assertTrue(Device.waitFor(() -> m.swipelistview.getChildCount() == 2 && text(1, R.id.unread_num) == null));
		assertFalse(bold(1));
		// Only rlb's stored count changes, to 0; xzb keeps 6.
		assertEquals(List.of("xzb:6", "rlb:0"), stored("A1001"));
	}

	@Test
	public void headsOfTheListStillDownloadWhenTheTabIsLeft() throws Exception {
		m = main(0);
		// hold() is called before shown(2), so the head task queued when the list appears waits
		// behind it and runs only after the tab has changed.
		CountDownLatch l = hold(); // the head task, queued once the list is shown, waits
		shown(2);
		m.gv_navigation.performItemClick(null, 0, 0); // 主页
		l.countDown();
		assertTrue(Device.waitFor(() -> new File(SysData.rootpath + HEAD + "rlb.png").exists()));
	}

	@Test
	public void pushAnsweredAfterTheTabIsLeft() throws Exception {
		m = main(0);
		shown(2);
		CountDownLatch l = hold();
		m.sendBroadcast(PUSH);
		// Idling the main looper lets the receiver run and queue its task behind the held one
		// before the tab is changed.
		shadowOf(Looper.getMainLooper()).idle(); // the receiver queues its task
		m.gv_navigation.performItemClick(null, 0, 0); // 主页
		l.countDown();
		// The task released after leaving the tab must still complete, with tv_huanying coming to
		// start with the user's name.
		assertTrue(Device.waitFor(() -> m.tv_huanying.getText().toString().startsWith("王明")));
	}

	@Test
	public void oneReceiverAfterLeavingAndComingBack() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainActivity.class).putExtra("appmsg", login()).putExtra("pagelevel", "0").putExtra("pushmsgflag", 0)).setup();
		// A full leave-and-return cycle must leave exactly one receiver for PUSH, so resuming must
		// not register a second one.
		c.pause().stop().restart().resume();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(PUSH).size());
	}
}
