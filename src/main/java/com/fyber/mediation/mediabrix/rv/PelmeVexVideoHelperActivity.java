package com.fyber.mediation.mediabrix.rv;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.mediation.mediabrix.helper.MediaBrixAdapterModel;

/**
 * Started by startVideo: plays the video through the registered adapter, then finishes.
 */
public class PelmeVexVideoHelperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaBrixAdapterModel.getInstance().getPelmeVexAdapter().getVideoMediationAdapter().playVideo(this);
		finish();
	}
}
