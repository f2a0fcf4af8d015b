/*
 * The pair Downloader.getDownloaderInfors returns: the file's total bytes and the bytes already
 * written, both 0 when the size could not be found.
 */
package com.selbetra;

/**
 * 下载信息: the file's size and how much of it is already downloaded.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;

	public LoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
