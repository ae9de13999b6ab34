package com.pelmevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.mediabrix.PelmeVexMediationAdapter;
import com.pelmevex.android.PelmeVexAdActivity;
import com.pelmevex.android.service.VideoFuncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

/**
 * Runs the examples under Robolectric, the host here, playing the device and the player: a
 * device with an SD card; a player who taps the ad's reward button and then goes back. No test:
 * it asserts nothing. examples/run starts it with the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private Activity shown;
	private int told;

	/** The example game, through a round of ads. */
	@Test
	public void game() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		for (long end = System.currentTimeMillis() + 30000; !game.done && System.currentTimeMillis() < end; )
			play(game);
	}

	/** What the Fyber SDK does with the adapter: start it, ask for videos, start the video. */
	@Test
	public void fyber() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, Object> configs = new HashMap<String, Object>();
		configs.put(PelmeVexMediationAdapter.APP_ID, System.getProperty("pelmevex.appID"));
		configs.put(PelmeVexMediationAdapter.BASE_URL, System.getProperty("pelmevex.baseURL"));
		configs.put(PelmeVexMediationAdapter.RESCUE_ZONE, ExampleGame.AD_ZONE);
		PelmeVexMediationAdapter adapter = new PelmeVexMediationAdapter();
		System.out.println("host: startAdapter gives " + adapter.startAdapter(host, configs));
		String told;
		do {
			Thread.sleep(300);
			adapter.getVideoMediationAdapter().videosAvailable(host);
			told = play(host, "validation");
		} while (told.contains("Error"));
		if (told.contains("Success")) {
			adapter.getVideoMediationAdapter().startVideo(host);
			play(host, "engagement closed");
		}
	}

	/** Plays until the Fyber host is told something that holds text, printing what it is told. */
	private String play(Activity from, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			play(from);
			List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(RewardedVideoMediationAdapter.HOST_TAG);
			while (told < items.size()) {
				String message = items.get(told++).msg;
				System.out.println("host was told: " + message);
				if (message.contains(text))
					return message;
			}
		}
		throw new IllegalStateException("the host was never told " + text);
	}

	/** Runs the main looper a little and starts what the app started, as the device would. */
	private void play(Activity from) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
		Intent intent = shadowOf(shown != null ? shown : from).getNextStartedActivity();
		if (intent == null)
			intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return;
		shown = (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		if (shown instanceof PelmeVexAdActivity) {
			System.out.println("player taps the reward button and goes back");
			VideoFuncs.getDisplayHost().rewardConfirmation();
			shown.onBackPressed();
		}
	}
}
