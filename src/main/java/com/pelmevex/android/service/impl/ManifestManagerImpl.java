package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.mdos.network.ManifestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Holds the manifest of the running service.
 */
public class ManifestManagerImpl implements ManifestManager {
	private static ManifestManagerImpl instance;
	private volatile Manifest manifest;

	public static synchronized ManifestManagerImpl getInstance(Context context) {
		if (instance == null)
			instance = new ManifestManagerImpl();
		return instance;
	}

	/**
	 * The instance, or null before getInstance(context) made it.
	 */
	public static ManifestManagerImpl getInstance() {
		return instance;
	}

	/**
	 * Reads <baseURL>/<appID>/manifest.json. FileNotFoundException: the server has no manifest for
	 * the app; JSONException: it is not one; any other IOException: the server could not be reached.
	 */
	public void load(String baseURL, String appID) throws IOException, JSONException {
		Manifest loaded = new Manifest();
		loaded.read(new JSONObject(Fetcher.read(baseURL + "/" + appID + "/manifest.json", null)));
		manifest = loaded;
		Loggy.manifest("manifest loaded for app " + appID, null);
	}

	public void unload() {
		manifest = null;
	}

	@Override
	public Manifest getManifest() {
		return manifest;
	}

	@Override
	public Map<String, Asset> getAssetsForCreativeId(String creativeId) {
		Manifest current = manifest;
		return current == null ? null : current.getAssets(creativeId);
	}
}
