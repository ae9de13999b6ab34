package com.pelmevex.android.workflow;

import android.content.Context;

import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.service.impl.Fetcher;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a workflow needs of the device and the network while it loads an ad.
 */
public class PelmeVexRuntime {
	private final Context context;

	public PelmeVexRuntime(Context context) {
		this.context = context;
	}

	/**
	 * The group of the first match of pattern in text, or null when text is null or has no match.
	 */
	public String getRegEx(String text, String pattern, int group) {
		if (text == null)
			return null;
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		return matcher.find() ? matcher.group(group) : null;
	}

	public ManifestManager getManifestManager() {
		return DeviceManagerImpl.getInstance(context).getManifestManager();
	}

	public StorageManager getStorageManager() {
		return DeviceManagerImpl.getInstance(context).getStorageManager();
	}

	public InputStream doStreamGet(URI url, Map<String, String> headers) throws IOException {
		return Fetcher.open(url.toString(), headers);
	}
}
