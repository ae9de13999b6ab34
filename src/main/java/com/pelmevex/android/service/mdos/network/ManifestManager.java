package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Manifest;

import java.util.Map;

public interface ManifestManager {
	Manifest getManifest();

	/**
	 * The assets of a creative by file name, or null when the manifest has none for it.
	 */
	Map<String, Asset> getAssetsForCreativeId(String creativeId);
}
