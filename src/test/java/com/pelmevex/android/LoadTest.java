package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevex.adserver.StandInAdServer;
import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.trackers.Macros;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.VastAdState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/** Loading ads through PelmevexAPI.load: HTML ads, backfill to VAST and the no-ad paths. */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	/**
	 * Held statically, so every edge test in the class talks to the same server; only the first
	 * startEdge call creates it.
	 */
	private static StandInAdServer edge;

	@Test
	public void htmlAdGetsItsIdsProductVarsLocalAssetsAndScript() throws Exception {
		Sdk sdk = Sdk.start();
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Targets.TITLE, "Knock out");
		assertEquals("[onAdReady ad-zone]", sdk.load("ad-zone", vars));
		// request returns the newest line starting with the zone path. The regex then requires
		// exactly the size parameter followed by a numeric ord, so an extra or reordered parameter
		// fails the match.
		assertTrue(request(Sdk.server(), "GET /dfp/demo-dev/ad-zone;").matches("GET /dfp/demo-dev/ad-zone;sz=320x480;ord=\\d+"));
		AdState state = PelmeVex.getAdController("ad-zone");
		assertEquals("1001", state.get(Macros.CRID));
		assertEquals("order-3", state.get(Macros.ORDID));
		assertEquals("line-7", state.get(Macros.LINE_ITEM_ID));
		assertEquals("Knock out", state.getMbrixVars().get(Targets.TITLE));
		// rewardText is not among the vars passed in, so it has to come from the served ad; the
		// next check proves the caller's map itself was not written to.
		assertEquals("Extra life", state.getMbrixVars().get("rewardText"));
		assertFalse(vars.containsKey("rewardText"));
		String dir = DeviceManagerImpl.getInstance(null).getStorageManager().baseDir();
		String html = state.getReplacedHtml();
		// Asset references in the page must be rewritten to absolute paths under the SDK's storage
		// base dir, and the script must exist there with content.
		assertTrue(html.contains("href=\"" + new File(dir, "style.css") + "\""));
		assertTrue(html.contains("src=\"" + new File(dir, "ad.js") + "\""));
		assertTrue(new File(dir, "ad.js").length() > 0);
		// A dollar sign followed by a digit must come through the replacement into the injected
		// script unchanged.
		assertTrue(html.contains("<script>window.pelmevex = {price: '$1', ready: true};</script>"));
		assertFalse(PelmeVexService.isBackFillAd());
	}

	@Test
	public void zoneWithoutDfpAdBackfillsToVastThroughTheWrapper() throws Exception {
		Sdk sdk = Sdk.start();
		String base = Sdk.server().baseURL();
		// Backfill events are counted before loading, and the later wait compares against this
		// baseline rather than an absolute number, because the server is shared with other tests.
		int hits = count(Sdk.server(), "event=Backfill");
		assertEquals("[onAdReady video-zone]", sdk.load("video-zone", new HashMap<String, String>()));
		assertTrue(PelmeVexService.isBackFillAd());
		VastAdState state = (VastAdState) PelmeVex.getAdController("video-zone");
		assertEquals(base + "/vast/video.mp4", state.getMediaFile());
		assertTrue(state.getVideoFile().length() > 0);
		assertTrue(state.getLocalUrl().startsWith(base + "/templates/video.html?"));
		String html = state.getReplacedHtml();
		assertTrue(html.contains("data-zone=\"video-zone\" data-site=\"demo-dev\""));
		assertTrue(html.contains("newPlayer(\"file://" + state.getVideoFile().getAbsolutePath() + "\")"));
		assertTrue(html.contains("href=\"file://"));
		assertTrue(html.contains("price: '$1'"));
		for (String carried : new String[] { "/track/wrapper-impression", "/track/wrapper-start", "/track/wrapper-click", "/track/impression" })
			assertTrue(carried, html.contains(base + carried));
		String call = request(Sdk.server(), "GET /vast/wrapper.xml?");
		for (String arg : new String[] { "zone=video-zone", "app=demo", "fmt=mp4", "session=" + PelmeVexService.getSessionId() })
			assertTrue(call, call.contains(arg));
		// cb must be numeric, and no gone= parameter may appear in the wrapper call.
		assertTrue(call, call.matches(".*cb=\\d+.*") && !call.contains("gone="));
		// Backfill events can reach the server after onAdReady. The loop runs the main looper for
		// up to five seconds until two new ones arrive, and the assertion after it reports the
		// count if they never do.
		for (long end = System.currentTimeMillis() + 5000; count(Sdk.server(), "event=Backfill") < hits + 2 && System.currentTimeMillis() < end; )
			Sdk.idle(20);
		assertEquals(hits + 2, count(Sdk.server(), "event=Backfill"));
	}

	@Test
	public void zoneWithNoAdAnywhereIsUnavailableOnce() throws Exception {
		Sdk sdk = Sdk.start();
		assertEquals("[onAdUnavailable no-ad-zone]", sdk.load("no-ad-zone", new HashMap<String, String>()));
	}

	@Test
	public void adServerUrlFormAndFileNamesThatLeadOutside() throws Exception {
		Sdk sdk = startEdge();
		assertEquals("[onAdReady escape-zone]", sdk.load("escape-zone", new HashMap<String, String>()));
		// The whole request line is compared, so both the parameter order and the %20 encoding of
		// the space in t are fixed here.
		assertEquals("GET /dfp/escape-zone?property=edge-dev&app=edge&feat=rich&sz=300x250&t=a%20b", request(edge, "GET /dfp/escape-zone"));
		String html = PelmeVex.getAdController("escape-zone").getReplacedHtml();
		// A file name that leads outside keeps its remote URL and must never be fetched, while
		// ok$1.css is stored locally under its literal name.
		assertTrue(html.contains(edge.baseURL() + "/outside.css"));
		assertFalse(html.contains(edge.baseURL() + "/ok.css"));
		assertTrue(html.contains(new File(DeviceManagerImpl.getInstance(null).getStorageManager().baseDir(), "ok$1.css").toString()));
		assertEquals(0, count(edge, "/outside.css"));
	}

	@Test
	public void failedDownloadsWrapperLoopsAndUnknownSourcesFailOnceAndTheMisavoFormLoads() throws Exception {
		Sdk sdk = startEdge();
		assertEquals("[onAdUnavailable broken-zone]", sdk.load("broken-zone", new HashMap<String, String>()));
		// The failing stylesheet is requested exactly once, with no retry.
		assertEquals(1, count(edge, "/gone.css"));
		// loop.xml is requested exactly eight times before the zone reports unavailable.
		assertEquals(8, count(edge, "/vast/loop.xml"));
		assertEquals("[onAdUnavailable unknown-zone]", sdk.load("unknown-zone", new HashMap<String, String>()));
		assertEquals("[onAdReady misavo-zone]", sdk.load("misavo-zone", new HashMap<String, String>()));
		assertEquals(edge.baseURL() + "/clip.mp4", ((VastAdState) PelmeVex.getAdController("misavo-zone")).getMediaFile());
		// No reference to the edge server may remain in the misavo ad's page.
		assertFalse(PelmeVex.getAdController("misavo-zone").getReplacedHtml().contains(edge.baseURL()));
	}

	/**
	 * Same steps as Sdk.start, but against the edge server with app id edge. It waits for
	 * onStarted before returning, so loads issued afterwards meet a started SDK.
	 */
	private static Sdk startEdge() throws IOException {
		if (edge == null)
			edge = new StandInAdServer(0, "src/test/resources/edge");
		Sdk sdk = new Sdk();
		PelmevexAPI.getInstance().onResume(sdk.activity);
		PelmevexAPI.getInstance().initialize(sdk.activity, edge.baseURL(), "edge", sdk);
		sdk.await("onStarted started");
		return sdk;
	}

	/**
	 * Searches from the newest request backwards, so when a call repeats, its latest line is
	 * returned. fail throws when nothing matches, so the return null is never reached.
	 */
	private static String request(StandInAdServer server, String start) {
		for (int i = server.requests.size() - 1; i >= 0; i--) {
			if (server.requests.get(i).startsWith(start))
				return server.requests.get(i);
		}
		fail("no request " + start + " in " + server.requests);
		return null;
	}

	/**
	 * Counts every request line that contains part anywhere, so a part shared by several paths
	 * counts them all.
	 */
	private static int count(StandInAdServer server, String part) {
		int n = 0;
		for (String line : server.requests)
			n += line.contains(part) ? 1 : 0;
		return n;
	}
}
