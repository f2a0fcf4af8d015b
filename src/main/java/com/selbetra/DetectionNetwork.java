/*
 * Checks internet access in two steps: an active network that is connected, then an HTTP request
 * to the given address that must answer 200. The request is network I/O on the calling thread, and
 * Android does not allow that on the main thread.
 */
package com.selbetra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络检测类
 */
public class DetectionNetwork {

	/**
	 * True when the active network is connected and url answers HTTP 200 within 1.5 s.
	 */
	public boolean hasActiveInternetConnection(Context context, String url) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without a connected active network, the request is not attempted.
		if (info == null || !info.isConnected()) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 1.5 s each for connecting and for reading, so a silent server costs about 3 s at
			// most.
			conn.setConnectTimeout(1500);
			conn.setReadTimeout(1500);
			// Any code other than 200 counts as no connection, as does any IOException.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				// Disconnects on every path, whether the result is true, false or an exception.
				conn.disconnect();
			}
		}
	}
}
