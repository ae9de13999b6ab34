package com.pelmevex.example;

import android.app.Activity;
import android.os.Bundle;

import com.pelmevex.android.Targets;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.IPelmevexAPI;
import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;

/**
 * A game screen that uses the SDK as the PelmevexAPI javadoc shows: start, load an ad once
 * started, show it once ready, then try a zone that has no ad. It prints each callback it hears.
 * The ad server and app id are the settings pelmevex.baseURL and pelmevex.appID.
 */
public class ExampleGame extends Activity implements IAdEventsListener {
	static final String AD_ZONE = "ad-zone";
	static final String NO_AD_ZONE = "no-ad-zone";

	private final IPelmevexAPI api = PelmevexAPI.getInstance();
	boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api.onResume(this);
		api.initialize(this, System.getProperty("pelmevex.baseURL"), System.getProperty("pelmevex.appID"), this);
	}

	@Override
	public void onStarted(String msg) {
		System.out.println("game heard onStarted(" + msg + ")");
		HashMap<String, String> targets = new HashMap<String, String>();
		targets.put(Targets.AD_UNIT, AD_ZONE);
		targets.put(Targets.GAME_NAME, "Example Game");
		targets.put(Targets.REWARD_TEXT, "an extra life");
		api.load(this, AD_ZONE, targets);
	}

	@Override
	public void onAdReady(String zone) {
		System.out.println("game heard onAdReady(" + zone + ")");
		api.show(this, zone);
	}

	@Override
	public void onAdUnavailable(String zone) {
		System.out.println("game heard onAdUnavailable(" + zone + ")");
		done = NO_AD_ZONE.equals(zone);
	}

	@Override
	public void onAdRewardConfirmation(String zone) {
		System.out.println("game heard onAdRewardConfirmation(" + zone + ")");
	}

	@Override
	public void onAdClosed(String zone) {
		System.out.println("game heard onAdClosed(" + zone + ")");
		api.load(this, NO_AD_ZONE, new HashMap<String, String>());
	}
}
