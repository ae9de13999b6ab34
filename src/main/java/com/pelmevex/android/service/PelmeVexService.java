package com.pelmevex.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.misavo.library.tracking.AdvertisingId;
import com.pelmevex.android.service.geography.Address;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.PelmeVexWorkflow;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The running service: its settings, the device facts and the ads of the zones. Macros keeps these
 * values in a Hashtable, so none of the getters gives null once the device is initialized.
 */
public class PelmeVexService
{
	public static volatile PelmeVexService instance;
	/**
	 * The listener PelmeVex.setServiceListener set; null while the app is paused.
	 */
	public static volatile PelmeVexServiceListener listener;

	private static final Map<String, AdState> adStates = Collections.synchronizedMap(new HashMap<String, AdState>());
	private static volatile String lastType;

	private final String baseURL;
	private final String appID;
	private final String sessionId = UUID.randomUUID().toString();
	private final String appBundle;
	private final String appDisplayName;
	private final String appVersion;
	private final String carrier;
	private final String connectionType;
	private final String userAgent;
	private final String ipAddress;
	private final String screenSize;

	public PelmeVexService(Context context, String baseURL, String appID) throws PackageManager.NameNotFoundException, SocketException
	{
		this.baseURL = baseURL;
		this.appID = appID;
		PackageManager pm = context.getPackageManager();
		appBundle = context.getPackageName();
		appDisplayName = context.getApplicationInfo().loadLabel(pm).toString();
		appVersion = orEmpty(pm.getPackageInfo(appBundle, 0).versionName);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		carrier = orEmpty(telephony == null ? null : telephony.getNetworkOperatorName());
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		connectionType = network == null ? "none" : orEmpty(network.getTypeName());
		userAgent = orEmpty(WebSettings.getDefaultUserAgent(context));
		ipAddress = localAddress();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
	}

	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
	}

	private static String localAddress() throws SocketException
	{
		for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			for (InetAddress address : Collections.list(network.getInetAddresses()))
			{
				if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					return address.getHostAddress();
			}
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	public String getBaseURL()
	{
		return baseURL;
	}

	public static String getAppId()
	{
		return instance.appID;
	}

	public static String getSessionId()
	{
		return instance.sessionId;
	}

	public static String getAppBundle()
	{
		return instance.appBundle;
	}

	public static String getAppDisplayName()
	{
		return instance.appDisplayName;
	}

	public static String getAppVersion()
	{
		return instance.appVersion;
	}

	public static String getCarrier()
	{
		return instance.carrier;
	}

	public static String getConnectionType()
	{
		return instance.connectionType;
	}

	public static String getUserAgent()
	{
		return instance.userAgent;
	}

	public static String getIPAddress()
	{
		return instance.ipAddress;
	}

	public static String getScreenSize()
	{
		return instance.screenSize;
	}

	/**
	 * The advertising id, "" until it is known.
	 */
	public static String getDeviceId()
	{
		return AdvertisingId.id;
	}

	public static boolean getAdTrackingOptOutFlag()
	{
		return AdvertisingId.limitAdTracking;
	}

	/**
	 * The manifest manager once a manifest is loaded, else null.
	 */
	public static ManifestManager getManifestManager()
	{
		ManifestManagerImpl mm = ManifestManagerImpl.getInstance();
		return mm == null || mm.getManifest() == null ? null : mm;
	}

	/**
	 * The device's address as the ad server saw it (the manifest's "ip"), or null.
	 */
	public static String getExternalIp()
	{
		ManifestManager mm = getManifestManager();
		return mm == null ? null : mm.getManifest().getIp();
	}

	/**
	 * The user's approximate address (the manifest's "geo"), or null.
	 */
	public static Address getAddress()
	{
		ManifestManager mm = getManifestManager();
		return mm == null ? null : mm.getManifest().getGeo();
	}

	public static String getLatitude()
	{
		Address address = getAddress();
		return address == null ? "" : address.location.latitude;
	}

	public static String getLongitude()
	{
		Address address = getAddress();
		return address == null ? "" : address.location.longitude;
	}

	/**
	 * The values an ad page may read, under their Keys names.
	 */
	public static HashMap<String, String> getKeywords()
	{
		HashMap<String, String> keywords = new HashMap<String, String>();
		keywords.put(Keys.KEY_APP_ID, instance.appID);
		keywords.put(Keys.KEY_SERVER_URL, instance.baseURL);
		return keywords;
	}

	/**
	 * Registers the ad of a zone, in place of the zone's earlier one.
	 */
	public static void setAdState(AdState state)
	{
		adStates.put(state.getZone(), state);
		lastType = state.getType();
	}

	public static AdState getAdState(String zone)
	{
		return adStates.get(zone);
	}

	/**
	 * Drops the ad of its zone, unless a newer ad took its place.
	 */
	public static void removeAdState(AdState state)
	{
		adStates.remove(state.getZone(), state);
	}

	public static void clearAdStates()
	{
		adStates.clear();
	}

	/**
	 * Whether the last registered ad came from a backfill source rather than the DFP ad server.
	 */
	public static boolean isBackFillAd()
	{
		return lastType != null && !PelmeVexWorkflow.TYPE.equals(lastType);
	}
}
