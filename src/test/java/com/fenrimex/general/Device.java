/*
 * Prepares a Robolectric device for tests and runs the app's screens on it. phone() must run first
 * in each test. It starts and resets the AppServer, mounts external storage, points
 * SysData.rootpath at it, grants permissions and registers a home launcher. It also clears static
 * state left by earlier tests. waitFor drives the main looper while background threads work;
 * nextStarted, main and open build on it to follow the screens.
 */
package com.fenrimex.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbetra.FileOperate;
import com.selbetra.SysData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.AppServer;

/**
 * The host's part for tests and the start: a phone with storage mounted, a connected network and a
 * home launcher, the server stand-in running, and the main looper run until the app's work is done.
 */
public final class Device {
	public static AppServer server;

	/** Gives the device what a phone has and the server stand-in its first state. */
	public static Application phone() {
		server = AppServer.start();
		server.reset();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// All app files live under this root, so the tests read and write inside Robolectric's
		// storage.
		SysData.rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CAMERA);
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "Launcher";
		// Registers a home activity, so that code starting the home screen finds something to
		// resolve.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		// The screen list, SysData.userName and the ImageLoader singleton outlive a test in the
		// same JVM; resetting them makes each test start like a fresh process.
		SysExitUtil.activityList.clear();
		SysData.userName = "";
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy(); // a new process has none
		return app;
	}

	/** Takes the device off the network: no active network. */
	public static void offline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper, letting background threads post to it, until cond holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the looper clock 20 ms and runs the tasks that are due, and the real
			// sleep gives background threads time; 10 s allows about 250 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/** Waits until the activity starts another screen, and returns that intent (null if none). */
	public static Intent nextStarted(Activity a) {
		Intent[] got = new Intent[1];
		// The one-element array carries the intent out of the lambda, which cannot assign a local
		// variable.
		waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	/** What a sign-in leaves for user: SysData.userName and the app's message file, whose text (appmsg) it returns. */
	public static String signedIn(String user, String uuid) throws JSONException, IOException {
		SysData.userName = user;
		String appmsg = new JSONObject().put("username", user).put("status", "OK").put("devicemsg", new JSONObject()
				.put("uuid", uuid).put("loginstate", "0").put("lastlogintime", "2024-05-01 08:00:00").put("tkflag", "0")
				.put("appversion", "1.0")).toString();
		// Writes to the same path the app reads its message file from.
		new FileOperate(SysData.rootpath + SysData.syspath + SysData.filenamenew).writeFileSdcardFile(appmsg);
		return appmsg;
	}

	/** Opens MainActivity with the extras that LoginActivity (level "0"), a push or a page's back gives it. */
	public static MainActivity main(String appmsg, String level, String code, int push) {
		// open builds the activity through create, start and resume via setup.
		return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appmsg", appmsg)
				.putExtra("pagelevel", level).putExtra("fstpagecode", code).putExtra("pushmsgflag", push));
	}

	/** The text that WebBasem.getWebbase_encode hid in an address's avgstr. */
	public static String avgstr(String url) {
		// Takes everything after "avgstr=" and moves its last n characters to the front, where n
		// is (length+6)/8, so length 42 gives n = 6. It then drops three characters at each end
		// and Base64-decodes the rest as UTF-8.
		String r = url.substring(url.indexOf("avgstr=") + 7);
		int n = (r.length() + 6) / 8;
		String t = r.substring(r.length() - n) + r.substring(0, r.length() - n);
		return new String(Base64.getDecoder().decode(t.substring(3, t.length() - 3)), StandardCharsets.UTF_8);
	}

	/** Opens the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The activity class is loaded from the intent's component, so the right type is
			// built; a class that cannot be found fails the test as an AssertionError.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
