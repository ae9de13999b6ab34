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
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.HashMap;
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

	/** A device with an SD card and a started activity, as an app has. */
	public Sdk() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** onResume, then initialize against the stand-in server; waits for onStarted. */
	public static Sdk start() throws IOException {
		Sdk sdk = new Sdk();
		PelmevexAPI.getInstance().onResume(sdk.activity);
		PelmevexAPI.getInstance().initialize(sdk.activity, server().baseURL(), APP_ID, sdk);
		sdk.await("onStarted started");
		return sdk;
	}

	/** Loads the zone and waits until the app heard whether its ad is ready. */
	public String load(String zone, HashMap<String, String> vars) {
		heard.clear();
		PelmevexAPI.getInstance().load(activity, zone, vars);
		for (long end = System.currentTimeMillis() + 10000; heard.isEmpty(); ) {
			if (System.currentTimeMillis() > end)
				fail("heard nothing for " + zone);
			idle(20);
		}
		idle(300);
		return heard.toString();
	}

	/** Shows the zone's ad and gives what the app heard. */
	public String show(String zone) {
		heard.clear();
		PelmevexAPI.getInstance().show(activity, zone);
		idle(100);
		return heard.toString();
	}

	/** Waits for a log line of the tag that holds text. */
	public static void awaitLog(String tag, String text) {
		for (long end = System.currentTimeMillis() + 10000; !logged(tag, text); ) {
			if (System.currentTimeMillis() > end)
				fail("never logged " + tag + ": " + text);
			idle(20);
		}
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.contains(tag) && item.msg.contains(text))
				return true;
		}
		return false;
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

	/** Records an event, marked when it came off the main thread. */
	private void hear(String event) {
		heard.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
	}

	@Override
	public void onStarted(String msg) {
		hear("onStarted " + msg);
	}

	@Override
	public void onAdReady(String zone) {
		hear("onAdReady " + zone);
	}

	@Override
	public void onAdUnavailable(String zone) {
		hear("onAdUnavailable " + zone);
	}

	@Override
	public void onAdRewardConfirmation(String zone) {
		hear("onAdRewardConfirmation " + zone);
	}

	@Override
	public void onAdClosed(String zone) {
		hear("onAdClosed " + zone);
	}
}
