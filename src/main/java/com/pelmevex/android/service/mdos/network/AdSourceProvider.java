/*
 * Serves one source's ad HTML, URL or logical URL, given that source's properties.
 */
package com.pelmevex.android.service.mdos.network;

public interface AdSourceProvider<T> {
	void setAdSourceProperties(T ad);

	String getAd(String environment, String zoneId);

	String getUrl(String environment, String zoneId);

	String getLogicalUrl(String environment, String zoneId);
}
