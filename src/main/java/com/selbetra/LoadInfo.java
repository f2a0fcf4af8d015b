package com.selbetra;

/**
 * 下载信息: the file's size and how much of it is already downloaded.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
