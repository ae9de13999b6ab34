/*
 * Stores downloaded ad files under a "pelmevex" folder in the app's external files directory.
 * fetch downloads a set's items one after another on the calling thread. It runs the set's success
 * continuation only when every item arrived, and otherwise runs its failure continuation once. A
 * single shared instance keeps the context it was first created with.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.workflow.DownloadItem;
import com.pelmevex.android.workflow.DownloadSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps the downloaded ad files in the app's external files folder.
 */
public class StorageManagerImpl implements StorageManager {
	private static StorageManagerImpl instance;
	private final Context context;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized StorageManagerImpl getInstance(Context context) {
		if (instance == null)
			instance = new StorageManagerImpl(context);
		return instance;
	}

	private StorageManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public String baseDir() {
		// With no mounted external storage the interface's empty-string answer is returned and no
		// folder is created.
		if (!Utils.isSdCardPresent())
			return "";
		File dir = new File(context.getExternalFilesDir(null), "pelmevex");
		// The result is ignored, since mkdirs also returns false when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	@Override
	public void fetch(DownloadSet items) {
		for (DownloadItem item : items.items) {
			// Stops at the first item that fails: later items are not tried and success never
			// runs. An empty set goes straight to success.
			if (download(item) != DownloadItem.RETURN_FETCH_OK) {
				items.failure.proceed();
				return;
			}
		}
		items.success.proceed();
	}

	private int download(DownloadItem item) {
		File file = new File(item.file);
		// Creates the target's folders first, so a nested file path can be written.
		file.getParentFile().mkdirs();
		try (InputStream in = Fetcher.open(item.url, null)) {
			// Replaces any file already at the path; try-with-resources closes the stream whether
			// or not the copy succeeds.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return DownloadItem.RETURN_FETCH_OK;
		} catch (IOException e) {
			// Only an IOException is turned into a failed result; the reason is logged with the
			// URL.
			Loggy.storage("could not download " + item.url + ": " + e);
			return DownloadItem.RETURN_FETCH_FAILED;
		}
	}
}
