/*
 * Exercises the SDK lifecycle through PelmevexAPI on the Robolectric main looper: start and its
 * error paths, pause, resume and destroy, debug logging, the macro values and device facts
 * gathered at start, and the managers reachable through DeviceManagerImpl. Most tests rely on
 * Sdk.start waiting for onStarted, then read results from the listener's heard list or from
 * ShadowLog. The debug flag is set through a static call, so quiet turns it off after every test.
 */
package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.misavo.library.tracking.AdvertisingId;
import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.service.Errors;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.service.impl.DoubleClickAdProvider;
import com.pelmevex.android.trackers.Macros;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** Start, stop, debug output and device facts, through PelmevexAPI. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private final PelmevexAPI api = (PelmevexAPI) PelmevexAPI.getInstance();

	/**
	 * Without this reset, a test that turns debug on would leave logging on for the tests that
	 * follow it.
	 */
	@After
	public void quiet() {
		PelmevexAPI.setDebug(false);
	}

	@Test
	public void startHearsStartedOnTheMainThread() throws Exception {
		Sdk sdk = Sdk.start();
		assertEquals("[onStarted started]", sdk.heard.toString());
	}

	@Test
	public void startErrorsAreLoggedAndStartNothing() throws Exception {
		PelmevexAPI.setDebug(true);
		Sdk sdk = new Sdk();
		api.onResume(sdk.activity);
		// An unknown app id reaches the server but must end in the manifest-not-found error.
		api.initialize(sdk.activity, Sdk.server().baseURL(), "no-such-app", sdk);
		Sdk.awaitLog("Pelmevex", Errors.MANIFEST_NOT_FOUND_MESSAGE);
		// Binding port 0 and closing the socket yields a local port with nothing listening on it,
		// so the next initialize has to fail to connect.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		api.initialize(sdk.activity, "http://127.0.0.1:" + port, Sdk.APP_ID, sdk);
		Sdk.awaitLog("Pelmevex", "code: " + Errors.COULD_NOT_CONNECT_TO_SERVER);
		// Logs are cleared so that the next wait can only pass on a new connection error, not on
		// the one already logged.
		ShadowLog.reset();
		// A null server URL and app id must also be reported as a connection error.
		api.initialize(sdk.activity, null, null, sdk);
		Sdk.awaitLog("Pelmevex", "code: " + Errors.COULD_NOT_CONNECT_TO_SERVER);
		ShadowLog.reset();
		// With a null activity or a null listener, initialize must neither log device
		// initialization nor call back; the one-second idle gives any such work time to show up.
		api.initialize(null, Sdk.server().baseURL(), Sdk.APP_ID, sdk);
		api.initialize(sdk.activity, Sdk.server().baseURL(), Sdk.APP_ID, null);
		Sdk.idle(1000);
		assertFalse(Sdk.logged("Pelmevex", "device initialized"));
		assertEquals("[]", sdk.heard.toString());
	}

	@Test
	public void pauseDetachesResumeAttachesAndDestroyStops() throws Exception {
		Sdk sdk = Sdk.start();
		// After onPause, a load must produce no callback even after 1.5 seconds of looper time, so
		// only onStarted stays heard.
		api.onPause(sdk.activity);
		api.load(sdk.activity, "no-ad-zone", new HashMap<String, String>());
		Sdk.idle(1500);
		assertEquals("[onStarted started]", sdk.heard.toString());
		api.onResume(sdk.activity);
		assertEquals("[onAdUnavailable no-ad-zone]", sdk.load("no-ad-zone", new HashMap<String, String>()));
		// After onDestroy and a fresh onResume without initialize, even ad-zone, which otherwise
		// loads, must report unavailable.
		api.onDestroy(sdk.activity);
		api.onResume(sdk.activity);
		assertEquals("[onAdUnavailable ad-zone]", sdk.load("ad-zone", new HashMap<String, String>()));
	}

	@Test
	public void debugOutputFollowsSetDebugAndTheLogcatSwitch() throws Exception {
		PelmevexAPI.setDebug(true);
		Sdk sdk = Sdk.start();
		assertTrue(Sdk.logged("Pelmevex", "on device initialized"));
		ShadowLog.reset();
		PelmevexAPI.setDebug(false);
		sdk.load("no-ad-zone", new HashMap<String, String>());
		// An empty text matches every message, so this asserts that the load logged nothing at all
		// under the tag.
		assertFalse(Sdk.logged("Pelmevex", ""));
		PelmevexAPI.setDebug(true);
		// The fifth argument false switches logcat output off even though debug is on again, so
		// the restart must log nothing.
		api.initialize(sdk.activity, Sdk.server().baseURL(), Sdk.APP_ID, sdk, false);
		sdk.await("onStarted started");
		assertFalse(Sdk.logged("Pelmevex", ""));
	}

	@Test
	public void macrosHoldTheDeviceFactsAndTheManifestValues() throws Exception {
		Sdk sdk = Sdk.start();
		Macros macros = Macros.getInstance();
		Map<String, String> values = macros.macros;
		assertEquals(PelmeVexService.getSessionId(), values.get(Macros.SESSION_ID));
		assertEquals(sdk.activity.getPackageName(), values.get(Macros.PACKAGE_ID));
		assertEquals("demo-dev", values.get(Macros.PROPERTY));
		// TRACK_FLAG is the inverse of limitAdTracking as a digit: 0 when tracking is limited, 1
		// otherwise.
		assertEquals(AdvertisingId.limitAdTracking ? "0" : "1", values.get(Macros.TRACK_FLAG));
		assertEquals(PelmeVexService.getScreenSize(), values.get(Macros.SCREEN_WIDTH) + "x" + values.get(Macros.SCREEN_HEIGHT));
		assertEquals("127.0.0.1", values.get(Macros.EXTERNAL_IP));
		assertEquals("Berlin", values.get(Macros.CITY_NAME));
		assertEquals("DE", values.get(Macros.COUNTRY_ISOCODE));
		assertEquals("52.52", values.get(Macros.LAT));
		// Only the presence of these keys is checked, not their values.
		for (String key : new String[] { Macros.APP_NAME, Macros.APP_VERSION, Macros.IP, Macros.CARRIER, Macros.USER_AGENT })
			assertTrue(key, values.containsKey(key));
		// findAndReplace fills %NAME% placeholders from the macro values, so %APP_ID% becomes demo
		// here.
		assertEquals("app=demo", macros.findAndReplace("app=%APP_ID%"));
		assertTrue(macros.get(Macros.RAND).matches("\\d+"));
	}

	@Test
	public void storedAdvertisingIdIsKeptWhenPlayServicesAreAbsent() throws Exception {
		Sdk sdk = new Sdk();
		// The stored id and limit flag are written before initialize, so that when the Play
		// Services lookup fails they are what the service must report.
		sdk.activity.getSharedPreferences("LRSDKIDFA", Context.MODE_PRIVATE).edit()
				.putString("advertisingId", "stored-id").putBoolean("limitAdTracking", true).commit();
		PelmevexAPI.getInstance().onResume(sdk.activity);
		PelmevexAPI.getInstance().initialize(sdk.activity, Sdk.server().baseURL(), Sdk.APP_ID, sdk);
		Sdk.awaitLog("misavo", "Failed to retrieve AdvertisingIdClient Info");
		assertEquals("stored-id", PelmeVexService.getDeviceId());
		assertTrue(PelmeVexService.getAdTrackingOptOutFlag());
	}

	@Test
	public void deviceManagerReachesTheRunningManagers() throws Exception {
		Sdk.start();
		// Called with null, so the test relies on the instance that start already created.
		DeviceManagerImpl dm = DeviceManagerImpl.getInstance(null);
		assertEquals("demo-dev", dm.getManifestManager().getManifest().getDeveloper().getCode());
		assertTrue(new File(dm.getStorageManager().baseDir()).isDirectory());
		assertTrue(dm.getAdSourceManager().getProvider(dm.getManifestManager().getManifest().getDfpAdSource()) instanceof DoubleClickAdProvider);
		assertEquals(PelmeVexService.getDeviceId(), dm.getDeviceId());
	}
}
