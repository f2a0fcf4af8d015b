/*
 * Deletes a file or a whole folder tree depth first, so each folder is already empty when its own
 * delete runs.
 */
package com.fenrimex.pic;

import java.io.File;

public class PictureUtil {

	/**
	 * 删除文件或文件夹（连同其中的全部内容）; nothing happens when it does not exist.
	 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null on an I/O error; then only the delete of the folder itself is
			// tried.
			if (childFiles != null) {
				for (File f : childFiles) {
					DeleteFile(f);
				}
			}
		}
		file.delete();
	}
}
