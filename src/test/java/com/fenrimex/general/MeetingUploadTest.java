/*
 * Tests the upload path that starts from the meeting page. setUp copies three pictures into DCIM
 * and registers Pics under the MediaStore authority, so the system picker lists those files.
 * meetingPage() opens WebJSZlkActivity with the tile's extras, and go() plays the WebViewClient's
 * part when a link is followed. pick() drives ChooseMultiImages through the picker and hands the
 * result back. The tests check four things. The upload button shows only on a meeting.php address
 * with a non-empty hyid. Picked files reach the server under hyid 77 and the temp picture folder
 * is removed. The returned result reloads the page. An empty hyid uploads nothing.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetra.SysData;
import com.selbetra.WebBasem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Meetings: the meeting page's upload button, the picker and the photo upload. */
@RunWith(RobolectricTestRunner.class)
public class MeetingUploadTest {
	/**
	 * The list is static so the Pics provider, which Robolectric instantiates, can read it. It is
	 * cleared in setUp so pictures from one test never show up in another.
	 */
	static final List<String> pics = new ArrayList<>();
	/**
	 * Built the same way the tile builds srchttp, so equality checks against the extras and loaded
	 * addresses hold.
	 */
	static final String HTTP = SysData.ZLKURL[7] + "?avgstr=" + WebBasem.getWebbase_encode("sid1=A1001&device=ad");
	static final String MEETING = SysData.DOMAIN + "/mobile/zlk/meeting.php?a=1&hyid=77";
	private Application app;

