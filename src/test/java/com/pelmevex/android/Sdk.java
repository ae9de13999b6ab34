package com.pelmevex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.pelmevex.adserver.StandInAdServer;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the stand-in ad server on its sample site and the SDK the way an app does, and records
 * what the app hears.
 */
public class Sdk implements IAdEventsListener {
	public static final String APP_ID = "demo";
	private static StandInAdServer server;

	public final List<String> heard = new CopyOnWriteArrayList<String>();
	public Activity activity;

	public static synchronized StandInAdServer server() throws IOException {
		if (server == null)
			server = new StandInAdServer(0, "stubs/site");
		return server;
	}

	/** onResume, then initialize against the stand-in server; waits for onStarted. */
	public static Sdk start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Sdk sdk = new Sdk();
		sdk.activity = Robolectric.buildActivity(Activity.class).setup().get();
		PelmevexAPI.getInstance().onResume(sdk.activity);
		PelmevexAPI.getInstance().initialize(sdk.activity, server().baseURL(), APP_ID, sdk);
		sdk.await("onStarted started");
		return sdk;
	}

	/** Runs the main looper until the app heard event. */
	public void await(String event) {
		for (long end = System.currentTimeMillis() + 10000; !heard.contains(event); ) {
			if (System.currentTimeMillis() > end)
				fail("never heard " + event + "; heard " + heard);
			idle(20);
		}
	}

	/** Runs the main looper for a while, so that what would come has come. */
	public static void idle(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void onStarted(String msg) {
		heard.add("onStarted " + msg);
	}

	@Override
	public void onAdReady(String zone) {
		heard.add("onAdReady " + zone);
	}

	@Override
	public void onAdUnavailable(String zone) {
		heard.add("onAdUnavailable " + zone);
	}

	@Override
	public void onAdRewardConfirmation(String zone) {
		heard.add("onAdRewardConfirmation " + zone);
	}

	@Override
	public void onAdClosed(String zone) {
		heard.add("onAdClosed " + zone);
	}
}
