package com.pelmevex.android.service.manifest;

/**
 * A file of a creative: where to download it and its size.
 */
public class Asset {
	private final String url;
	private final long size;

	public Asset(String url, long size) {
		this.url = url;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}
}
