/*
 * Downloads one remote file in parallel: it splits the file into threadcount byte ranges and
 * writes each at its own offset in a pre-sized local file. getDownloaderInfors must be called
 * first. It either finds the url's ranges in the static progress map or calls init to fetch the
 * size and create them, and download then starts one MyThread per range. Progress lives in each
 * DownloadInfo.complete inside that shared map, so a new Downloader for the same url in the same
 * process resumes. Every written block is reported to mHandler, and pause or a newer session stops
 * threads after their current block.
 */
package com.selbetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多线程断点下载: the file is split into threadcount byte ranges, each fetched by its own thread
 * with an HTTP Range request and written at its offset. Each range's progress is kept in memory
 * per url, so that a paused download resumes where it stopped.
 */
public class Downloader {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/** 每个url各线程的下载区间和进度 */
	private static Map<String, List<DownloadInfo>> progress = new HashMap<String, List<DownloadInfo>>();

	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private List<DownloadInfo> infos;
	/**
	 * Volatile so that worker threads see pause() at their next block check.
	 */
	private volatile int state = INIT;
	/** Raised on each download(), so that threads of an earlier run stop after their block. */
	private volatile int session = 0;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * On the first call for the url, asks the server for the size, makes the local file that size
	 * and lays out the ranges; later calls report what is already done. A failed size request
	 * gives LoadInfo(0, 0, url) and leaves nothing to download.
	 */
	public LoadInfo getDownloaderInfors() {
		synchronized (progress) {
			// The map is static and shared by every Downloader, so reads and writes hold its lock.
			infos = progress.get(urlstr);
		}
		if (infos == null) {
			int fileSize = init();
			// init leaves infos null when it fails, so 0/0 is returned and download() then does
			// nothing.
			if (infos == null) {
				return new LoadInfo(0, 0);
			}
			return new LoadInfo(fileSize, 0);
		}
		int size = 0;
		int complete = 0;
		for (DownloadInfo info : infos) {
			// Ranges are inclusive: start 0 and end 99 is 100 bytes, so the lengths sum to the
			// file size.
			size += info.end - info.start + 1;
			complete += info.complete;
		}
		return new LoadInfo(size, complete);
	}

	private int init() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlstr).openConnection();
			conn.setConnectTimeout(5000);
			int fileSize = conn.getContentLength();
			// getContentLength gives -1 when the server sends no length; no ranges are made then.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || fileSize < 0) {
				return 0;
			}
			// Setting the full length up front lets every thread seek to its own offset; "rwd"
			// writes content through to storage synchronously.
			RandomAccessFile accessFile = new RandomAccessFile(localfile, "rwd");
			accessFile.setLength(fileSize);
			accessFile.close();
			// For 1000 bytes and 3 threads, range is 333 and the ranges are 0-332, 333-665 and
			// 666-999; the last one takes the remainder.
			int range = fileSize / threadcount;
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();
			for (int i = 0; i < threadcount; i++) {
				int end = (i == threadcount - 1) ? fileSize - 1 : (i + 1) * range - 1;
				list.add(new DownloadInfo(i * range, end));
			}
			synchronized (progress) {
				progress.put(urlstr, list);
			}
			infos = list;
			return fileSize;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Starts one thread per range, each from where its range stopped.
	 */
	public void download() {
		// Repeated calls while downloading, and calls before any ranges exist, are ignored.
		if (infos != null && state != DOWNLOADING) {
			state = DOWNLOADING;
			// A new session number makes running() false for threads of an earlier run, even if
			// state returns to DOWNLOADING.
			session++;
			for (DownloadInfo info : infos) {
				new MyThread(info, session).start();
			}
		}
	}

	public void pause() {
		// Threads notice at their next block and stop; complete keeps their position for resuming.
		state = PAUSE;
	}

	/** 下载完成后删除该url的进度 */
	public void delete(String urlstr) {
		synchronized (progress) {
			// Once the url's entry is gone, the next getDownloaderInfors for it asks the server
			// again and starts from zero.
			progress.remove(urlstr);
		}
	}

	public void reset() {
		// Forgets the ranges for this object only; the static map still holds them, so
		// getDownloaderInfors finds the same progress again.
		state = INIT;
		infos = null;
	}

	private static class DownloadInfo {
		final int start;
		final int end;
		/**
		 * Bytes written from start so far; volatile because getDownloaderInfors may read it from
		 * another thread.
		 */
		volatile int complete;

		DownloadInfo(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private class MyThread extends Thread {
		private DownloadInfo info;
		private int mysession;

		MyThread(DownloadInfo info, int mysession) {
			this.info = info;
			this.mysession = mysession;
		}

		private boolean running() {
			// Both checks are needed: a pause stops the run, and so does a newer session.
			return state == DOWNLOADING && session == mysession;
		}

		@Override
		public void run() {
			// A thread of an earlier run finishes its block first, holding the range.
			synchronized (info) {
				// The resume point; with start 333 and complete 100 the request is for bytes
				// 433-665.
				int pos = info.start + info.complete;
				// pos past end means this range is already complete.
				if (!running() || pos > info.end) {
					return;
				}
				HttpURLConnection conn = null;
				RandomAccessFile randomAccessFile = null;
				try {
					conn = (HttpURLConnection) new URL(urlstr).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("Range", "bytes=" + pos + "-" + info.end);
					InputStream is = conn.getInputStream();
					randomAccessFile = new RandomAccessFile(localfile, "rwd");
					randomAccessFile.seek(pos);
					byte[] buffer = new byte[4096];
					int length;
					while ((length = is.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, length);
						// complete grows only after the bytes are written, so a resumed thread
						// never skips unwritten data.
						info.complete += length;
						Message message = Message.obtain();
						message.what = 1;
						message.obj = urlstr;
						message.arg1 = length;
						// what is 1, obj is the url and arg1 is the bytes in this block, so the
						// handler can add them up per file.
						mHandler.sendMessage(message);
						// Checked after reporting, so the last block written is always counted
						// before the thread stops.
						if (!running()) {
							break;
						}
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}
}
