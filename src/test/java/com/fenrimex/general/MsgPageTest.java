/*
 * Tests a message's web page and the screens it leads to. open() starts MsgWebActivity on a page
 * under MSG and checks that it loaded. finish() plays the engine's start and finish callbacks.
 * hit() sets the shadow's hit-test result, sends one tap and returns whatever activity was
 * started. Picture taps must open MsgImageShow with the page's small and full picture addresses
 * and the tapped index. MsgImageShow saves the shown picture from the image loader's disk cache,
 * and the text screens put their data into WebViews.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbetra.SysData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Messages: a message's page, its pictures and the text screens. */
@RunWith(RobolectricTestRunner.class)
public class MsgPageTest {
	static final String MSG = "http://wx.mobileportal.example:9100/msg/";
	MsgWebActivity page;
	WebView wv;

	@Before
	public void phone() throws Exception {
		Device.phone();
		MsgSendersTest.login();
	}

	/** MsgWebActivity as a tap on a link message opens it; the engine starts and finishes the page. */
	void open(String html) {
		page = Device.open(new Intent(RuntimeEnvironment.getApplication(), MsgWebActivity.class).putExtra("title", "t")
				.putExtra("data", MSG + html));
		wv = page.findViewById(R.id.msg_web);
		// The page address is the data extra, loaded unchanged.
		assertEquals(MSG + html, shadowOf(wv).getLastLoadedUrl());
	}

	void finish() {
		WebViewClient c = shadowOf(wv).getWebViewClient();
		// The page's pictures are taken only after these callbacks; before them a picture hit
		// opens nothing.
		c.onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
		c.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
	}

	/** A finger's tap on the page where the engine's hit test finds a node of type on src. */
	Intent hit(int type, String src) {
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(type, src));
		// Both events share downtime t. The up event comes 80 ms later and moves only 2 by 1
		// pixels, so it reads as a tap rather than a scroll.
		long t = SystemClock.uptimeMillis();
		wv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 52, 51, 0));
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void pictureTapOpensPicturesOfThePage() {
		picturesOf("page1.html");
	}

	@Test
	public void picturesAndLinksOnOneLineStayApart() {
		picturesOf("page4.html");
	}

	void picturesOf(String html) {
		open(html);
		finish();
		Intent[] i = new Intent[1];
		// Each attempt taps again, and polling continues until the page's picture list is ready
		// and a tap starts an activity.
		assertTrue(Device.waitFor(() -> (i[0] = hit(HitTestResult.IMAGE_TYPE, MSG + "p2s.png")) != null));
		assertEquals(MsgImageShow.class.getName(), i[0].getComponent().getClassName());
		// p2s.png is the second small picture, so currentId is 1 and the full addresses follow in
		// the same order.
		assertArrayEquals(new String[] { MSG + "p1s.png", MSG + "p2s.png" }, i[0].getStringArrayExtra("imgssrc"));
		assertArrayEquals(new String[] { MSG + "p1.png", MSG + "p2.png" }, i[0].getStringArrayExtra("imgysrc"));
		assertEquals(1, i[0].getIntExtra("currentId", -1));
	}

	@Test
	public void loadingPlaceholderIsNoPictureAndOnlyPictureHitsOpen() {
		open("page2.html");
		// A tap before the page is read must open nothing.
		assertNull(hit(HitTestResult.IMAGE_TYPE, MSG + "p3s.png")); // page not read yet
		finish();
		Intent[] i = new Intent[1];
		assertTrue(Device.waitFor(() -> (i[0] = hit(HitTestResult.IMAGE_TYPE, MSG + "p3s.png")) != null));
		assertArrayEquals(new String[] { MSG + "p3s.png" }, i[0].getStringArrayExtra("imgssrc"));
		assertArrayEquals(new String[] { MSG + "p3.png" }, i[0].getStringArrayExtra("imgysrc"));
		assertEquals(0, i[0].getIntExtra("currentId", -1));
		// A link hit must not open the picture viewer.
		assertNull(hit(HitTestResult.SRC_ANCHOR_TYPE, MSG + "page1.html"));
	}

	MsgImageShow show(String... ysrc) {
		// The same list is passed as both small and full addresses, and the last one is the
		// current picture.
		return Device.open(new Intent(RuntimeEnvironment.getApplication(), MsgImageShow.class).putExtra("imgssrc", ysrc)
				.putExtra("imgysrc", ysrc).putExtra("currentId", ysrc.length - 1));
	}

	@Test
	public void picturesPageFromTappedOneAndSaveTheOneOnShow() throws Exception {
		MsgImageShow s = show(MSG + "p1.png", MSG + "p2.png");
		assertEquals(1, ((ViewPager) s.findViewById(R.id.viewpager1)).getCurrentItem());
		// Saving reads the disk-cache file for the full address, so the test waits for the
		// download to land there first.
		File cached = ImageLoader.getInstance().getDiskCache().get(MSG + "p2.png");
		assertTrue(Device.waitFor(cached::exists));
		s.findViewById(R.id.msg_image_save).performClick();
		File saved = new File(SysData.rootpath + SysData.syspath + SysData.msg_pic + "p2.png");
		// The saved file must match the server's bytes exactly.
		assertArrayEquals(Device.server.file("/msg/p2.png"), Files.readAllBytes(saved.toPath()));
		s.findViewById(R.id.msg_image_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void savingPictureNotLoadedFails() {
		MsgImageShow s = show(MSG + "none.png");
		s.findViewById(R.id.msg_image_save).performClick();
		// With nothing cached, saving shows the failure toast and writes no file.
		assertEquals("图片未加载完成，保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(SysData.rootpath + SysData.syspath + SysData.msg_pic + "none.png").exists());
	}

	@Test
	public void textScreensShowTheirData() {
		BigTextActivity b = Device.open(new Intent(RuntimeEnvironment.getApplication(), BigTextActivity.class)
				.putExtra("data", "开会").putExtra("showname", "行政部"));
		assertEquals("行政部", ((TextView) b.findViewById(R.id.bigText_head_title)).getText().toString());
		assertTrue(shadowOf((WebView) b.findViewById(R.id.wv_bigtext)).getLastLoadDataWithBaseURL().data.contains("开会"));
		TWMsgActivity t = Device.open(new Intent(RuntimeEnvironment.getApplication(), TWMsgActivity.class).putExtra("data", "一\n1<2"));
		// TWMsgActivity turns the newline into <br> and escapes <, so "一\n1<2" becomes
		// "一<br>1&lt;2".
		assertTrue(shadowOf(t.wvmsg).getLastLoadDataWithBaseURL().data.contains("一<br>1&lt;2"));
	}
}
