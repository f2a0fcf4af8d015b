/*
 * Tests the list of one sender's messages in MessageActivity. open() logs in through
 * MsgSendersTest.login and starts the screen for sender xzb with the login's appmsg and the shared
 * UUID. row(), text() and picWidth() then read adapter items and freshly built row views. With
 * icount 6 the messages come from the test server; with icount 0 only rows stored in MSGDBAdapter
 * show and the server sees no call for the uuid. Title pictures download after the list appears
 * and replace placeholders. The tests check storage, the read, fetched and deleted states reported
 * under the uuid, the row layout for each message type, taps and long presses, and that pictures
 * still reach the right rows after a batch is deleted mid-download.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetra.MSGDBAdapter;
import com.selbetra.MsgSimpleAdapter;
import com.selbetra.SysData;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Messages: a sender's messages (MessageActivity). */
@RunWith(RobolectricTestRunner.class)
public class MsgListTest {
	/**
	 * The UUID is shared with MsgSendersTest so the server's message states are kept under the
	 * same key.
	 */
	static final String UUID = MsgSendersTest.UUID;
	/**
	 * Pictures are saved under SysData.rootpath plus this relative path, which the file checks
	 * rebuild.
	 */
	static final String PIC = SysData.syspath + SysData.msg_title_pic;
	MessageActivity a;
	ListView list;

	@Before
	public void phone() throws Exception {
		Device.phone();
	}

	/** MessageActivity as a tap on the sender xzb (行政部) in MainActivity opens it. */
	void open(String icount) throws Exception {
		String appmsg = MsgSendersTest.login();
		a = Device.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("suser", "xzb").putExtra("showname", "行政部")
				.putExtra("icount", icount).putExtra("appmsg", appmsg).putExtra("pushmsgflag", 0).putExtra("uuid", UUID)
				.putExtra("userhead", "xzb.png"));
		list = a.findViewById(R.id.msg_list);
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> row(int i) {
		return (Map<String, Object>) list.getAdapter().getItem(i);
	}

