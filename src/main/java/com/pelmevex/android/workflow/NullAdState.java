package com.pelmevex.android.workflow;

/**
 * A source with no ad: no workflow serves it, so backfill passes it over.
 */
public class NullAdState extends AdState {
	public NullAdState(AdLoadRequestEvent request) {
		super(request, "null");
	}
}
