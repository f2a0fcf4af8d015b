/*
 * Callback interface whose single method receives a download size as an int.
 */
package com.selbetra;

public interface DownloadProgressListener {
	
	public void onDownloadSize(int size);
	
}
