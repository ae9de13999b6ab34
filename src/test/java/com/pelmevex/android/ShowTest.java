/*
 * Loads zones through Sdk and then shows them. The tests check the ad activity's web view and the
 * JavaScript interfaces it registers, the listener events on close, embedded display in a holder
 * view, and the calls an ad page makes through VideoFuncs, DisplayHost, Logger and Bridge. The
 * show helper calls PelmevexAPI.show, takes the intent it started from either the activity's or
 * the application's shadow, and builds PelmeVexAdActivity from it. adView then pulls the
 * AdViewGroup out of that activity's content frame. Every test loads a zone before showing it,
 * because showing a zone without a loaded ad is expected to give onAdUnavailable.
 */
package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.service.AdViewGroup;
import com.pelmevex.android.service.Bridge;
import com.pelmevex.android.service.DisplayHost;
import com.pelmevex.android.service.Keys;
import com.pelmevex.android.service.Logger;
import com.pelmevex.android.service.VideoFuncs;
import com.pelmevex.android.workflow.AdState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

import llc.ufwa.concurrency.Callback;

/** Showing loaded ads: full screen, embedded, and what the ad page calls. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
	private final PelmevexAPI api = (PelmevexAPI) PelmevexAPI.getInstance();

	@Test
	public void fullScreenAdRewardsClosesAndIsDropped() throws Exception {
		Sdk sdk = Sdk.start();
		sdk.load("ad-zone", new HashMap<String, String>());
		AdState state = PelmeVex.getAdController("ad-zone");
		ActivityController<PelmeVexAdActivity> ad = show(sdk, false);
		ShadowWebView web = shadowOf((WebView) adView(ad).getChildAt(0));
		// The web view must be loaded with the state's replaced HTML, using its local URL as the
		// base.
		assertEquals(state.getReplacedHtml(), web.getLastLoadDataWithBaseURL().data);
		assertEquals(state.getLocalUrl(), web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getJavascriptInterface("VideoFuncs") instanceof VideoFuncs);
		assertTrue(web.getJavascriptInterface("Logger") instanceof Logger);
		assertTrue(web.getJavascriptInterface("Bridge") instanceof Bridge);
		((DisplayHost) web.getJavascriptInterface("DisplayHost")).rewardConfirmation();
		sdk.heard.clear();
		ad.get().onBackPressed();
		Sdk.idle(100);
		assertEquals("[onAdRewardConfirmation ad-zone, onAdClosed ad-zone]", sdk.heard.toString());
		// The state is dropped after closing, so showing again without a new load reports
		// unavailable.
		assertEquals("[onAdUnavailable ad-zone]", sdk.show("ad-zone"));
	}

	@Test
	public void newTaskShowsCloseWithoutRewardAndFailedAdsAreUnavailable() throws Exception {
		Sdk sdk = Sdk.start();
		sdk.load("ad-zone", new HashMap<String, String>());
		// With true as the third argument, show must start the ad with FLAG_ACTIVITY_NEW_TASK even
		// when called from an activity.
		api.show(sdk.activity, "ad-zone", true);
		Sdk.idle(100);
		assertTrue((shadowOf(sdk.activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<PelmeVexAdActivity> ad = show(sdk, true);
		sdk.heard.clear();
		// Closing through the lifecycle instead of a back press must give onAdClosed with no
		// reward confirmation.
		ad.pause().stop().destroy();
		Sdk.idle(100);
		assertEquals("[onAdClosed ad-zone]", sdk.heard.toString());
		sdk.load("no-ad-zone", new HashMap<String, String>());
		assertEquals("[onAdUnavailable no-ad-zone]", sdk.show("no-ad-zone"));
	}

	@Test
	public void embeddedAdShowsInTheHolderLocksLandscapeForBackfillAndClosesWhenRemoved() throws Exception {
		Sdk sdk = Sdk.start();
		FrameLayout holder = new FrameLayout(sdk.activity);
		sdk.activity.setContentView(holder);
		// An array element lets the anonymous callback write a value the loop can read. The same
		// callback is passed for both lock arguments of showPost.
		final boolean[] landscape = { false };
		Callback<Void, Boolean> lock = new Callback<Void, Boolean>() {
			@Override
			public Void call(Boolean value) {
				landscape[0] = value;
				return null;
			}
		};
		// landscape is never reset between zones, so the order matters: ad-zone runs first while
		// it is still false, and only the backfilled video zone may set it true.
		for (String zone : new String[] { "ad-zone", "video-zone" }) {
			sdk.heard.clear();
			api.loadPost(holder, sdk.activity, zone, new Handler(), new HashMap<String, String>());
			sdk.await("onAdReady " + zone);
			api.showPost(holder, sdk.activity, zone, new Handler(), lock, lock, false);
			Sdk.idle(100);
			assertEquals(zone.equals("video-zone"), landscape[0]);
			assertTrue(holder.getChildAt(0) instanceof AdViewGroup);
			// Removing the ad view from the holder is what must close the ad and send onAdClosed.
			holder.removeAllViews();
			Sdk.idle(100);
			assertEquals("[onAdReady " + zone + ", onAdClosed " + zone + "]", sdk.heard.toString());
		}
	}

	@Test
	public void pageScriptingActsOnTheShownAd() throws Exception {
		// Before any display host is set, VideoFuncs calls must do nothing and report a style of 0
		// and a time of 0 rather than fail.
		VideoFuncs funcs = new VideoFuncs();
		VideoFuncs.setDisplayHost(null);
		funcs.play();
		assertEquals(0, funcs.getControlStyle());
		assertEquals(0f, funcs.currentPlaybackTime(), 0f);
		Sdk sdk = Sdk.start();
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Targets.TITLE, "Knock out");
		sdk.load("ad-zone", vars);
		ActivityController<PelmeVexAdActivity> ad = show(sdk, false);
		ShadowWebView web = shadowOf((WebView) adView(ad).getChildAt(0));
		DisplayHost host = (DisplayHost) web.getJavascriptInterface("DisplayHost");
		// newPlayer must add a VideoView as the ad view's second child, after the web view.
		host.newPlayer("file:///ads/clip.mp4");
		VideoView video = (VideoView) adView(ad).getChildAt(1);
		ShadowVideoView player = shadowOf(video);
		assertEquals("file:///ads/clip.mp4", player.getVideoURIString());
		funcs.controlStyle(ControlStyle.EMBEDDED);
		assertEquals(ControlStyle.EMBEDDED, funcs.getControlStyle());
		funcs.play();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		funcs.pause();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		// Playback time comes back in seconds: a seek to 2500 ms reads as 2.5.
		video.seekTo(2500);
		assertEquals(2.5f, funcs.currentPlaybackTime(), 0.001f);
		funcs.stop();
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		// setFrame maps its four numbers to the video's left margin, top margin, width and height.
		funcs.setFrame(10, 20, 100, 50);
		FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) video.getLayoutParams();
		assertEquals("10 20 100 50", frame.leftMargin + " " + frame.topMargin + " " + frame.width + " " + frame.height);
		// Debug is on only around the page's log call, yet the message must be logged under the
		// Web-Logger tag.
		PelmevexAPI.setDebug(true);
		((Logger) web.getJavascriptInterface("Logger")).Log("page says hi");
		PelmevexAPI.setDebug(false);
		assertTrue(Sdk.logged("Web-Logger", "page says hi"));
		assertNotNull(((Bridge) web.getJavascriptInterface("Bridge")).getDelegate());
		assertEquals("Knock out", host.getSocialVars().get(Targets.TITLE));
		// rewardText was not passed in, so the page's vars must hold the ad's own value alongside
		// the caller's title.
		assertEquals("Extra life", host.getSocialVars().get("rewardText"));
		assertEquals(Sdk.APP_ID, host.getSession().get(Keys.KEY_APP_ID));
		// openURL must start a VIEW intent for the link from the application context.
		host.openURL("http://landing.test/offer");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://landing.test/offer", view.getAction() + " " + view.getData());
		// After the ad activity is destroyed, play must no longer start the old player.
		ad.pause().stop().destroy();
		funcs.play();
		assertFalse(player.getCurrentVideoState() == ShadowVideoView.START);
	}

	/** show(), then starts the ad activity from the intent it sent. */
	private ActivityController<PelmeVexAdActivity> show(Sdk sdk, boolean newTask) {
		// With newTask, the application context is used, so the intent is read from the
		// application's shadow and must carry FLAG_ACTIVITY_NEW_TASK; from the activity, it must
		// not.
		api.show(newTask ? sdk.activity.getApplicationContext() : sdk.activity, "ad-zone");
		Sdk.idle(100);
		Intent intent = newTask ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				: shadowOf(sdk.activity).getNextStartedActivity();
		assertEquals(PelmeVexAdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(newTask, (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(PelmeVexAdActivity.class, intent).setup();
	}

	private static AdViewGroup adView(ActivityController<PelmeVexAdActivity> ad) {
		// The ad view is expected as the first child of the activity's content frame.
		return (AdViewGroup) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
	}
}
