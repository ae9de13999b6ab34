package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.workflow.DownloadSet;

public interface StorageManager {
	/**
	 * The folder for ad files, or "" when there is no storage for them.
	 */
	String baseDir();

	/**
	 * Downloads each item of the set, then runs its success or its failure continuation.
	 */
	void fetch(DownloadSet items);
}
