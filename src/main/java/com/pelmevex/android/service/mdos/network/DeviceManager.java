/*
 * Gives the device ID and the storage, manifest and ad-source managers.
 */
package com.pelmevex.android.service.mdos.network;

public interface DeviceManager {
	String getDeviceId();

	StorageManager getStorageManager();

	ManifestManager getManifestManager();

	AdSourceManager getAdSourceManager();
}
