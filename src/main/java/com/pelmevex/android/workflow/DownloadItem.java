package com.pelmevex.android.workflow;

/**
 * Very simple data object to represent individual items for download.
 */
public class DownloadItem {
	public final String url;
	public final String file;
	public final long size;
	public static final int RETURN_FETCH_OK = 0;
	public static final int RETURN_FETCH_FAILED = -1;
	
	public DownloadItem(String url, String file, long size) {
		this.url = url;
		this.file = file;
		this.size = size;
	}
}
