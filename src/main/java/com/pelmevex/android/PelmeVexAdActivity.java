package com.pelmevex.android;

import android.app.Activity;
import android.os.Bundle;

import com.pelmevex.android.service.AdViewGroup;
import com.pelmevex.android.workflow.AdState;

/**
 * Shows the ad of the zone its intent names, full screen; back or finish closes the ad.
 */
public class PelmeVexAdActivity extends Activity {
	public static final String EXTRA_ZONE = "zone";

	private AdViewGroup adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdState state = PelmeVex.getAdController(getIntent().getStringExtra(EXTRA_ZONE));
		if (state == null) {
			finish();
			return;
		}
		adView = new AdViewGroup(this, state);
		setContentView(adView);
	}

	/**
	 * Back ends the ad, also where the activity is the root of its task.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		if (adView != null)
			adView.close();
		super.finish();
	}
}
