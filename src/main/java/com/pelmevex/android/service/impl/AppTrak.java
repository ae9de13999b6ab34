package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.workflow.UrlEncodeQuery;

/**
 * Tracking hits to the ad server: <baseURL>/track?event=..&type=..&app=..&session=..
 */
public class AppTrak {
	public static String createURL(String event, String type) {
		UrlEncodeQuery query = new UrlEncodeQuery();
		query.setUrl(PelmeVexService.instance.getBaseURL() + "/track");
		query.setItem("event", event);
		query.setItem("type", type);
		query.setItem("app", PelmeVexService.getAppId());
		query.setItem("session", PelmeVexService.getSessionId());
		return query.toString();
	}

	/**
	 * Fires the hit off the main thread; its answer is not read.
	 */
	public static void trackURL(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Fetcher.get(url, null);
			}
		}).start();
	}
}
