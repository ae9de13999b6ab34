package com.pelmevex.android.workflow;

/**
 * An ad of the "pretio" source; no workflow serves it, so backfill passes it over.
 */
public class PretioAdState extends AdState {
	public PretioAdState(AdLoadRequestEvent request) {
		super(request, "pretio");
	}
}
