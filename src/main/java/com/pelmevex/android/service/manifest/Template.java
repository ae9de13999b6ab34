package com.pelmevex.android.service.manifest;

import java.util.List;

/**
 * A page that shows an ad of another source, such as a VAST video, with the assets it needs.
 */
public class Template {
	private final long id;
	private final String url;
	private final List<String> assets;

	public Template(long id, String url, List<String> assets) {
		this.id = id;
		this.url = url;
		this.assets = assets;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public List<String> getAssets() {
		return assets;
	}
}
