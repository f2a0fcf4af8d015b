/*
 * Tests StartActivity's choice of the first screen and the TipsActivity guide. A first launch
 * writes the device file and goes to login, and a saved sign-in goes straight to main. A
 * logged-out or refused user goes back to login. The guide pages turn by their dots and close into
 * main. The tests reuse LoginTest's static helpers to launch, sign in and read the device file,
 * and save overwrites that file to set up each case.
 */
package com.fenrimex.general;

import static com.fenrimex.general.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selbetra.FileOperate;
import com.selbetra.SysData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** First launch, next launch and the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
	@Test
	public void firstLaunchWritesTheDeviceFileAndOpensLogin() throws Exception {
		Application app = Device.phone();
		StartActivity s = launch();
		Intent login = next(s, LoginActivity.class);
		JSONObject dev = saved().getJSONObject("devicemsg");
		// The app creates the uuid on first launch; only its leading "y" is fixed.
		assertTrue(dev.getString("uuid").startsWith("y"));
		assertEquals("0", dev.getString("tkflag"));
		assertEquals("", dev.getString("loginstate"));
		assertEquals(text(), login.getStringExtra("appmsg"));
		// updateflag is private and is read by reflection; 1 means the update check found no newer
		// version.
		assertEquals(1, (int) ReflectionHelpers.getField(s, "updateflag"));// checkAppUpdate: no newer version
		// Launches are counted in the ywcpic preferences.
		assertEquals(1, app.getSharedPreferences("ywcpic", 0).getInt("lanchernum", 0));
		next(launch(), LoginActivity.class);
		// After two launches the add-shortcut broadcast has been sent only once.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(b -> SysData.ACTION_ADD_SHORTCUT.equals(b.getAction())).count());
	}

	@Test
	public void nextLaunchSignsInWithTheSavedPassword() throws Exception {
		Device.phone();
		signIn("A1001", "wm2024");
		Intent main = next(launch(), MainActivity.class);
		assertEquals(text(), main.getStringExtra("appmsg"));
	}

	@Test
	public void loggedOutOrRefusedGoesToLogin() throws Exception {
		Device.phone();
		signIn("A1001", "wm2024");
		JSONObject f = saved();
		// loginstate "1" sends the user to login without trying the saved password.
		f.getJSONObject("devicemsg").put("loginstate", "1");
		save(f);
		next(launch(), LoginActivity.class);
		f.getJSONObject("devicemsg").put("loginstate", "0");
		save(f);
		// loginstate is "0" again, but the server's password no longer matches the saved one, so
		// the sign-in on launch is refused.
		Device.server.user("A1001").put("password", "other1");
		next(launch(), LoginActivity.class);
		f = saved();
		// A refusal rewrites the file: status NO, the user name cleared and loginstate set to "1".
		assertEquals("NO", f.getString("status"));
		assertEquals("", f.getString("username"));
		assertEquals("1", f.getJSONObject("devicemsg").getString("loginstate"));
	}

	@Test
	public void guidePagesTurnByDotsAndCloseToMain() throws Exception {
		Device.phone();
		// A1002 has guide pages on the server, so its launch opens TipsActivity instead of main.
		signIn("A1002", "lh2024");
		TipsActivity t = Device.open(next(launch(), TipsActivity.class));
		Set<String> urls = new HashSet<>();
		ViewPager pager = t.findViewById(R.id.viewpager);
		// Collects the address each page loaded; a set is used so the check does not depend on the
		// pager's child order.
		for (int i = 0; i < pager.getChildCount(); i++) urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		assertEquals(Set.of("http://wx.newsportal.example:9100/mobile/tips/guide1.html",
				"http://wx.newsportal.example:9100/mobile/tips/guide2.html"), urls);
		ViewGroup dots = t.findViewById(R.id.lltippoint);
		View close = t.findViewById(R.id.imagetipclose);
		assertEquals(2, dots.getChildCount());
		// The dot of the current page is disabled and the others are enabled; the close button
		// appears only on the last page.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertEquals(View.GONE, close.getVisibility());
		dots.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(text(), next(t, MainActivity.class).getStringExtra("appmsg"));

		// With a single guide page, the close button shows at once and no dots are drawn.
		Device.server.user("A1002").put("guides", new JSONArray().put("tips/guide1.html"));
		t = Device.open(next(launch(), TipsActivity.class));
		assertEquals(View.VISIBLE, t.findViewById(R.id.imagetipclose).getVisibility());
		assertEquals(0, ((ViewGroup) t.findViewById(R.id.lltippoint)).getChildCount());
	}

	@Test
	public void guideWithNoPagesClosesToMain() throws Exception {
		Device.phone();
		TipsActivity t = Device.open(new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class)
				.putExtra("tipurlmsg", "{\"showurl\":[]}").putExtra("appmsg", "{}").putExtra("pagelevel", "0"));
		View close = t.findViewById(R.id.imagetipclose);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals("{}", next(t, MainActivity.class).getStringExtra("appmsg"));
	}

	private static void save(JSONObject f) throws Exception {
		// Overwrites the device file that StartActivity reads on the next launch.
		new FileOperate(SysData.rootpath + SysData.syspath + SysData.filenamenew).writeFileSdcardFile(f.toString());
	}
}
