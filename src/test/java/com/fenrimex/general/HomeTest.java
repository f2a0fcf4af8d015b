/*
 * Robolectric tests that sign a user in, open the main screen and drive its bottom tabs, home
 * tiles and the screens they start. Before each test a phone is built with Device.phone. The main
 * helper then signs in and keeps the message text in appmsg, so later asserts can compare it with
 * the appmsg extra each started screen receives. Taps are read back as the next intent the
 * application started. Waiting on background work goes through Device.waitFor and settle. Two
 * tests swap the AsyncTask executor for a PausedExecutorService so they can step tasks one by one
 * and show that pictures and logout run off the main thread.
 */
package com.fenrimex.general;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.FileOperate;
import com.selbetra.MobileWebService;
import com.selbetra.SysData;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs (主页 资料库 报表 更多) and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Device id used at sign-in; Device.server keeps the device's record under it, and the logout
	 * tests read that record back.
	 */
	static final String UUID = "y3home";
	/**
	 * Message text from the latest sign-in; every screen started afterwards should carry exactly
	 * this string.
	 */
	String appmsg;

	@Before
	public void phone() {
		Device.phone();
	}

	/** Opens MainActivity as LoginActivity does once user has signed in (its message file written). */
	MainActivity main(String user, String level, String code) throws Exception {
		// qdcode is a static field, so it is cleared first; later waits on qdcode can then only
		// pass once this test's own fetch sets it.
		SysData.qdcode = "";
		appmsg = Device.signedIn(user, UUID);
		return Device.main(appmsg, level, code, 0);
	}

	static Intent tap(AdapterView<?> v, int pos) {
		// The item is clicked with a null view and its position as id. getNextStartedActivity
		// removes the intent it returns, so successive taps each see their own screen, or null if
		// the tap started none.
		v.performItemClick(null, pos, pos);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Depth-first search that checks v itself before its children and returns the first view of
	 * type cls, or null. A leaf that is not a ViewGroup fails the loop test at once.
	 */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	static String url(WebView w) {
		// This is the address the WebView was last told to load, as recorded by the shadow; no
		// page is actually fetched.
		return shadowOf(w).getLastLoadedUrl();
	}

	/** Waits until the AsyncTasks queued so far have run and their results reached the screen. */
	static void settle() {
		boolean[] ran = new boolean[1];
		// The serial executor runs tasks in order, so once this marker has run, every task queued
		// before it has run too.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> ran[0] = true);
		Device.waitFor(() -> ran[0]);
		// The second wait always passes at once; it gives what those tasks posted back to the main
		// thread a chance to be handled before returning.
		Device.waitFor(() -> true);
	}

	static int resId(ImageView v) {
		// This is the resource id the drawable was inflated from; a picture set from a downloaded
		// bitmap does not match a drawable resource id such as default_news_img.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static boolean pressed(MainActivity m, int i) {
		// A tab counts as pressed when its label has the highlight colour #006ab5; the test checks
		// the colour, not a view state.
		return ((TextView) m.gv_navigation.getChildAt(i).findViewById(R.id.navigation_txt)).getCurrentTextColor() == Color.parseColor("#006ab5");
	}

	static void assertPressed(MainActivity m, int i, int pic) {
		String[] names = { "主页", "资料库", "报表", "消息", "更多" };
		// Checks that all five labels are present in order, that only tab i is highlighted, and
		// that tab i shows the icon pic.
		assertEquals(5, m.gv_navigation.getChildCount());
		for (int j = 0; j < 5; j++) {
			View item = m.gv_navigation.getChildAt(j);
			assertEquals(names[j], ((TextView) item.findViewById(R.id.navigation_txt)).getText().toString());
			assertEquals(j == i, pressed(m, j));
		}
		assertEquals(pic, resId(m.gv_navigation.getChildAt(i).findViewById(R.id.navigation_img)));
	}

	static View tile(AdapterView<?> gv, int i) {
		// Builds a fresh view from the adapter with no recycled view, so it shows the adapter's
		// current data even before the grid lays out again.
		return gv.getAdapter().getView(i, null, gv);
	}

	static boolean badge(AdapterView<?> gv, String n) {
		// Always reads tile 5, the one whose count badge the library tests check; the badge counts
		// only when it is visible and shows exactly n.
		TextView t = tile(gv, 5).findViewById(R.id.txttipnum);
		return t.getVisibility() == View.VISIBLE && t.getText().toString().equals(n);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean defaultPic(SecondActivity s, int i) {
		// True while row i still shows the placeholder picture, that is, before its downloaded
		// picture has been set.
		return resId(s.adapter.getView(i, null, null).findViewById(R.id.sec_list_item_img)) == R.drawable.default_news_img;
	}

	@Test
	public void bottomBarShowsTheTappedTab() throws Exception {
		// Level "0" and an empty code open the home tab first.
		MainActivity m = main("A1001", "0", "");
		assertPressed(m, 0, R.drawable.home_pressed);
		tap(m.gv_navigation, 2);
		// The tab switch reaches the screen asynchronously, so the test waits for the highlight
		// before checking the rest.
		Device.waitFor(() -> pressed(m, 2));
		assertPressed(m, 2, R.drawable.report_pressed);
		assertEquals("报表", m.txttop.getText().toString());
	}

	// the rows get their downloaded pictures on the main thread, which draws them
	@Test
	public void newsPicturesReachTheRowsOnTheMainThread() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		// From here on, tasks wait in the paused executor until runNext runs one on this thread.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		SecondActivity s = Device.open(new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra("sedpagecode", "djt").putExtra("appmsg", Device.signedIn("A1001", UUID)));
		// Runs the list load. The second task is queued only after the load's result has been
		// handled on the main thread, so waiting for it proves the list arrived.
		tasks.runNext();
		assertTrue(Device.waitFor(tasks::hasQueuedTasks));
		tasks.runNext();
		// Straight after the picture task ran on this thread the row still shows the placeholder,
		// so the picture is not set from the worker thread. It appears only once the main looper
		// runs.
		assertTrue(defaultPic(s, 0));
		assertTrue(Device.waitFor(() -> !defaultPic(s, 0)));
	}

	// 退出 asks the server off the main thread
	@Test
	public void logoutAsksTheServerOffTheMainThread() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		appmsg = Device.signedIn("A1001", UUID);
		// Registers this device with the server by making the same checkUser call as a sign-in, so
		// the logout below is accepted rather than refused as unknown.
		new MobileWebService().getWebService("{\"mtdName\":\"checkUser\",\"mtdAvg\":{\"username\":\"A1001\",\"pwd\":\"wm2024\",\"devicemsg\":{\"uuid\":\"" + UUID + "\"}}}");
		WebActivity web = Device.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("pagelevel", "1")
				.putExtra("srcname", "个人信息").putExtra("srchttp", "http://wx.mobileportal.example:9100/").putExtra("appmsg", appmsg));
		web.rlwebbtn.performClick();
		// Nothing has reached the server yet, because the logout task is still waiting in the
		// paused executor.
		assertFalse(Device.server.device(UUID).has("logout"));
		tasks.runNext();
		assertTrue(Device.waitFor(() -> "成功退出".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", Device.server.device(UUID).getString("logout"));
	}

	@Test
	public void homeShowsHeadAndWelcomeAndItsTilesOpenTheirScreens() throws Exception {
		MainActivity m = main("A1001", "0", "");
		assertTrue(Device.waitFor(() -> m.tv_huanying.getText().toString().startsWith("王明")));
		assertEquals("王明，欢迎使用移动展业！", m.tv_huanying.getText().toString());
		assertTrue(new File(SysData.rootpath + "/ywcpic/head/A1001.jpg").isFile());
		// The server's head picture is 16 pixels wide, so this width shows the downloaded bitmap
		// is displayed rather than the default image.
		assertEquals(16, ((BitmapDrawable) m.imghead.getDrawable()).getBitmap().getWidth());
		// The file is saved locally as A1001.jpg, but the preference keeps the name of the
		// server's picture, and that name decides whether to download again.
		assertEquals("A1001.png", m.getSharedPreferences("userhead", 0).getString("A1001", null));
		AdapterView<?> gv = m.findViewById(R.id.gridview_main);
		// The six home tiles in order: three open SecondActivity with different page codes, then
		// LunyuActivity and two JifenActivity pages.
		Class<?>[] screens = { SecondActivity.class, SecondActivity.class, SecondActivity.class, LunyuActivity.class,
				JifenActivity.class, JifenActivity.class };
		String[] codes = { "GSTZ", "djt", "wdy", "lunyu", "jifen", "huodong" };
		assertEquals(6, gv.getCount());
		for (int i = 0; i < 6; i++) {
			Intent it = tap(gv, i);
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			assertEquals(codes[i], it.getStringExtra("sedpagecode"));
			assertEquals(appmsg, it.getStringExtra("appmsg"));
		}
	}

	@Test
	public void headPictureIsDownloadedAgainOnlyForANewName() throws Exception {
		File head = new File(SysData.rootpath + "/ywcpic/head/A1001.jpg");
		main("A1001", "0", "");
		settle();
		// Backdates the file so that any new download would show up as a changed modification
		// time.
		assertTrue(head.setLastModified(1000000));
		MainActivity m = main("A1001", "0", "");
		settle();
		// Same picture name on the server, so the time is unchanged and the cached file is reused.
		assertEquals(1000000, head.lastModified());
		assertEquals(16, ((BitmapDrawable) m.imghead.getDrawable()).getBitmap().getWidth());
		// A new picture name on the server is what triggers the next download.
		Device.server.user("A1001").put("headpic", "http://wx.service.example:9100/userpic/xzb.png");
		main("A1001", "0", "");
		settle();
		assertNotEquals(1000000, head.lastModified());
		// m is the older activity, but preferences are shared by name, so it sees the new entry.
		assertEquals("xzb.png", m.getSharedPreferences("userhead", 0).getString("A1001", null));
	}

	@Test
	public void newsListShowsRowsWithPicturesAndOpensThePage() throws Exception {
		MainActivity m = main("A1001", "0", "");
		SecondActivity s = Device.open(tap(m.findViewById(R.id.gridview_main), 0));
		assertEquals("公司新闻", ((TextView) s.findViewById(R.id.txtsectop)).getText().toString());
		assertTrue(Device.waitFor(() -> s.adapter.getCount() == 2));
		View row = s.adapter.getView(0, null, null);
		assertEquals("公司召开年中工作会议", text(row, R.id.sec_list_item_text));
		assertEquals("总结上半年工作，部署下半年任务。", text(row, R.id.sec_list_subject));
		// Tile 0 (GSTZ) rows show their dates; the next test shows other codes leave the date
		// blank.
		assertEquals("2024-05-06", text(row, R.id.sec_list_item_uptime));
		assertTrue(Device.waitFor(() -> !defaultPic(s, 0) && !defaultPic(s, 1)));
		// Downloaded news pictures are cached under newsimg by their file name.
		assertTrue(new File(SysData.rootpath + "/ywcpic/newsimg/n2.png").isFile());
		AdapterView<?> list = find(s.llseccon, AdapterView.class);
		Intent it = tap(list, 1);
		// News pages open as level "2", unlike the level "1" pages of the 更多 tab.
		assertEquals("2", it.getStringExtra("pagelevel"));
		WebActivity web = Device.open(it);
		assertEquals("http://wx.newsportal.example:9100/news/show.html?id=2", url(web.wvcontent));
		web.btnwebback.performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void newsDateOnlyForGSTZPicturesFromCacheOfflineEmpty() throws Exception {
		MainActivity m = main("A1001", "0", "");
		Intent djt = tap(m.findViewById(R.id.gridview_main), 1);
		SecondActivity s = Device.open(djt);
		assertEquals("保险大讲堂", ((TextView) s.findViewById(R.id.txtsectop)).getText().toString());
		assertTrue(Device.waitFor(() -> s.adapter.getCount() == 1 && !defaultPic(s, 0)));
		// The date stays empty for djt rows, because only GSTZ shows it.
		assertEquals("", text(s.adapter.getView(0, null, null), R.id.sec_list_item_uptime));
		// a later opening shows the cached picture and downloads none
		File pic = new File(SysData.rootpath + "/ywcpic/newsimg/n3.png");
		// Backdated so that an unchanged time below proves the second opening took the cached file
		// instead of downloading it.
		assertTrue(pic.setLastModified(1000000));
		SecondActivity again = Device.open(djt);
		assertTrue(Device.waitFor(() -> again.adapter.getCount() == 1));
		settle();
		assertEquals(1000000, pic.lastModified());
		assertFalse(defaultPic(again, 0));
		// With the network off, the list is not filled from any cache and stays empty.
		Device.offline();
		SecondActivity offline = Device.open(djt);
		settle();
		assertEquals(0, offline.adapter.getCount());
	}

	@Test
	public void pointsAndActivitiesPagesCarryTheUserAndGoBackHome() throws Exception {
		MainActivity m = main("A1001", "0", "");
		AdapterView<?> gv = m.findViewById(R.id.gridview_main);
		JifenActivity j = Device.open(tap(gv, 4));
		assertEquals("积分", j.tvjstop.getText().toString());
		assertTrue(url(j.wvjs).startsWith("http://wx.company.example:9100/mobile/jifen/get_jf.php?avgstr="));
		// Device.avgstr gives the parameters carried in the address's avgstr value; both pages
		// pass the user id and devflag=1.
		assertEquals("userid=A1001&devflag=1", Device.avgstr(url(j.wvjs)));
		// The history button is shown only on the 活动 page.
		assertEquals(View.GONE, j.btnhdhis.getVisibility());
		j = Device.open(tap(gv, 5));
		assertEquals("活动", j.tvjstop.getText().toString());
		assertTrue(url(j.wvjs).startsWith("http://wx.company.example:9100/mobile/exam/get_exam.php?avgstr="));
		assertEquals("userid=A1001&devflag=1", Device.avgstr(url(j.wvjs)));
		assertEquals(View.VISIBLE, j.btnhdhis.getVisibility());
		j.btnhdhis.performClick();
		assertTrue(url(j.wvjs).startsWith("http://wx.company.example:9100/mobile/exam/get_fangan_his.php?avgstr="));
		assertEquals("userid=A1001&devflag=1", Device.avgstr(url(j.wvjs)));
		// Back does not just finish; it starts MainActivity again at level "0" with the same
		// message text.
		j.btnjsback.performClick();
		Intent back = shadowOf(j).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("0", back.getStringExtra("pagelevel"));
		assertEquals(appmsg, back.getStringExtra("appmsg"));
	}

	@Test
	public void reportTabLoadsTodaysReportAddress() throws Exception {
		MainActivity m = main("A1001", "0", "");
		tap(m.gv_navigation, 2);
		String u = url(find(m.rl_other_content, WebView.class));
		assertTrue(u, u.startsWith("http://wx.mobileportal.example:9100/mobile/bbxt/zytb_getbb.php?avgstr="));
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// sid2 is the hex MD5 of the user id, a plus sign and today's date as yyyyMMdd; it is
		// computed the same way here so the check holds on any day.
		String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(("A1001+" + day).getBytes(UTF_8)));
		assertEquals("sid1=A1001&sid2=" + md5, Device.avgstr(u));
	}

	@Test
	public void libraryShowsCountKeepsSaleCodeAndOpensItsPages() throws Exception {
		MainActivity m = main("A1001", "0", "");
		tap(m.gv_navigation, 1);
		AdapterView<?> gv = find(m.rl_other_content, AdapterView.class);
		String[] names = { "政策", "基本法", "险种费率", "险种佣金", "展业工具", "客户预约", "签到", "产说会", "客户经营" };
		assertEquals(9, gv.getCount());
		for (int i = 0; i < 9; i++)
			assertEquals(names[i], ((TextView) tile(gv, i).findViewById(R.id.ItemText)).getText().toString());
		// The badge on tile 5 shows the count of 3 that the server returns for this user.
		assertTrue(Device.waitFor(() -> badge(gv, "3")));
		// The sale code 21 arrives from the server after the tab opens.
		assertTrue(Device.waitFor(() -> SysData.qdcode.equals("21")));
		assertEquals(SigninActivity.class.getName(), tap(gv, 6).getComponent().getClassName());
		Intent it = tap(gv, 0);
		assertEquals(WebJSZlkActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("政策", it.getStringExtra("srcname"));
		String u = it.getStringExtra("srchttp");
		assertTrue(u.startsWith(SysData.ZLKURL[0] + "?avgstr="));
		// 政策 carries sid2=1, while 客户经营 below carries only the user and device.
		assertEquals("sid1=A1001&sid2=1&device=ad", Device.avgstr(u));
		it = tap(gv, 8);
		assertEquals("客户经营", it.getStringExtra("srcname"));
		u = it.getStringExtra("srchttp");
		assertTrue(u.startsWith(SysData.ZLKURL[8] + "?avgstr="));
		assertEquals("sid1=A1001&device=ad", Device.avgstr(u));
	}

	@Test
	public void saleCode51HidesCountZeroAndTheQueryButton() throws Exception {
		// A1002 has sale code 51, which the server answers for this user.
		MainActivity m = main("A1002", "0", "");
		tap(m.gv_navigation, 1);
		AdapterView<?> gv = find(m.rl_other_content, AdapterView.class);
		assertTrue(Device.waitFor(() -> SysData.qdcode.equals("51")));
		// With code 51 the count badge stays hidden.
		assertEquals(View.GONE, tile(gv, 5).findViewById(R.id.txttipnum).getVisibility());
		WebJSZlkActivity z = Device.open(tap(gv, 8));
		assertEquals(View.GONE, z.findViewById(R.id.btnbfquery).getVisibility());
	}

	@Test
	public void customerPageSwitchesQueriesDialsAndGoesBack() throws Exception {
		MainActivity m = main("A1001", "0", "");
		tap(m.gv_navigation, 1);
		AdapterView<?> gv = find(m.rl_other_content, AdapterView.class);
		assertTrue(Device.waitFor(() -> SysData.qdcode.equals("21")));
		Intent it = tap(gv, 8);
		WebJSZlkActivity z = Device.open(it);
		WebView w = z.findViewById(R.id.webJSzlknr);
		TextView btn = z.findViewById(R.id.btnbfquery);
		assertEquals(it.getStringExtra("srchttp"), url(w));
		assertEquals(View.VISIBLE, btn.getVisibility());
		// Each click switches the page to the next query address, and the button's label becomes
		// the other entry of strkhbf: i=0 shows index 1, i=1 shows index 0.
		for (int i = 0; i < 2; i++) {
			btn.performClick();
			assertTrue(url(w).startsWith(SysData.urlbfquery[i] + "?avgstr="));
			assertEquals("sid1=A1001&device=ad", Device.avgstr(url(w)));
			assertEquals(SysData.strkhbf[1 - i], btn.getText().toString());
		}
		// A tel: link is not loaded in the page; it is handed on as an ACTION_VIEW intent with the
		// same data.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "tel:95500");
		it = shadowOf(z).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("tel:95500", it.getDataString());
		z.findViewById(R.id.btnwebjszlkback).performClick();
		assertTrue(z.isFinishing());
	}

	@Test
	public void moreOpensUserInfoAndFeedbackAndLogsOut() throws Exception {
		MainActivity m = main("A1001", "0", "");
		tap(m.gv_navigation, 4);
		AdapterView<?> list = find(m.rl_other_content, AdapterView.class);
		Intent it = tap(list, 1);
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("pagelevel"));
		assertEquals("意见反馈", it.getStringExtra("srcname"));
		WebActivity web = Device.open(it);
		assertTrue(url(web.wvcontent).startsWith("http://wx.mobileportal.example:9100/mobile/grbg/yjfky.php?avgstr="));
		// The feedback page identifies the device by uuid; the 个人信息 page below identifies it by
		// userid instead.
		assertEquals("uuid=" + UUID, Device.avgstr(url(web.wvcontent)));
		// The logout bar is hidden on feedback and shown on 个人信息.
		assertEquals(View.GONE, web.rlwebbtm.getVisibility());
		// back shows the 更多 tab again
		web.btnwebback.performClick();
		// Back from a level "1" page starts MainActivity again, which should open on the 更多 tab.
		MainActivity back = Device.open(shadowOf(web).getNextStartedActivity());
		assertPressed(back, 4, R.drawable.more_pressed);
		assertEquals("更多", back.txttop.getText().toString());

		web = Device.open(tap(list, 0));
		assertEquals("个人信息", web.tvwebtop.getText().toString());
		assertTrue(url(web.wvcontent).startsWith("http://wx.mobileportal.example:9100/mobile/appabouty.php?avgstr="));
		assertEquals("userid=A1001", Device.avgstr(url(web.wvcontent)));
		assertEquals(View.VISIBLE, web.rlwebbtm.getVisibility());
		// a device the server does not know is not logged out (E001)
		web.rlwebbtn.performClick();
		settle();
		// This device was never registered with the server in this test, so logout is refused and
		// no screen starts.
		assertNull(shadowOf(web).getNextStartedActivity());
		// Registers the device as a sign-in does, so the next logout is accepted.
		new MobileWebService().getWebService("{\"mtdName\":\"checkUser\",\"mtdAvg\":{\"username\":\"A1001\",\"pwd\":\"wm2024\",\"devicemsg\":{\"uuid\":\"" + UUID + "\"}}}");
		web.rlwebbtn.performClick();
		settle();
		assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Device.server.device(UUID).getString("logout"));
		String saved = new FileOperate(SysData.rootpath + SysData.syspath + SysData.filenamenew).readFileSdcardFile();
		// The saved file now marks the user as logged out with loginstate "1".
		assertEquals("1", new JSONObject(saved).getJSONObject("devicemsg").getString("loginstate"));
		// Logout returns to StartActivity, which in turn opens the login screen.
		StartActivity start = Device.open(shadowOf(web).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), Device.nextStarted(start).getComponent().getClassName());
	}

	// the home screen keeps back for its exit dialog and leaves the volume keys to the system
	@Test
	public void volumeKeysAreLeftToTheSystem() throws Exception {
		MainActivity m = main("A1001", "0", "");
		// false means the key was not consumed and is left to the system; back returns true
		// because the screen handles it itself.
		assertFalse(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	// 检查更新 whose call fails (here the server errs) does not say 当前已是最新版本
	@Test
	public void failedUpdateCheckIsNotShownAsLatest() throws Exception {
		MainActivity m = main("A1001", "0", "");
		tap(m.gv_navigation, 4);
		// Without a version entry the server answers the update check with an error.
		Device.server.data().remove("version");
		tap(find(m.rl_other_content, AdapterView.class), 2);
		settle();
		// No toast at all: neither 当前已是最新版本 nor anything else is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
