package com.pelmevex.android.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Files to download together, with what to do when all arrived and when one did not.
 */
public class DownloadSet {
	public final Continuation success;
	public final Continuation failure;
	public final List<DownloadItem> items = new ArrayList<DownloadItem>();

	public DownloadSet(Continuation success, Continuation failure) {
		this.success = success;
		this.failure = failure;
	}

	public void add(DownloadItem item) {
		items.add(item);
	}
}
