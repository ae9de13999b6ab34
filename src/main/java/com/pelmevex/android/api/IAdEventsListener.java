package com.pelmevex.android.api;

/**
 * The events a game hears from the Pelmevex platform, on the main thread.
 */
public interface IAdEventsListener
{
	void onStarted(String msg);

	void onAdReady(String zone);

	void onAdUnavailable(String zone);

	void onAdRewardConfirmation(String zone);

	void onAdClosed(String zone);
}
