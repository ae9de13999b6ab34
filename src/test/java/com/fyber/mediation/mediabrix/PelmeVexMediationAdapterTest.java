/*
 * Robolectric tests of the mediation adapter: starting it with valid and invalid configs,
 * reporting video availability, and playing a rewarded video through the helper and ad activities.
 * The SDK finishes starting only after startAdapter returns, so the tests wait on log entries and
 * idle time. What the adapter told the host is read back from log entries under the host tag.
 */
package com.fyber.mediation.mediabrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.mediabrix.helper.MediaBrixAdapterModel;
import com.fyber.mediation.mediabrix.rv.PelmeVexVideoHelperActivity;
import com.fyber.mediation.mediabrix.rv.PelmeVexVideoMediationAdapter;
import com.pelmevex.android.PelmeVexAdActivity;
import com.pelmevex.android.Sdk;
import com.pelmevex.android.service.VideoFuncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** The Fyber adapter, with the test doing the Fyber host's part. */
@RunWith(RobolectricTestRunner.class)
public class PelmeVexMediationAdapterTest {

	@Test
	public void startAdapterChecksItsConfigsBuildsTheSettingsAndStartsTheSdk() throws Exception {
		Activity activity = new Sdk().activity;
		PelmeVexMediationAdapter adapter = new PelmeVexMediationAdapter();
		HashMap<String, Object> configs = configs("ad-zone");
		// Without the rescue zone, start refuses, yet the adapter is still registered with the
		// model and logs which setting is empty.
		configs.remove(PelmeVexMediationAdapter.RESCUE_ZONE);
		assertFalse(adapter.startAdapter(activity, configs));
		assertSame(adapter, MediaBrixAdapterModel.getInstance().getPelmeVexAdapter());
		assertTrue(Sdk.logged(PelmeVexMediationAdapter.TAG, "'tPelmeVexRescueZone' is empty"));
		configs = configs("ad-zone");
		// An empty app ID also makes start fail.
		configs.put(PelmeVexMediationAdapter.APP_ID, "");
		assertFalse(adapter.startAdapter(activity, configs));
		assertTrue(adapter.startAdapter(activity, configs("ad-zone")));
		// The TreeMap sorts the settings so the expected string does not depend on HashMap order.
		assertEquals("{allowCalendar=NO, allowCamera=NO, allowGeo=YES, rewardText=Extra life, useMBbutton=true}",
				new TreeMap<String, String>(adapter.getSettingsMap()).toString());
		assertTrue(Sdk.logged(PelmeVexMediationAdapter.TAG, "Method was called on the main thread"));
		// Start completes later, so the test waits for its log before checking the video adapter's
		// start message.
		Sdk.awaitLog(PelmeVexMediationAdapter.TAG, "PelmeVex SDK started.");
		assertTrue(Sdk.logged(PelmeVexVideoMediationAdapter.TAG, "Pelmevex Started with message: started"));
	}

	@Test
	public void videosAvailableSaysErrorBeforeStartThenWhetherTheZoneHasAnAd() throws Exception {
		HostAdapter adapter = start("no-ad-zone");
		// start asks for videos right away, before the SDK has started, so the host is told of a
		// validation error.
		assertEquals("[validation Error]", hostWasTold().toString());
		Sdk.awaitLog(PelmeVexMediationAdapter.TAG, "PelmeVex SDK started.");
		adapter.getVideoMediationAdapter().videosAvailable(adapter.activity);
		// Once started, a zone without an ad reports that no video is available.
		Sdk.awaitLog(RewardedVideoMediationAdapter.HOST_TAG, "validation NoVideoAvailable");
		adapter = start("ad-zone");
		Sdk.awaitLog(PelmeVexMediationAdapter.TAG, "PelmeVex SDK started.");
		// Drops the earlier messages before asking again for the zone that has an ad.
		ShadowLog.reset();
		adapter.getVideoMediationAdapter().videosAvailable(adapter.activity);
		Sdk.awaitLog(RewardedVideoMediationAdapter.HOST_TAG, "validation Success");
	}

