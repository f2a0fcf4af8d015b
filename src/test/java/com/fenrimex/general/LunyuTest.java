/*
 * Tests LunyuActivity's video list: how it is built from the server together with the download
 * flags file, and what each row's buttons do while downloading, paused, downloaded and deleted.
 * The app's folder is emptied before and after each test, so every test starts without flags or
 * video files. open runs the list task in line and waits for every row to be laid out; the other
 * helpers then read a row's texts, its visible buttons and its progress bar. One test replaces the
 * server's handler for the first video to hold back each range, so a pause happens mid-download
 * and the resume can be checked.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbetra.FileOperate;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppServer;

/** 新解论语: the video list, download, pause/resume, open, online play and delete. */
@RunWith(RobolectricTestRunner.class)
public class LunyuTest {
	/**
	 * Path of the first video on the server; it is used to read its bytes and to replace its
	 * handler.
	 */
	static final String V1 = "/lunyu/ly01.mp4";
	/**
	 * The app's download folder; file names are appended to it directly.
	 */
	String dir;
	ListView lv;

	@Before
	@After
	public void clean() {
		// the app's folder, fixed when LunyuActivity was first loaded
		dir = ReflectionHelpers.getStaticField(LunyuActivity.class, "SD_PATH");
		File[] fs = new File(dir).listFiles();
		// Deletes the files directly inside the folder, such as the flags file and videos.
		for (int i = 0; fs != null && i < fs.length; i++) fs[i].delete();
	}

	/** Opens the screen as MainActivity's 新解论语 tile does; its list task runs in line. */
	LunyuActivity open() {
		// Runnable::run runs each AsyncTask on the calling thread, so the list is ready when setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LunyuActivity.class).putExtra("fstpagecode", "zhuye")
				.putExtra("sedpagecode", "lunyu").putExtra("appmsg", "{\"username\":\"A1001\"}").putExtra("pushmsgflag", 0);
		LunyuActivity a = Robolectric.buildActivity(LunyuActivity.class, i).setup().get();
		lv = a.findViewById(R.id.list_ly);
		// Waits until the list view has a child for every item, so row can use getChildAt.
		Device.waitFor(() -> lv.getChildCount() == lv.getCount());
		return a;
	}

	LinearLayout row(int i) {
		return (LinearLayout) lv.getChildAt(i);
	}

