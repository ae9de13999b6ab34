package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.DeviceManager;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;

/**
 * Provides access to the device id and to the storage, manifest and ad source
 * managers.
 */
public class DeviceManagerImpl implements DeviceManager {
	private final Context context;
	private static DeviceManagerImpl instance;
	
	String sessionId;

	/**
	 * Lazily creates one shared instance, synchronized so concurrent first calls cannot create
	 * two. Later context arguments are ignored.
	 */
	public synchronized static DeviceManagerImpl getInstance(Context context) {
		if (instance == null)
			instance = new DeviceManagerImpl(context);
		return instance;
	}

	private DeviceManagerImpl(Context context) {
		this.context = context;	
	}

	public void finalize() throws Throwable {
	}

	/**
	 * getDeviceId returns the device id for this device.
	 * 
	 * @return the device id that we assigned to the physical device.
	 */
	public String getDeviceId() {
		return PelmeVexService.getDeviceId();
	}

	/**
	 * Returns a helper implementation that can store keys/values into your
	 * application's assigned persistent memory object.
	 * 
	 * @return a helper implementation that can store keys/values into your
	 *         application's assigned persistent memory object.
	 */
	public StorageManager getStorageManager() {
		// All three managers are built from the context captured by the first getInstance call.
		return StorageManagerImpl.getInstance(context);
	}

	public ManifestManager getManifestManager() {
		return ManifestManagerImpl.getInstance(context);
	}

	public AdSourceManager getAdSourceManager() {
		return AdSourceManagerImpl.getInstance(context);
	}
}
