package com.pelmevex.android;

import android.content.Context;

import com.misavo.library.tracking.AdvertisingId;
import com.pelmevex.android.service.Errors;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.PelmeVexServiceListener;
import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;
import com.pelmevex.android.trackers.Macros;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.AdStateFactory;
import com.pelmevex.android.workflow.BackfillWorkflow;
import com.pelmevex.android.workflow.PelmeVexRuntime;
import com.pelmevex.android.workflow.PelmeVexWorkflow;
import com.pelmevex.android.workflow.Workflow;
import com.pelmevex.android.workflow.WorkflowRegistry;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The static front of the service that PelmevexAPI drives: start, stop and the loading of ads.
 * The service listener hears each step.
 */
public class PelmeVex {

	public static void setServiceListener(Context context, PelmeVexServiceListener listener) {
		PelmeVexService.listener = listener;
	}

	/**
	 * Keeps the settings, gathers the device facts and starts the advertising id lookup.
	 */
	public static void deviceInit(Context context, String baseURL, String appID, boolean logcat) {
		Loggy.Logcat = logcat;
		PelmeVexServiceListener listener = PelmeVexService.listener;
		try {
			PelmeVexService.instance = new PelmeVexService(context.getApplicationContext(), baseURL, appID);
			AdvertisingId.lookUp(context);
		} catch (Exception e) {
			Loggy.service("device init failed", e);
			if (listener != null)
				listener.onError(Errors.DEVICE_INIT_FAILED, e.toString());
			return;
		}
		if (listener != null)
			listener.onDeviceInitialized();
	}

	/**
	 * Reads the manifest off the main thread, then says onServiceStarted or onError.
	 */
	public static void engineStart(final Context context) {
		final PelmeVexService service = PelmeVexService.instance;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String message = null;
				try {
					ManifestManagerImpl.getInstance(context).load(service.getBaseURL(), PelmeVexService.getAppId());
					Macros.getInstance().initialize();
				} catch (FileNotFoundException | JSONException e) {
					code = Errors.COULD_NOT_CONNECT_TO_SERVER_ON_CONNECT;
					message = Errors.MANIFEST_NOT_FOUND_MESSAGE;
				} catch (IOException e) {
					code = Errors.COULD_NOT_CONNECT_TO_SERVER;
					message = Errors.COULD_NOT_CONNECT_TO_SERVER_MESSAGE;
				}
				PelmeVexServiceListener listener = PelmeVexService.listener;
				if (listener == null)
					return;
				if (message == null)
					listener.onServiceStarted();
				else
					listener.onError(code, message);
			}
		}).start();
	}

	/**
	 * Drops the manifest and the zones' ads, then says onServiceStopped.
	 */
	public static void engineStop(Context context) {
		ManifestManagerImpl mm = ManifestManagerImpl.getInstance();
		if (mm != null)
			mm.unload();
		PelmeVexService.clearAdStates();
		PelmeVexServiceListener listener = PelmeVexService.listener;
		if (listener != null)
			listener.onServiceStopped();
	}

	/**
	 * Creates the zone's ad, then off the main thread gets the DFP answer and runs the "pelmevex"
	 * workflow on it, with the zone's backfill sources as its failure workflow.
	 */
	public static void initAdController(final Context context, final AdLoadRequestEvent request) {
		final AdState state = AdStateFactory.getInstance().create(PelmeVexWorkflow.TYPE, request);
		PelmeVexServiceListener listener = PelmeVexService.listener;
		if (listener != null)
			listener.onControllerCreated(state);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String zone = request.getZone();
				PelmeVexRuntime rt = new PelmeVexRuntime(context);
				Workflow workflow = WorkflowRegistry.getInstance().retrieve(PelmeVexWorkflow.TYPE);
				workflow.setFailureWorkflow(new BackfillWorkflow(zone));
				try {
					AdSourceProvider<?> dfp = DeviceManagerImpl.getInstance(context).getAdSourceManager()
							.getProvider(rt.getManifestManager().getManifest().getDfpAdSource());
					state.setURL(dfp.getLogicalUrl(state.getCode(), zone));
					state.setHtml(dfp.getAd(state.getCode(), zone));
					state.setLocalUrl("file://" + rt.getStorageManager().baseDir() + "/");
				} catch (Exception e) {
					Loggy.service("could not request an ad for zone " + zone, e);
					state.notifyFailed(PelmeVexService.instance);
					return;
				}
				workflow.process(state, rt);
			}
		}).start();
	}

	/**
	 * The zone's ad, or null.
	 */
	public static AdState getAdController(String zone) {
		return PelmeVexService.getAdState(zone);
	}
}
