/*
 * Reads or replaces one text file at a path fixed at construction, using UTF-8 both ways. Reading
 * a file that does not exist returns "", and writing creates any missing parent folders first.
 */
package com.selbetra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes one text file (UTF-8) on the SD card.
 */
public class FileOperate {
	private String fileName;

	public FileOperate(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the whole text, or "" when the file does not exist.
	 */
	public String readFileSdcardFile() throws IOException {
		File file = new File(fileName);
		if (!file.exists()) {
			return "";
		}
		FileInputStream fin = new FileInputStream(file);
		try {
			// The buffer is sized to the file's length, and the loop is needed because read can
			// return fewer bytes than asked.
			byte[] buffer = new byte[(int) file.length()];
			int off = 0;
			int len;
			// Stops when the buffer is full or at end of file; if the file shrank meanwhile, off
			// stays below the length and only off bytes are decoded.
			while (off < buffer.length && (len = fin.read(buffer, off, buffer.length - off)) != -1) {
				off += len;
			}
			return new String(buffer, 0, off, "UTF-8");
		} finally {
			fin.close();
		}
	}

	/**
	 * Replaces the file's text, making the missing folders first.
	 */
	public void writeFileSdcardFile(String write_str) throws IOException {
		File file = new File(fileName);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// FileOutputStream truncates existing content, so the new text replaces the old.
		FileOutputStream fout = new FileOutputStream(file);
		try {
			fout.write(write_str.getBytes("UTF-8"));
		} finally {
			// Closing in finally releases the file even when the write throws.
			fout.close();
		}
	}
}
