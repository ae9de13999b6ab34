/*
 * Declares the calls a game makes on the platform: start it with a server and app id, load and
 * show full-screen ads by zone, load and show ads inside a view the game holds, and pass on
 * activity lifecycle events. In the example game, onResume and initialize come first, load follows
 * onStarted, and show follows onAdReady.
 */
package com.pelmevex.android.api;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.HashMap;

import llc.ufwa.concurrency.Callback;

/**
 * The calls a game makes on the Pelmevex platform; PelmevexAPI.getInstance() gives it.
 */
public interface IPelmevexAPI
{
	void initialize(Context context, String baseURL, String appID, IAdEventsListener listener);

	void initialize(Context context, String baseURL, String appID, IAdEventsListener listener, boolean logcat);

	/**
	 * The example game fills mbrixVars with Targets keys, such as the ad unit, game name and
	 * reward text, and elsewhere passes an empty map.
	 */
	void load(Context context, String zone, HashMap<String, String> mbrixVars);

	void show(Context context, String target);

	void show(Context context, String zone, boolean newTask);

	void loadPost(ViewGroup adHolder, Context context, String zone, Handler handler, HashMap<String, String> mbrixVars);

	void showPost(ViewGroup adHolder, Context context, String zone, Handler handler, Callback<Void, Boolean> lockLandscapeCallback, Callback<Void, Boolean> lockPortraitCallback, boolean landScapeMode);

	void onResume(Context context);

	void onPause(Context context);

	void onDestroy(Context context);
}
