/*
 * Connects the PelmeVex SDK to the mediation framework for rewarded video only. startAdapter
 * checks that app ID, base URL and rescue zone are configured. It then builds a map of SDK setting
 * names to string values from the rest of the configuration, creates the video adapter, and
 * initializes the SDK on the UI thread with itself as event listener. SDK callbacks arrive here
 * and are passed unchanged to the video adapter, which reads the settings map through
 * getSettingsMap when it loads an ad. The configs field is shared state that prepareCustomizingMap
 * reads, so startAdapter must set it first.
 */
package com.fyber.mediation.mediabrix;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.mediabrix.helper.MediaBrixAdapterModel;
import com.fyber.mediation.mediabrix.rv.PelmeVexVideoMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Pelmevex mediation adapter. Handles validation for Pelmevex videos
 * 
 */
@AdapterDefinition(name = PelmeVexMediationAdapter.ADAPTER_NAME, version = PelmeVexMediationAdapter.ADAPTER_VERSION, apiVersion = 3)
public class PelmeVexMediationAdapter extends MediationAdapter implements IAdEventsListener {

    public static final String TAG = PelmeVexMediationAdapter.class.getSimpleName();
    public static final String ADAPTER_NAME = "Pelmevex";
    public static final String ADAPTER_VERSION = "1.8.0-r1";

    /**
     * Keys looked up in the configs map given to startAdapter; the first three are required, the
     * rest optional.
     */
    public static final String APP_ID = "SPPelmevexAppId";
    public static final String BASE_URL = "SPPelmevexBaseURL";
    public static final String RESCUE_ZONE = "SPPelmevexRescueZone";
    public static final String FACEBOOK_APP_ID = "SPPelmevexFacebookAppId";
    public static final String UID = "SPPelmevexUID";
    public static final String REWARD_TEXT = "SPPelmevexRewardText";
    public static final String REWARD_ICON_URL = "SPPelmevexRewardIconURL";
    public static final String OPT_IN_BUTTON_TEXT = "SPPelmevexOptInButtonText";
    public static final String OPT_IN_ENTICE_TEXT = "SPPelmevexEnticeText";
    public static final String OPT_IN_RESCUE_TITLE = "SPPelmevexRescueTitle";
    public static final String OPT_IN_RESCUE_TEXT = "SPPelmevexRescueText";
    public static final String OPT_IN_MESSAGE_ENABLED = "SPPelmevexOptInMessageEnabled";
    public static final String GEO_ENABLED = "SPPelmevexGeoEnabled";
    public static final String CALENDAR_ENABLED = "SPPelmevexCalendarEnabled";
    public static final String CAMERA_ENABLED = "SPPelmevexCameraEnabled";

    private PelmeVexVideoMediationAdapter mVideoAdapter;

    /**
     * Maps optional string config keys to the setting names stored in the SDK settings map.
     * Double-brace initialization creates an anonymous HashMap subclass, hence the suppressed
     * serial warning. The opt-in entry is read again afterwards as a boolean.
     */
    @SuppressWarnings("serial")
	public static final Map<String, String> AD_STRING_PARAMETERS_MAP = new HashMap<String, String>() {
		{
			put(FACEBOOK_APP_ID, "facebookAppId");
			put(UID, "uid");
			put(REWARD_TEXT, "rewardText");
			put(REWARD_ICON_URL, "rewardIcon");
			put(OPT_IN_BUTTON_TEXT, "optinbuttonText");
			put(OPT_IN_ENTICE_TEXT, "enticeText");
			put(OPT_IN_RESCUE_TITLE, "rescueTitle");
			put(OPT_IN_RESCUE_TEXT, "rescueText");
			put(OPT_IN_MESSAGE_ENABLED, "useMBbutton");
		}
	};
	
	/**
	 * Boolean config keys and their SDK setting names; each one is always written to the settings
	 * map as YES or NO.
	 */
	@SuppressWarnings("serial")
	public static final Map<String, String> AD_BOOL_PARAMETERS_MAP = new HashMap<String, String>() {
		{
			put(GEO_ENABLED, "allowGeo");
			put(CALENDAR_ENABLED, "allowCalendar");
			put(CAMERA_ENABLED, "allowCamera");
		}
	};

    /**
     * Set by startAdapter and read by prepareCustomizingMap; null until startAdapter runs.
     */
    private Map<String, Object> configs;