	String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/** The row's buttons shown: 下载 暂停 打开 删除 在线播放 as 1/0. */
	String shown(int i) {
		String s = "";
		for (int id : new int[] { R.id.btn_start, R.id.btn_pause, R.id.btn_open, R.id.btn_del, R.id.btn_OnlinePlay })
			s += row(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return s;
	}

	ProgressBar bar(int i) {
		// A progress bar is the row's sixth child only while downloading; at other times this
		// returns null.
		return row(i).getChildCount() > 5 ? (ProgressBar) row(i).getChildAt(5) : null;
	}

	String flags() throws Exception {
		// Parsed and written out again so the key order matches the expected text, which is built
		// the same way.
		return new JSONObject(new FileOperate(dir + "fdownloadmsg.txt").readFileSdcardFile()).toString();
	}

	void writeFlags(String json) throws Exception {
		new FileOperate(dir + "fdownloadmsg.txt").writeFileSdcardFile(json);
	}

	@Test
	public void listFirstOpening() throws Exception {
		Device.phone();
		LunyuActivity a = open();
		assertEquals(2, lv.getChildCount());
		assertEquals("新解论语：用今天的话讲论语，每集十分钟。", ((TextView) a.findViewById(R.id.txt_ly_info)).getText().toString());
		assertEquals("学而篇|大小：0.04MB|格式：mp4|ly01.mp4", text(0, R.id.lst_item_txt_neirong) + "|"
				+ text(0, R.id.lst_item_txt_size) + "|" + text(0, R.id.lst_item_txt_format) + "|" + text(0, R.id.lst_item_id));
		assertEquals("为政篇|大小：0.02MB", text(1, R.id.lst_item_txt_neirong) + "|" + text(1, R.id.lst_item_txt_size));
		assertEquals("10001", shown(0));
		// The first opening writes a flag of "0" for every listed video.
		assertEquals(new JSONObject("{\"ly01.mp4\":\"0\",\"ly02.mp4\":\"0\"}").toString(), flags());
	}

	@Test
	public void laterOpeningKeepsListedFlagsAddsNewDropsRest() throws Exception {
		Device.phone();
		writeFlags("{\"ly01.mp4\":\"1\",\"ly00.mp4\":\"1\"}");
		open();
		// Flags for listed videos are kept, unlisted ones such as ly00 are dropped, and new ones
		// are added as "0".
		assertEquals(new JSONObject("{\"ly01.mp4\":\"1\",\"ly02.mp4\":\"0\"}").toString(), flags());
		// A flag of "1" shows 打开 and 删除 instead of 下载 and 在线播放.
		assertEquals("00110", shown(0));
		assertEquals("10001", shown(1));
	}

	@Test
	public void offlineListStaysEmpty() {
		Device.phone();
		Device.offline();
		open();
		assertEquals(0, lv.getCount());
		assertFalse(new File(dir + "fdownloadmsg.txt").exists());
	}

	@Test
	public void downloadFillsBarThenMarksRow() throws Exception {
		Device.phone();
		open();
		row(0).findViewById(R.id.btn_start).performClick();
		assertEquals("01001", shown(0));
		// The bar's maximum is the file size in bytes.
		assertEquals(40003, bar(0).getMax());
		assertTrue(Device.waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast())));
		// On completion the bar is removed and the row's flag and buttons switch to downloaded.
		assertNull(bar(0));
		assertEquals("1", text(0, R.id.tvly_dflag));
		assertEquals("00110", shown(0));
		assertEquals("1", new JSONObject(flags()).getString("ly01.mp4"));
		assertArrayEquals(Device.server.file(V1), Files.readAllBytes(new File(dir + "ly01.mp4").toPath()));
	}

	@Test
	public void pauseStopsThreadsAndResumeGoesOnFromEachRange() throws Exception {
		Device.phone();
		// ly01.mp4 served in steps: 100 bytes of each range, the rest once the gate opens (the size request whole:
		// its connection is reused by a range thread)
		HttpServer http = (HttpServer) System.getProperties().get(AppServer.class.getName());
		CountDownLatch gate = new CountDownLatch(1);
		List<Integer> asked = new CopyOnWriteArrayList<>();
		byte[] f = Device.server.file(V1);
		http.createContext(V1, ex -> {
			String r = ex.getRequestHeaders().getFirst("Range");
			// A Range header reads bytes=from-to; substring(6) drops the bytes= prefix. Without it
			// the whole file is sent with status 200.
			String[] p = r == null ? new String[] { "0", "" + (f.length - 1) } : r.substring(6).split("-");
			int from = Integer.parseInt(p[0]), n = Integer.parseInt(p[1]) - from + 1;
			if (r != null) asked.add(n);
			ex.sendResponseHeaders(r == null ? 200 : 206, n);
			try (OutputStream o = ex.getResponseBody()) {
				// Range requests send 100 bytes and block on the gate before the rest; the request
				// without a range is sent whole.
				int first = r == null ? n : 100;
				o.write(f, from, first);
				o.flush();
				if (r != null) gate.await();
				o.write(f, from + first, n - first);
			} catch (InterruptedException e) {
			}
		});
		try {
			open();
			row(0).findViewById(R.id.btn_start).performClick();
			// Four range threads of 100 bytes each give a progress of 400.
			assertTrue(Device.waitFor(() -> bar(0).getProgress() == 400));
			row(0).findViewById(R.id.btn_pause).performClick();
			assertEquals("10001", shown(0));
			// Opens the gate so the paused threads' connections can finish sending and the threads
			// can end.
			gate.countDown();
			// Waits until no download thread is still alive.
			assertTrue(Device.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getName().endsWith("Downloader$MyThread"))));
			Device.waitFor(() -> true); // their last blocks' messages
			int done = bar(0).getProgress();
			assertTrue(done < f.length);
			// The first download asked for four ranges.
			assertEquals(4, asked.size());
			row(0).findViewById(R.id.btn_start).performClick();
			assertTrue(Device.waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(8, asked.size());
			// The four new ranges add up to exactly the bytes still missing, so each thread
			// resumes from where its range stopped.
			assertEquals(f.length - done, asked.subList(4, 8).stream().mapToInt(x -> x).sum());
			assertArrayEquals(f, Files.readAllBytes(new File(dir + "ly01.mp4").toPath()));
		} finally {
			// Releases any handler still waiting and restores the server's normal handler for the
			// video.
			gate.countDown();
			http.removeContext(V1);
		}
	}

	@Test
	public void openPlayOnlineAndDelete() throws Exception {
		Device.phone();
		writeFlags("{\"ly01.mp4\":\"1\",\"ly02.mp4\":\"0\"}");
		File local = new File(dir + "ly01.mp4");
		// A downloaded file plus a flag of "1" makes row 0 show 打开 and 删除.
		Files.write(local.toPath(), Device.server.file(V1));
		LunyuActivity a = open();
		row(0).findViewById(R.id.btn_open).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " file://" + local + " video/*", i.getAction() + " " + i.getData() + " " + i.getType());
		row(1).findViewById(R.id.btn_OnlinePlay).performClick();
		i = shadowOf(a).getNextStartedActivity();
		// Online play streams the second video straight from the server.
		assertEquals(Intent.ACTION_VIEW + " http://app.example:9100/lunyu/ly02.mp4 video/*", i.getAction() + " " + i.getData() + " " + i.getType());
		row(0).findViewById(R.id.btn_del).performClick();
		assertFalse(local.exists());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Lets the row update that the delete posted be handled before the flag and buttons are
		// read.
		Device.waitFor(() -> true);
		assertEquals("0", text(0, R.id.tvly_dflag));
		assertEquals("10001", shown(0));
		assertEquals("0", new JSONObject(flags()).getString("ly01.mp4"));
	}
}