	String text(int i, int id) {
		// A view built without a convertView holds only its type's layout, so a null result tells
		// which row layout was used.
		View v = list.getAdapter().getView(i, null, list).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	int picWidth(int i) {
		return ((Bitmap) row(i).get("titlepic")).getWidth();
	}

	/** Opens xzb's messages with 6 new ones and waits until they and their pictures are shown. */
	void loaded() throws Exception {
		open("6");
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 6
				&& IntStream.range(0, 6).allMatch(i -> picWidth(i) == 16))); // all downloaded (16 px, placeholders 48)
	}

	void tap(int i) {
		// The click is passed with a null view, the position and an id equal to the position.
		list.performItemClick(null, i, i);
	}

	AlertDialog longPress(int i) {
		// The long-click listener is called directly, and the dialog it shows is taken as the
		// latest alert.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newMessagesAreStoredReportedAndShownByType() throws Exception {
		loaded();
		MSGDBAdapter d = MsgSendersTest.db();
		// All six fetched messages must be stored for sender xzb and user A1001.
		assertEquals(6, d.fetchAllData(new String[] { "xzb", "A1001" }).getCount());
		d.close();
		// The text messages m06 and m01 are reported read once shown. The link message m02 stays
		// only fetched until it is tapped.
		assertTrue(Device.waitFor(() -> "read".equals(Device.server.msgState(UUID).get("m06"))
				&& "read".equals(Device.server.msgState(UUID).get("m01"))));
		assertEquals("fetched", Device.server.msgState(UUID).get("m02"));
		// newest first: m06 text, the batch pc03 (m03-m05), m02 single link, m01 text
		assertEquals("下周起地下车库B区车位重新分配，详情见公告栏。", text(0, R.id.msg_wb_data));
		assertEquals("新办公区启用", text(1, R.id.msg_double_zy));
		// The batch pc03 fills rows 1 to 3. Its middle row uses the tw4 layout and its last row
		// uses tw3.
		assertNotNull(text(2, R.id.msg_tw4_title));
		assertNotNull(text(3, R.id.msg_tw3_title));
		assertEquals("五月份办公用品领用通知", text(4, R.id.msg_single_title));
		assertEquals("周五全员大会", row(5).get("title"));
		assertNotNull(text(5, R.id.msg_wb_data));
		for (String f : new String[] { "t1.png", "t2.png", "t3.png", "t4.png", "xzb.png" })
			assertTrue(f, new File(SysData.rootpath + PIC + f).exists());
	}

	@Test
	public void storedMessagesShowWithoutCallAndPlaceholdersStayWithoutPicture() throws Exception {
		MSGDBAdapter d = MsgSendersTest.db();
		String none = "http://wx.mobileportal.example:9100/msg/none.png";
		// Both rows point at a picture the server lacks, so the placeholders must remain after the
		// download fails.
		d.insertData("pc01", "m01", "0", "周五全员大会", "2024-05-06", "开会", "行政部", "xzb", none, "", "A1001");
		d.insertData("pc02", "m02", "4", "通知@行政部", "2024-05-07", "http://x/p.html", "行政部", "xzb", none, "", "A1001");
		d.close();
		open("0");
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 2));
		assertTrue(Device.server.msgState(UUID).isEmpty());
		// The title stored as "通知@行政部" must show only the part before the @.
		assertEquals("通知", text(0, R.id.msg_single_title));
		Bitmap link = BitmapFactory.decodeResource(a.getResources(), R.drawable.un_link_pic);
		Bitmap head = BitmapFactory.decodeResource(a.getResources(), R.drawable.default_userhead);
		// A link row falls back to un_link_pic and a text row to default_userhead.
		assertTrue(link.sameAs((Bitmap) row(0).get("titlepic")) && head.sameAs((Bitmap) row(1).get("titlepic")));
	}

	@Test
	public void linkTapReportsReadAndOpensPageDoubleTapOpensText() throws Exception {
		loaded();
		// Row 4 is the link m02. Tapping it must open MsgWebActivity on its page and report it
		// read.
		tap(4);
		Intent i = Device.nextStarted(a);
		assertEquals(MsgWebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://wx.mobileportal.example:9100/msg/page1.html", i.getStringExtra("data"));
		assertTrue(Device.waitFor(() -> "read".equals(Device.server.msgState(UUID).get("m02"))));
		// Taps on row 0 and then row 5 open nothing. The tap on another row keeps the first tap on
		// row 5 from completing a double tap, and a second tap on row 5 opens BigTextActivity.
		tap(0);
		tap(5);
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(5);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(BigTextActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("周五下午三点在三楼会议室召开全员大会，请准时参加。 行政部", i.getStringExtra("data") + " " + i.getStringExtra("showname"));
	}

	@Test
	public void longPressDeletesBatchOrCopiesText() throws Exception {
		loaded();
		// Row 2 heads batch pc03. Its dialog offers no copy button, and confirming it removes all
		// three rows of the batch.
		AlertDialog dlg = longPress(2);
		assertEquals("删除该消息?", shadowOf(dlg).getMessage());
		assertEquals(View.GONE, dlg.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals(List.of("m06", "m02", "m01"), List.of(row(0).get("msgid"), row(1).get("msgid"), row(2).get("msgid")));
		MSGDBAdapter d = MsgSendersTest.db();
		assertEquals(3, d.fetchAllData(new String[] { "xzb", "A1001" }).getCount());
		d.close();
		// Every message of the deleted batch is reported, from m03 through m05.
		assertTrue(Device.waitFor(() -> "deleted".equals(Device.server.msgState(UUID).get("m03"))
				&& "deleted".equals(Device.server.msgState(UUID).get("m05"))));
		// A text row's dialog offers copying through its neutral button.
		AlertDialog copy = longPress(0);
		assertEquals("操作", shadowOf(copy).getMessage());
		copy.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Device.waitFor(() -> !copy.isShowing());
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("下周起地下车库B区车位重新分配，详情见公告栏。", cm.getText().toString());
	}

	@Test
	public void picturesReachTheirRowsAfterABatchIsDeletedDuringDownload() throws Exception {
		// PausedExecutorService holds AsyncTask work until runAll, so the list load and the
		// picture downloads can run as separate steps with the deletion between them.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		open("6");
		tasks.runAll(); // the list
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 6));
		longPress(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // pc03 goes, m06 m02 m01 stay
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 3));
		tasks.runAll(); // the pictures
		// After the deletion m02 and m01 sit at rows 1 and 2. Row 1 must hold t1.png, so each
		// picture follows its message and not the old row position.
		assertTrue(Device.waitFor(() -> picWidth(1) == 16 && picWidth(2) == 16));
		assertTrue(BitmapFactory.decodeFile(SysData.rootpath + PIC + "t1.png").sameAs((Bitmap) row(1).get("titlepic")));
	}

	@Test
	public void pictureAfterOneWithoutAddressIsDownloaded() throws Exception {
		MSGDBAdapter d = MsgSendersTest.db();
		// The first message has an empty picture address, and the download of the next message's
		// picture must still happen.
		d.insertData("pc01", "m01", "0", "周五全员大会", "2024-05-07", "开会", "行政部", "xzb", "", "", "A1001");
		d.insertData("pc02", "m02", "4", "通知@行政部", "2024-05-06", "http://x/p.html", "行政部", "xzb",
				"http://wx.mobileportal.example:9100/msg/t1.png", "", "A1001");
		d.close();
		open("0");
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 2 && picWidth(1) == 16));
	}

	@Test
	public void batchOfFourShowsEachRow() throws Exception {
		MSGDBAdapter d = MsgSendersTest.db();
		for (String id : new String[] { "m1", "m2", "m3", "m4" })
			d.insertData("pc09", id, "1", "标题" + id, "2024-05-06", "http://x/p.html", "行政部", "xzb", "", "", "A1001");
		d.close();
		open("0");
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 4));
		assertNotNull(text(0, R.id.msg_tw2_time));
		assertNotNull(text(1, R.id.msg_tw4_title));
		assertNotNull(text(2, R.id.msg_tw4_title));
		assertNotNull(text(3, R.id.msg_tw3_title));
	}

	@Test
	public void textRowWithoutNumIsShown() {
		// The row map has no num entry, and the text row must still render its data.
		MsgSimpleAdapter ad = new MsgSimpleAdapter(RuntimeEnvironment.getApplication(), List.of(Map.of("fstype", "0",
				"senduser", "行政部", "sendtime", "2024-05-06", "data", "开会")), 0, null, null, new int[] { 480, 800 });
		assertEquals("开会", ((TextView) ad.getView(0, null, null).findViewById(R.id.msg_wb_data)).getText().toString());
	}
}