    @Override
    public boolean startAdapter(final Activity activity, Map<String, Object> configs) {
    	
    	// Must be assigned before prepareCustomizingMap, which reads this field instead of taking
    	// the map as an argument.
    	this.configs = configs;
    	
        FyberLogger.i(TAG, "Starting PelmeVex mediation adapter...");
        // Registration happens before validation, so the model holds this adapter even when
        // startAdapter returns false.
        MediaBrixAdapterModel.getInstance().setPelmeVexAdapter(this);

        final String tPelmeVexAppId = (String) getConfiguration(configs, APP_ID, String.class);
        final String tPelmeVexBaseUrl = (String) getConfiguration(configs, BASE_URL, String.class);
        final String tPelmeVexRescueZone = (String) getConfiguration(configs, RESCUE_ZONE, String.class);

        // Each required value is checked in turn. A missing or empty one returns false before the
        // video adapter exists, so getVideoMediationAdapter then returns null.
        if (StringUtils.nullOrEmpty(tPelmeVexAppId)) {
            FyberLogger.w(TAG, "'tPelmeVexAppId' is empty. Adapter won't start");
            return false;
        }

        if (StringUtils.nullOrEmpty(tPelmeVexBaseUrl)) {
            FyberLogger.w(TAG, "'tPelmeVexBaseUrl' is empty. Adapter won't start");
            return false;
        }

        if (StringUtils.nullOrEmpty(tPelmeVexRescueZone)) {
            FyberLogger.w(TAG, "'tPelmeVexRescueZone' is empty. Adapter won't start");
            return false;
        }
        
        // Runs on the calling thread. The advertising ID lookup inside it throws
        // IllegalStateException on the main thread; that is caught and only logged, leaving uid
        // unset.
        prepareCustomizingMap(activity);

        // Created before initialize is posted, so the SDK callbacks forwarded to it have a target.
        mVideoAdapter = new PelmeVexVideoMediationAdapter(this, configs);

        PelmevexAPI.getInstance().onResume(activity);

        // Posted to the UI thread, so initialize may run after startAdapter has already returned
        // true; onStarted later marks the video adapter ready to load.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelmevexAPI.getInstance().initialize(activity, tPelmeVexBaseUrl, tPelmeVexAppId, PelmeVexMediationAdapter.this);
            }
        });

        return true;
    }

    @Override
    public PelmeVexVideoMediationAdapter getVideoMediationAdapter() {
        return mVideoAdapter;
    }

    @Override
    public InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialMediationAdapter() {
        // Rewarded video is the only ad type offered.
        return null;
    }

    @Override
    public String getName() {
        return ADAPTER_NAME;
    }

    @Override
    public String getVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    protected Set<Object> getListeners() {
        return null;
    }

    /*
     * Pelmevex interface
     */
    @Override
    public void onAdClosed(String zone) {
        // Each callback forwards the zone or message unchanged to the video adapter, which turns
        // it into framework events.
        getVideoMediationAdapter().onAdClosed(zone);
    }

    @Override
    public void onAdReady(String zone) {
        getVideoMediationAdapter().onAdReady(zone);
    }

    @Override
    public void onAdRewardConfirmation(String zone) {
        getVideoMediationAdapter().onAdRewardConfirmation(zone);
    }

    @Override
    public void onAdUnavailable(String zone) {
        getVideoMediationAdapter().onAdUnavailable(zone);
    }

    @Override
    public void onStarted(String msg) {
        getVideoMediationAdapter().onStarted(msg);
        FyberLogger.i(TAG, "PelmeVex SDK started.");
    }

    /*
     * Initialization
     */
    private HashMap<String, String> mMbrixVars;

    /**
     * Rebuilds mMbrixVars from scratch on every call. For example, if only SPPelmevexGeoEnabled is
     * true and no UID is configured, the map gets useMBbutton=true, allowGeo=YES,
     * allowCalendar=NO, allowCamera=NO, and uid from the advertising ID.
     */
    private void prepareCustomizingMap(Context context) {
    	
    	mMbrixVars = new HashMap<String, String>();
    	
    	for (Map.Entry<String, String> parameter : AD_STRING_PARAMETERS_MAP.entrySet()) {
    		String value = (String) getConfiguration(configs, parameter.getKey(), String.class);
    		// Empty or missing values are skipped, so their setting names stay absent rather than
    		// being mapped to an empty string.
    		if (StringUtils.notNullNorEmpty(value)) {
    			mMbrixVars.put(parameter.getValue(), value);
    		}
		}
    	// Overwrites whatever the string loop stored under "useMBbutton". A missing key yields
    	// "true", the documented default.
    	mMbrixVars.put(AD_STRING_PARAMETERS_MAP.get(OPT_IN_MESSAGE_ENABLED), 
    			((Boolean)getConfiguration(configs, OPT_IN_MESSAGE_ENABLED, true, Boolean.class)).booleanValue() ? "true"
    					: "false");
    	
    	// A missing key here counts as false, the documented default, so it is sent as "NO".
    	for (Map.Entry<String, String> parameter : AD_BOOL_PARAMETERS_MAP.entrySet()) {
    		mMbrixVars.put(parameter.getValue(), 
    				((Boolean)getConfiguration(configs, parameter.getKey(), false, Boolean.class)).booleanValue() ? "YES"
    						: "NO");
		}

        // A configured UID wins; the advertising ID is fetched only when none was given.
        if (!mMbrixVars.containsKey(AD_STRING_PARAMETERS_MAP.get(UID))) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                mMbrixVars.put(AD_STRING_PARAMETERS_MAP.get(UID), adInfo.getId());
            } catch (IOException e) {
                // After any of these failures the uid entry stays absent, and the map is still
                // used as built.
                FyberLogger.e(TAG, "Connection to Google Play Services failed:");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                FyberLogger.e(TAG, "Method was called on the main thread:");
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                FyberLogger.e(TAG, "Google Play Services are not available at this moment. UID hasn't been set up.");
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                FyberLogger.e(TAG, "Google Play Services are not available on this device. UID hasn't been set up.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the field itself. It is null until startAdapter passes validation and reaches
     * prepareCustomizingMap.
     */
    public HashMap<String, String> getSettingsMap() {
        return mMbrixVars;
    }
}
