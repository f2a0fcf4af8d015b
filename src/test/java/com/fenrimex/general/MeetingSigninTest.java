/*
 * Tests the meeting sign-in screen and the code scanner under Robolectric. signin() opens
 * SigninActivity for a user and sends AsyncTask work to the real thread pool, so the getqdqx
 * request runs off the main thread. It then waits for that work and drains the main looper so the
 * reply reaches the views. The sign-in tests check that the server's answer for the user decides
 * whether the create button shows. The scanner test feeds frames built with ZXing through the
 * shadow camera's preview callback. Only a frame that holds a code beeps, starts ACTION_VIEW on
 * the decoded text and finishes the capture screen.
 */
package com.fenrimex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbetra.SysData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Meetings: the sign-in screen and the code scanner. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSigninTest {
	/**
	 * Becomes true when a wrapped AsyncTask runnable has finished on the pool. It is shared across
	 * calls, so it must be reset before waiting on a second task, as the separator test does.
	 */
	private final AtomicBoolean asked = new AtomicBoolean();

	/** SigninActivity as MainActivity's 签到 tile opens it, with user logged in; getqdqx runs on a pool thread. */
	private SigninActivity signin(String user) {
		Device.phone();
		SysData.userName = user;
		// Every task is wrapped so that it runs on THREAD_POOL_EXECUTOR and sets asked only after
		// run() returns. Waiting on asked therefore means the background part has completed.
		ShadowPausedAsyncTask.overrideExecutor(r -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			r.run();
			asked.set(true);
		}));
		SigninActivity s = Device.open(new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class));
		assertTrue(Device.waitFor(asked::get));
		// The task's completion is posted to the paused main looper, so without this idle the
		// views would not yet reflect the reply.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void managerOpensMeetingPage() {
		SigninActivity s = signin("A1001");
		View create = s.findViewById(R.id.btnqdcreate);
		assertEquals(View.VISIBLE, create.getVisibility());
		create.performClick();
		Intent i = Device.nextStarted(s);
		assertEquals("主管会", i.getStringExtra("srcname"));
		String http = i.getStringExtra("srchttp");
		// The address is zhuguanhy, then ?avgstr= and an encoded parameter string. Read back
		// through Device.avgstr, that string must carry the user id and device=ad.
		assertTrue(http.startsWith(SysData.zhuguanhy + "?avgstr="));
		assertEquals("sid1=A1001&device=ad", Device.avgstr(http));
		WebJSZlkActivity page = Device.open(i);
		// The page must load exactly the address it was handed, unchanged.
		assertEquals(http, shadowOf((WebView) page.findViewById(R.id.webJSzlknr)).getLastLoadedUrl());
		s.findViewById(R.id.btnqdback).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void otherAnswerLeavesCreateHidden() {
		SigninActivity s = signin("A1002");
		assertEquals(View.GONE, s.findViewById(R.id.btnqdcreate).getVisibility());
	}

	@Test
	public void replyWithoutSeparatorLeavesCreateHidden() throws Exception {
		SigninActivity s = signin("A1002");
		// The server's qdqx answer for A1002 becomes a reply without the separator. The task is
		// then run again by hand to show that such a reply keeps the button hidden.
		Device.server.user("A1002").put("qdqx", "查询失败");
		asked.set(false);
		// GetQdqxTask is an inner class, so it needs the activity instance to be created.
		s.new GetQdqxTask().execute();
		assertTrue(Device.waitFor(asked::get));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, s.findViewById(R.id.btnqdcreate).getVisibility());
	}

	/** An NV21 640x480 preview frame, its Y plane white with text's QR code in black (none for null). */
	private static byte[] frame(String text) throws Exception {
		// An NV21 frame is a 640x480 Y plane (307200 bytes) followed by the chroma plane at half
		// that size (153600 bytes), 640*720 in all. Filling with 128 makes the chroma neutral
		// before the Y plane is overwritten.
		byte[] f = new byte[640 * 720];
		Arrays.fill(f, (byte) 128);
		// With null text the matrix is an empty 480x480 one, so the whole Y plane comes out white.
		// Otherwise it is the encoded code drawn at 480x480.
		BitMatrix m = text == null ? new BitMatrix(480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480);
		// Index i maps to column i%640 and row i/640; for example, i=641 is column 1, row 1.
		// Columns from 480 to 639 lie outside the matrix and stay white, and set modules become 0
		// (black).
		for (int i = 0; i < 640 * 480; i++) f[i] = (byte) (i % 640 < 480 && m.get(i % 640, i / 640) ? 0 : 255);
		return f;
	}

	@Test
	public void scannerOpensTheCodesAddress() throws Exception {
		SigninActivity s = signin("A1001");
		s.findViewById(R.id.imgqdcode).performClick();
		CaptureActivity cap = Device.open(Device.nextStarted(s));
		SurfaceView sv = cap.findViewById(R.id.preview_view);
		// The callbacks are called by hand on a copy of the holder's list, so a callback that
		// changes the list cannot break the loop. The private camera field is read only after they
		// have run.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks()))
			c.surfaceCreated(sv.getHolder());
		Camera camera = ReflectionHelpers.getField(cap, "camera");
		// ShadowMediaPlayer rejects a data source it has no media info for, so the beep resource
		// is registered first with a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cap, Uri.parse("android.resource://" + cap.getPackageName() + "/" + R.raw.beep)),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		MediaPlayer[] beep = new MediaPlayer[1];
		// The listener records the player the capture screen creates, which lets the test tell
		// whether a beep was set up at all.
		ShadowMediaPlayer.setCreateListener((p, sh) -> beep[0] = p);

		// A blank frame must create no player, start nothing and leave the screen open.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(beep[0]);
		assertNull(shadowOf(cap).getNextStartedActivity());
		assertFalse(cap.isFinishing());

		String url = SysData.DOMAIN + "/mobile/qd.php?hyid=77";
		// A frame holding the address must start the beep, open ACTION_VIEW on that exact text and
		// finish the capture screen.
		shadowOf(camera).invokePreviewCallback(frame(url));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep[0]).getState());
		Intent view = shadowOf(cap).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertTrue(cap.isFinishing());
	}
}
