/*
 * Runs the rewarded video cycle for one rescue zone. A load request goes to the SDK only after
 * onStarted has set mWasPelmevexSdkStarted. The SDK's ready and unavailable callbacks then become
 * validation events. startVideo opens a helper activity that carries the configs. playVideo shows
 * the ad at most once per load, because mWasVideoStarted is set on show and cleared only by
 * onAdReady.
 */
package com.fyber.mediation.mediabrix.rv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.mediabrix.PelmeVexMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded Video Mediation Adapter for PelmeVex
 * 
 */
public class PelmeVexVideoMediationAdapter extends
RewardedVideoMediationAdapter<PelmeVexMediationAdapter> implements IAdEventsListener {

	public static final String TAG = PelmeVexVideoMediationAdapter.class
			.getSimpleName();
	public static final String KEY_CONFIGS = "key_configs";

	private String mZone;
	// Indicating whether the video was started since the last load.
	private boolean mWasVideoStarted = false;
	private boolean mWasPelmevexSdkStarted = false;

	/**
	 * Kept as a HashMap so it can go into an Intent as a Serializable extra. The constructor cast
	 * throws ClassCastException for any other Map type.
	 */
	private final HashMap<String, Object> configs;

	public PelmeVexVideoMediationAdapter(PelmeVexMediationAdapter adapter, Map<String, Object> configs) {
		super(adapter);
		this.configs = (HashMap<String, Object>) configs;
		// startAdapter builds this object only after checking that the rescue zone is non-empty,
		// so mZone is set for both load and show.
		this.mZone = (String) MediationAdapter.getConfiguration(configs, PelmeVexMediationAdapter.RESCUE_ZONE, String.class);
	}

	@Override
	public void videosAvailable(Context context) {
		FyberLogger.i(TAG, "Requesting video...");
		// Before onStarted the request is answered with Error at once rather than queued, so the
		// caller must ask again later.
		if (mWasPelmevexSdkStarted) {
			FyberLogger.i(TAG, "Loading video...");
			PelmevexAPI.getInstance().load(context, mZone, mAdapter.getSettingsMap());
		} else {
			FyberLogger.e(TAG,
					"Pelmevex service didn't start yet. Try requesting for a video again in a while.");
			sendValidationEvent(TPNVideoValidationResult.Error);
		}
	}

	@Override
	public void startVideo(Activity parentActivity) {
		FyberLogger.i(TAG, "Start video");
		Intent intent = new Intent(parentActivity,
				PelmeVexVideoHelperActivity.class);
		intent.putExtra(KEY_CONFIGS, this.configs);
		parentActivity.startActivity(intent);
	}

	/*
	 * Nothing to precache.
	 */
	@Override
	public void startPrecaching() {
		return;
	}

	/*
	 * Pelmevex Video playing
	 */
	void playVideo(Activity parentActivity) {
		// A second call before the next onAdReady does nothing, so show and notifyVideoStarted
		// happen once per load.
		if (!isVideoStarted()) {

			FyberLogger.i(TAG, "Starting playing the video");
			PelmevexAPI.getInstance().show(parentActivity, mZone);
			notifyVideoStarted();
			mWasVideoStarted = true;
		}
	}

	/*
	 * Pelmevex interface
	 */
	@Override
	public void onAdClosed(String zone) {
		FyberLogger.i(TAG, "Video closed");
		notifyCloseEngagement();
	}

	@Override
	public void onAdReady(String zone) {
		FyberLogger.i(TAG, "Video loaded successfully");
		// Clearing the flag here lets playVideo show the newly loaded ad.
		mWasVideoStarted = false;
		sendValidationEvent(TPNVideoValidationResult.Success);
	}

	@Override
	public void onAdRewardConfirmation(String zone) {
		FyberLogger.i(TAG, "Reward confirmation");
		// Records the reward through setVideoPlayed; the close is reported separately by
		// onAdClosed.
		setVideoPlayed();
	}

	@Override
	public void onAdUnavailable(String zone) {
		FyberLogger.i(TAG, "No video available");
		sendValidationEvent(TPNVideoValidationResult.NoVideoAvailable);
	}

	@Override
	public void onStarted(String msg) {
		mWasPelmevexSdkStarted = true;
		FyberLogger.i(TAG, "Pelmevex Started with message: " + msg);
	}

	public String getZone() {
		return mZone;
	}

	public boolean isVideoStarted() {
		return mWasVideoStarted;
	}
}
