/*
 * Scans QR codes from the live camera preview and acts on the first one read. onCreate registers
 * the screen in SysExitUtil.activityList and finds the preview surface. The camera opens once that
 * surface exists: directly in onResume if hasSurface is already set, otherwise from
 * surfaceCreated. It is released in onPause. Every preview frame goes through onPreviewFrame to
 * the QRCodeReader, and the first success goes to handleDecode, which releases the camera before
 * it beeps, starts the viewing intent and finishes.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 签到二维码扫描: shows the camera preview in preview_view and decodes each preview frame as a QR
 * code. The first code read beeps, opens its text as a Uri with ACTION_VIEW and closes the
 * screen; a frame without a code waits for the next one.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; it tells onResume whether it can open
	 * the camera now or must wait for the surface callback.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	/**
	 * One reader serves every frame; it is reset after each decode attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_capture);
		SysExitUtil.activityList.add(this);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// After a pause the surface can still exist, and surfaceCreated would not fire again, so
		// the camera is opened here directly.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Releasing in onPause frees the camera for other apps; onResume opens it again.
		releaseCamera();
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Turns the on-screen preview 90 degrees to suit the fixed portrait orientation; the frame
		// bytes handed to onPreviewFrame are not rotated by this.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is scanned: the crop starts at (0,0) with the full preview size, so a
		// 640x480 preview gives a 640x480 area; false means no horizontal mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = reader.decode(bitmap);
		} catch (ReaderException e) {
			// 未识别，等待下一帧
			return;
		} finally {
			// Runs both after a success and after a ReaderException, so each frame starts from a
			// fresh reader state.
			reader.reset();
		}
		handleDecode(result.getText());
	}

	private void handleDecode(String text) {
		Log.d("capture", "qrcode:" + text);
		// Releasing first stops further frames, so the same code is not handled twice.
		releaseCamera();
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player frees itself when the beep ends; if create returns null, there is
					// simply no beep.
					mp.release();
				}
			});
			mediaPlayer.start();
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera itself is released in onPause.
		hasSurface = false;
	}
}
