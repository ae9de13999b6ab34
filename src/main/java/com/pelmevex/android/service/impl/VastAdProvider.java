/*
 * Resolves a VAST source's template through the manifest. The template's URL serves as both the
 * URL and the logical URL, and the ad is that page fetched by its URL.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.manifest.Template;
import com.pelmevex.android.service.manifest.VastAdSource;

/**
 * Gives the template that shows a VAST source's video: getUrl its URL, getAd its HTML.
 */
public class VastAdProvider extends AdProviderBase<VastAdSource> {

	@Override
	public String getAd(String environment, String zoneId) {
		String url = getUrl(environment, zoneId);
		return url == null ? null : retrieve(url, null);
	}

	@Override
	public String getUrl(String environment, String zoneId) {
		// Without the inherited source properties there is no template ID to look up, so the
		// answer is null.
		if (props == null) {
			Loggy.adprovider("unable to fetch template for zone " + zoneId + " ad source properties unset");
			return null;
		}
		Template template = ManifestManagerImpl.getInstance().getManifest().getTemplate(props.getTemplateId());
		// A missing template ID or an unknown one gives null, and getAd then fetches nothing.
		return template == null ? null : template.getUrl();
	}

	@Override
	public String getLogicalUrl(String environment, String zoneId) {
		return getUrl(environment, zoneId);
	}
}
