package com.pelmevex.android.service;

import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;

/**
 * PelmevexAPI implements this and reposts most events to the main thread before calling the
 * developer listener; its onControllerCreated does nothing.
 */
public interface PelmeVexServiceListener
{
	void onDeviceInitialized();

	void onServiceStarted();

	void onServiceStopped();

	void onError(int code, String message);

	void onControllerCreated(AdState controller);

	void onAdDidLoad(AdState controller);

	void onAdDidFail(AdState controller);

	void onAdClosed(AdState controller, boolean rewardReceived,
	        HashMap<String, String> mbrixVars);
}
