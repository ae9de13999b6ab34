// Stand-in for the Fyber SDK's RewardedVideoMediationAdapter (the Fyber SDK is not served): the
// calls an adapter makes to tell the host about its video are logged under the tag "FyberHost".
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.mediation.MediationAdapter;
import com.fyber.utils.FyberLogger;

public abstract class RewardedVideoMediationAdapter<V extends MediationAdapter> {
	public static final String HOST_TAG = "FyberHost";

	protected final V mAdapter;

	public RewardedVideoMediationAdapter(V adapter) {
		mAdapter = adapter;
	}

	public abstract void videosAvailable(Context context);

	public abstract void startVideo(Activity parentActivity);

	public abstract void startPrecaching();

	public void sendValidationEvent(TPNVideoValidationResult result) {
		FyberLogger.i(HOST_TAG, "validation " + result);
	}

	public void notifyVideoStarted() {
		FyberLogger.i(HOST_TAG, "video started");
	}

	public void notifyCloseEngagement() {
		FyberLogger.i(HOST_TAG, "engagement closed");
	}

	public void setVideoPlayed() {
		FyberLogger.i(HOST_TAG, "video played");
	}
}