	@Test
	public void startVideoPlaysTheAdOnceRewardsAndCloses() throws Exception {
		HostAdapter adapter = start("ad-zone");
		Sdk.awaitLog(PelmeVexMediationAdapter.TAG, "PelmeVex SDK started.");
		adapter.getVideoMediationAdapter().videosAvailable(adapter.activity);
		Sdk.awaitLog(RewardedVideoMediationAdapter.HOST_TAG, "validation Success");
		// Clears the log, so hostWasTold lists only what the playback below tells the host.
		ShadowLog.reset();
		Activity helper = playVideo(adapter);
		// The helper hands over to the ad activity and finishes.
		assertTrue(helper.isFinishing());
		Intent intent = shadowOf(helper).getNextStartedActivity();
		assertEquals(PelmeVexAdActivity.class.getName(), intent.getComponent().getClassName());
		PelmeVexAdActivity ad = Robolectric.buildActivity(PelmeVexAdActivity.class, intent).setup().get();
		// A second startVideo while the ad is showing; the final check shows it adds no second
		// start message.
		playVideo(adapter);
		// Confirms the reward before the ad is closed with back.
		VideoFuncs.getDisplayHost().rewardConfirmation();
		ad.onBackPressed();
		// Gives pending work 200 ms to run before the host's messages are read.
		Sdk.idle(200);
		// Exactly one start, one played and one close message, in this order.
		assertEquals("[video started, video played, engagement closed]", hostWasTold().toString());
	}

	/**
	 * A complete, valid config for the zone; tests remove or blank entries from it to check
	 * validation.
	 */
	private static HashMap<String, Object> configs(String zone) throws Exception {
		HashMap<String, Object> configs = new HashMap<String, Object>();
		configs.put(PelmeVexMediationAdapter.APP_ID, Sdk.APP_ID);
		configs.put(PelmeVexMediationAdapter.BASE_URL, Sdk.server().baseURL());
		configs.put(PelmeVexMediationAdapter.RESCUE_ZONE, zone);
		configs.put(PelmeVexMediationAdapter.REWARD_TEXT, "Extra life");
		configs.put(PelmeVexMediationAdapter.OPT_IN_MESSAGE_ENABLED, true);
		configs.put(PelmeVexMediationAdapter.GEO_ENABLED, true);
		return configs;
	}

	/** Starts the adapter as the host does and asks for videos at once. */
	private static HostAdapter start(String zone) throws Exception {
		// Cleared first, so the host messages of each started adapter begin empty.
		ShadowLog.reset();
		HostAdapter adapter = new HostAdapter();
		adapter.activity = new Sdk().activity;
		assertTrue(adapter.startAdapter(adapter.activity, configs(zone)));
		adapter.getVideoMediationAdapter().videosAvailable(adapter.activity);
		return adapter;
	}

	/** startVideo, then runs the helper activity it started. */
	private static Activity playVideo(HostAdapter adapter) {
		adapter.getVideoMediationAdapter().startVideo(adapter.activity);
		Intent intent = shadowOf(adapter.activity).getNextStartedActivity();
		// The helper activity receives the configs as a serializable HashMap extra.
		assertTrue(intent.getSerializableExtra(PelmeVexVideoMediationAdapter.KEY_CONFIGS) instanceof HashMap);
		// setup takes the helper through create, start and resume before the idle.
		Activity helper = Robolectric.buildActivity(PelmeVexVideoHelperActivity.class, intent).setup().get();
		Sdk.idle(200);
		return helper;
	}

	private static List<String> hostWasTold() {
		List<String> told = new ArrayList<String>();
		// Host messages in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(RewardedVideoMediationAdapter.HOST_TAG))
			told.add(item.msg);
		return told;
	}

	/** The adapter and the activity the host started it with. */
	static class HostAdapter extends PelmeVexMediationAdapter {
		/**
		 * Set by start; the activity passed to each adapter call.
		 */
		Activity activity;
	}
}
