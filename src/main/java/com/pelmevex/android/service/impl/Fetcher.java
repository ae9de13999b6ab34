package com.pelmevex.android.service.impl;

import com.pelmevex.android.workflow.UrlEncodeQuery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP GETs of ads, templates, manifests and ad files.
 */
public class Fetcher {
	/**
	 * The body of url with params added to its query, or null when it cannot be had.
	 */
	public static String get(String url, Map<String, String> params) {
		try {
			return read(url, params);
		} catch (IOException e) {
			Loggy.adprovider("could not fetch " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Like get, but says why it failed: FileNotFoundException when the server has no such file.
	 */
	public static String read(String url, Map<String, String> params) throws IOException {
		if (params != null && !params.isEmpty()) {
			UrlEncodeQuery query = new UrlEncodeQuery();
			query.setUrl(url);
			query.setItems(params);
			url = query.toString();
		}
		try (InputStream in = open(url, null)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public static InputStream open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
		}
		return connection.getInputStream();
	}
}
