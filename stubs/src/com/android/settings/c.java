// Stand-in for a repackaged advertising-id result (not served): the id and the limit-ad-tracking flag.
package com.android.settings;

public class c {
	private final String id;
	private final Boolean limitAdTracking;

	public c(String id, Boolean limitAdTracking) {
		this.id = id;
		this.limitAdTracking = limitAdTracking;
	}

	public String a() {
		return id;
	}

	public Boolean b() {
		return limitAdTracking;
	}
}
