/*
 * Checks the update check from its two entry points: StartActivity at launch, and 检查更新 under 更多 in
 * MainActivity. installed() sets the running package's version name and signature. archive() sets
 * what the package manager reports for the downloaded file at apk's path. When the update is
 * accepted, assertOpened checks the whole outcome: the installer intent, the file's bytes against
 * the server's, the toast, and the dismissed progress dialog. Every failure must end with the
 * FAILED toast, no activity started and, where checked, no apk left behind.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The toast text that every failing download or rejected package is waited for.
	 */
	private static final String FAILED = "连接错误！请稍后再试！";
	private Application app;
	private File apk;

	@Before
	public void setUp() {
		app = Device.phone();
		// The download target: assertOpened compares its bytes, and the failure tests expect it to
		// be absent.
		apk = new File(Environment.getExternalStorageDirectory(), "ywcpic.apk");
	}

	/** The installed app: its versionName, signed with sign. */
	private void installed(String version, String sign) {
		// Edits the package info the app reads about itself, so version 0.9 makes the served
		// version count as newer. Tests that skip installed() keep the package's own version and
		// expect no update.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = version;
		info.signatures = new Signature[] { new Signature(sign) };
	}

	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, StartActivity.class.getName())).setup().get();
	}

	/** MainActivity as LoginActivity opens it, 更多, 检查更新. */
	private MainActivity checkInMore() {
		// Login JSON for A1001 with device uuid y1; then 更多 (navigation item 4) and the third
		// entry of its list.
		MainActivity m = Device.main("{\"username\":\"A1001\",\"status\":\"OK\",\"devicemsg\":{\"uuid\":\"y1\"}}", "0", "", 0);
		m.gv_navigation.performItemClick(null, 4, 4);
		((ListView) m.rl_other_content.getChildAt(0)).performItemClick(null, 2, 2);
		return m;
	}

	private void assertOpened(Activity a) throws Exception {
		Intent view = Device.nextStarted(a);
		// The installer is opened with ACTION_VIEW on the file URI of apk, typed as an Android
		// package archive.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(apk), view.getData());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertArrayEquals(Device.server.file("/az/ywcpic.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals("升级包已下载，请安装更新。", ShadowToast.getTextOfLatestToast());
		// The progress dialog must exist and already be dismissed once the installer has been
		// opened.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// 1
	@Test
	public void startDownloadsNewerVersion() throws Exception {
		installed("0.9", "01");
		assertOpened(start());
	}

	@Test
	public void startWithoutNewerVersionGoesToLogin() {
		assertEquals(LoginActivity.class.getName(), Device.nextStarted(start()).getComponent().getClassName());
		assertFalse(apk.exists());
	}

	@Test
	public void startFailedDownload() throws Exception {
		// Points the package address at a file the server does not serve, so the download fails.
		Device.server.data().put("package", "http://app.service.example:9100/az/none.apk");
		installed("0.9", "01");
		StartActivity a = start();
		assertTrue(Device.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void startDroppedDownloadOpensNothing() throws Exception {
		// Port 0 takes any free port, and the socket binds to the host of the update address so
		// the app connects here.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("app.service.example"))) {
			new Thread(() -> {// the connection drops after 2 of 4096 bytes
				try (Socket c = s.accept()) {
					c.getInputStream().read(new byte[4096]);
					// The headers promise 4096 bytes but only 2 are sent before the socket closes,
					// so the truncated download must count as a failure.
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\nPK".getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
				}
			}).start();
			Device.server.data().put("package", "http://app.service.example:" + s.getLocalPort() + "/az/ywcpic.apk");
			installed("0.9", "01");
			StartActivity a = start();
			assertTrue(Device.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast())));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(apk.exists());
		}
	}

	// 2
	@Test
	public void moreDownloadsPackageSignedAlike() throws Exception {
		installed("0.9", "01");
		// Same package name and same signature as the installed app, so the archive is accepted.
		archive(app.getPackageName(), "01");
		assertOpened(checkInMore());
	}

	@Test
	public void moreWithoutNewerVersion() {
		checkInMore();
		assertTrue(Device.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void moreDeletesPackageNotSignedAlike() {
		installed("0.9", "01");
		// Two rejected archives: the same package with another signature, and another package with
		// the same signature.
		for (String[] other : new String[][] { { app.getPackageName(), "02" }, { "com.example.other", "01" } }) {
			archive(other[0], other[1]);
			// Clearing the toasts makes the wait see this round's toast, not the one left by the
			// previous round.
			ShadowToast.reset();
			MainActivity m = checkInMore();
			assertTrue(Device.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(apk.exists());
			assertNull(shadowOf(m).getNextStartedActivity());
		}
	}

	/** What the package manager reads from the downloaded archive. */
	private void archive(String pkg, String sign) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.signatures = new Signature[] { new Signature(sign) };
		// Tied to apk's absolute path, so this info is returned when the package manager reads the
		// file at that path.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
	}
}