	/** The phone's MediaStore: the pictures written in setUp. */
	public static class Pics extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Each row holds one value, and MatrixCursor rejects a row whose length differs from the
		 * projection. Queries must therefore ask for a single column, which receives the file
		 * path.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (String f : pics) c.addRow(new Object[] { f });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		app = Device.phone();
		SysData.userName = "A1001";
		// The query reads pics on each call, so registering the provider before the list is filled
		// is fine.
		Robolectric.buildContentProvider(Pics.class).create(MediaStore.AUTHORITY);
		pics.clear();
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		for (String n : new String[] { "n1.png", "n2.png", "n3.png" }) {
			// Files.copy fails when the target already exists, so each test needs a DCIM folder
			// without these names.
			Files.copy(Paths.get("stubs/server/files/news", n), new File(dcim, n).toPath());
			pics.add(new File(dcim, n).getPath());
		}
	}

	/** WebJSZlkActivity as MainActivity's 产说会 tile opens it. */
	private WebJSZlkActivity meetingPage() {
		return Device.open(new Intent(app, WebJSZlkActivity.class).putExtra("pagelevel", "1")
				.putExtra("fstpagecode", "ziliao").putExtra("srcname", "产说会").putExtra("srchttp", HTTP)
				.putExtra("appmsg", "").putExtra("pushmsgflag", 0));
	}

	/** The host's part: a link in the page is followed and the page starts loading. */
	private static WebView go(Activity page, String url) {
		WebView wv = page.findViewById(R.id.webJSzlknr);
		// Both callbacks run in the order the engine would use. The button state asserted
		// afterwards is whatever the page has after these two calls.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
		return wv;
	}

	/** Taps 选择图片, ticks the listed pictures at rows in the picker, taps OK and hands its result back. */
	private String[] pick(ChooseMultiImages choose, int... rows) {
		choose.findViewById(R.id.btnGalleryPickMul).performClick();
		Intent i = shadowOf(choose).getNextStartedActivityForResult().intent;
		// The picker is started by an implicit intent, so the package manager resolves it to a
		// class, which is then opened explicitly.
		Activity picker = Device.open(new Intent(i).setClassName(app,
				app.getPackageManager().resolveActivity(i, 0).activityInfo.name));
		// The picker's views are found by position: child 0 of its root is the OK control and
		// child 1 is the list. A change in layout order breaks this.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(1);
		assertEquals(pics.size(), list.getCount());
		// Rows are ticked in the order given, and the result paths must come back in that same
		// order.
		for (int r : rows) shadowOf(list).performItemClick(r);
		root.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		String[] got = data.getStringArrayExtra("all_path");
		assertEquals(rows.length, got.length);
		for (int k = 0; k < rows.length; k++) assertEquals(pics.get(rows[k]), got[k]);
		// The result is delivered to ChooseMultiImages against its original request intent, as the
		// framework would.
		shadowOf(choose).receiveResult(i, Activity.RESULT_OK, data);
		return got;
	}

	@Test
	public void meetingPageOffersUploadForItsMeeting() {
		WebJSZlkActivity page = meetingPage();
		TextView btn = page.findViewById(R.id.btnmeeting);
		// A list.php address must hide the button.
		go(page, SysData.DOMAIN + "/mobile/zlk/list.php?oldhyid=5");
		assertEquals(View.GONE, btn.getVisibility());
		go(page, MEETING);
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertEquals("上传照片", btn.getText().toString());
		btn.performClick();
		Intent i = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ChooseMultiImages.class.getName(), i.getComponent().getClassName());
		assertEquals("77", i.getStringExtra("hyid"));
		assertEquals("产说会", i.getStringExtra("srcname"));
		assertEquals(HTTP, i.getStringExtra("srchttp"));
		// Going back to the listing address hides the button again.
		go(page, HTTP);
		assertEquals(View.GONE, btn.getVisibility());
		go(page, MEETING);
		// Moving from a valid meeting address to one with an empty hyid must hide the button
		// rather than keep the earlier state.
		go(page, SysData.DOMAIN + "/mobile/zlk/meeting.php?a=1&hyid=");
		assertEquals(View.GONE, btn.getVisibility());
	}

	@Test
	public void pickedPicturesUploadUnderTheMeeting() throws Exception {
		WebJSZlkActivity page = meetingPage();
		WebView wv = go(page, MEETING);
		page.findViewById(R.id.btnmeeting).performClick();
		Intent toChoose = shadowOf(page).getNextStartedActivityForResult().intent;
		ChooseMultiImages choose = Device.open(toChoose);
		// A file is placed in the temp picture folder so the later check shows the upload removes
		// the whole folder.
		File temp = new File(SysData.rootpath + SysData.syspath + SysData.temp_pic_path);
		temp.mkdirs();
		new File(temp, "p.jpg").createNewFile();
		String[] paths = pick(choose, 0, 2);
		assertEquals(2, ((GridView) choose.findViewById(R.id.gridGallery)).getAdapter().getCount());
		View up = choose.findViewById(R.id.btnPicUpLoad);
		assertEquals(View.VISIBLE, up.getVisibility());
		up.performClick();
		// The upload runs in the background, so the test polls until the screen finishes.
		assertTrue(Device.waitFor(choose::isFinishing));
		assertEquals("照片上传成功", ShadowToast.getTextOfLatestToast());
		assertFalse(temp.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals("chooseMultiImages", back.getStringExtra("rs"));
		List<byte[]> got = Device.server.uploads("77");
		assertEquals(2, got.size());
		// The server keeps uploads per hyid, and their bytes must match the picked files in pick
		// order.
		for (int k = 0; k < 2; k++) assertArrayEquals(Files.readAllBytes(Paths.get(paths[k])), got.get(k));
		shadowOf(page).receiveResult(toChoose, Activity.RESULT_OK, back);
		// Handing ChooseMultiImages' result to the page must reload the tile's address.
		assertEquals(HTTP, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void emptyHyidUploadDoesNothing() {
		ChooseMultiImages choose = Device.open(new Intent(app, ChooseMultiImages.class).putExtra("hyid", "")
				.putExtra("srcname", "产说会").putExtra("srchttp", HTTP));
		pick(choose, 1);
		// Old log lines are cleared so that only lines from this click count. A missing "pic size"
		// line under tag jmj shows the upload never began.
		ShadowLog.clear();
		choose.findViewById(R.id.btnPicUpLoad).performClick();
		assertTrue(ShadowLog.getLogsForTag("jmj").stream().noneMatch(l -> l.msg.startsWith("pic size")));
		assertFalse(choose.isFinishing());
	}
}
