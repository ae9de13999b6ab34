package com.pelmevex.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.AdViewGroup;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.PelmeVexServiceListener;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;

import llc.ufwa.concurrency.Callback;

/**
 * provides functionality to embed, load and display rich media using the 
 * Pelmevex platform. this includes static or video ads as well as rewarded events.
 * 
 * Use PelmevexAPI.getInstance() to retrieve the api.
 * 
 */
public class PelmevexAPI implements IPelmevexAPI, PelmeVexServiceListener
{
	/**
	 * a instance of the IPelmevexAPI
	 */
	private static IPelmevexAPI singleton;
	
	/**
	 * the listener from developer code
	 */
	private IAdEventsListener listener;
	/**
	 * the handler that sends call backs to main thread from service thread
	 */
	private Handler dispatcher = new Handler(Looper.getMainLooper());
	
	/**
	 * create a new instance of the IPelmevexAPI no arguments are required.
	 * 
	 * e.g.
	 * <pre>
	 * {@code
	 * 	    IPelmevexAPI api = PelmevexAPI.getInstance();
	 *      api.initialize(this, this.BASE_URL, this.APP_ID, this);
	 * }
	 * </pre>
	 * 
	 * @return the api
	 */  
	public static synchronized IPelmevexAPI getInstance()
	{
        // Synchronized, so concurrent first calls still create only one instance, and every later
        // call returns that same instance.
        if (singleton != null)
            return singleton;
         return singleton = new PelmevexAPI();
	}
	
	/**
	 * developers should enable debug output using this API. use it before calling initialize()
	 * <br><br>
	 * type in the command line<br><br>
	 * <code>$ adb logcat -d | grep --color Pelmevex</code><br><br>
	 * to see debug output.
	 * 
	 * @param enabled changes to enable debug 
	 */
	public static void setDebug(boolean enabled) {
		
		// Static, so this can be called before getInstance or initialize.
		Loggy.Enabled = enabled;	
	}
	/**
	 * Loads an advertisement. when when the ad is loaded (or ad is unavailable) the callback <br>
	 * in IAdEventsListener is fired. <br>
	 * <br>
	 * Very basic game developer implementation: <br>
	 * 
	 * <pre>
	 * {@code
	 * 	    IPelmevexAPI api = PelmevexAPI.getInstance();
	 *      api.initialize(this, BASE_URL, APP_ID, this);	      
	 * 		HashMap<String, String> targets = new HashMap<String, String>();
	 * 		targets.put(Targets.AD_UNIT, "SampleAdUnit");
	 *      targets.put(Targets.GAME_NAME, "TheGameName");
	 *      targets.put(Targets.TITLE, "Knock out opponent");
	 *      targets.put(Targets.ENTICE_TEXT, "Watch this video to ++++");
	 *      targets.put(Targets.CONFIRM_TEXT, "Keep playing to increase your score");
	 *      targets.put(Targets.REWARD_TEXT, "this has a reward");
	 *      targets.put(Targets.REWARD_ITEM, "bicycle_icon");
	 *      targets.put(Targets.ACHIEVEMENT_TEXT, "complete level 3");
	 *      targets.put(Targets.SHOW_CONFIRMATION, "false");
	 *      targets.put(Targets.LOADING_TEXT, "Getting some stuff ready");
	 *      targets.put(Targets.RESCUE_TEXT, "oh noes! if you watch this now, something cool will happen!");
	 *      targets.put(Targets.RESCUE_TITLE, "Come back");
	 *      targets.put(Targets.FACEBOOK_APP_ID, "YOUR_FACEBOOK_APP_ID");
	 *      api.load(this, "SampleAdUnit", targets);
	 * }
	 * </pre>
	 * 
	 * @param context the context on which load should be performed
	 * @param zone the unique string to which a campaign is delivered
	 * @param mbrixVars server side variables defining behaviors
	 */
	@Override
	public void load(final Context context, final String zone, final HashMap<String, String> mbrixVars) {	
		final String zone_F;
		// A null zone is logged and replaced with "", so the request is still built and posted.
		if(zone == null)
		{
			Loggy.API("error : load request parameters invalid, check zone was null");
			zone_F = "";
		}
		else
		{
			zone_F = zone;
		}
		
		// Built and started on the main looper; a null mbrixVars becomes an empty map, and a null
		// context is only logged with no listener callback.
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				AdLoadRequestEvent request = null;
				if(mbrixVars != null)
				{
					 request = new AdLoadRequestEvent(zone_F, mbrixVars);
				}
				else
				{
					Loggy.API("error : load request parameters invalid, check  vars");
					request = new AdLoadRequestEvent(zone_F, new HashMap<String, String>());
				}
				
				
				if(context != null && request != null)
				{
					PelmeVex.initAdController(context, request);
				}
				else
				{
					Loggy.API("error : load request parameters invalid, check context");
				}
			}
		});
	}
	/**
	 * Shows an advertisement. the onAdShow callback will be sent from the controller.
	 * 
	 * <pre>
	 * {@code
	 * 	    IPelmevexAPI api = PelmevexAPI.getInstance();
	 *      api.show(this, "TheAdZone");
	 * }
	 * </pre>
	 * 
	 * @param context the context on which load should be performed. Use context of the object performing load, should the app be brought from the background the ad will return to the activity
	 * @param target the unique string to which a campaign is delivered
	 */
	@Override
	public void show(Context context, String target)
	{
		// A null context or target returns silently, and the listener gets no onAdUnavailable.
		if(context == null)
		{
			return;
		}
		if(target == null)
		{
			return;
		}
		
	 show(context, target, false);	
	}
	
	/**
	 * Shows an advertisement. the onAdShow callback will be sent from the controller.
	 * 
	 * <pre>
	 * {@code
	 * 	    IPelmevexAPI api = PelmevexAPI.getInstance();
	 *      api.show(this, "TheAdZone");
	 * }
	 * </pre>
	 * 
	 * @param context the context on which load should be performed. Use context of the object performing load, should the app be brought from the background the ad will return to the activity.
	 * @param zone the unique string to which a campaign is delivered
	 */
	@Override
	public void show(final Context context, final String zone,final boolean newTask)
	{
		dispatcher.post(new Runnable(){
			@Override
			public void run() {
				// Looked up on the main thread; when no controller exists for the zone, the
				// listener gets onAdUnavailable instead.
				AdState ad = PelmeVex.getAdController(zone);
				if(ad == null)
				{
					listener.onAdUnavailable(zone);
					return;
				}
				ad.show(context, newTask);
			}});
	}

	@Override
		public void loadPost(final ViewGroup adHolder, final Context context, final String zone, final Handler handler, final HashMap<String, String> mbrixVars ) {	
			
		this.load(context, zone,mbrixVars);
		// load() above posts to the same main-thread handler first, and a Handler runs posts in
		// order, so this lookup always runs after that load request.
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				AdState ad = PelmeVex.getAdController(zone);
				if(ad == null)
				{
					listener.onAdUnavailable(zone);
					return;
				}
				ad.load(adHolder, context, zone, handler);
			}

			
		});
		}

	@Override
	public void showPost(final ViewGroup adHolder, final Context context, final String zone, final Handler handler, final Callback<Void, Boolean> lockLandscapeCallback, final Callback<Void, Boolean> lockPortraitCallback, final boolean landScapeMode ) {
				
		//check for landscapeMode
		if(PelmeVexService.isBackFillAd() || AdViewGroup.isLandscapeMode() || (landScapeMode == true))
		{
			lockLandscapeCallback.call(true);
		}
		Loggy.API("BACKFILL ShowPost");
		
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				
				AdState ad = PelmeVex.getAdController(zone);
				if(ad == null)
				{
					listener.onAdUnavailable(zone);
					return;
				}
				ad.show(adHolder, context, zone, handler);
			}

			
		});
		}
	
	
	@Override
	public void initialize(//
			final Context context, //
			String baseURL, //
			String appID, //
			IAdEventsListener listener, //
			boolean logcat)
	{

		// Stored before validation, so a null listener still replaces the previous one.
		this.listener = listener;
		try
		{
			// Each check throws only to reach the catch below; null baseURL and appID are set to
			// "" first, so initialization continues with empty strings. It stops only when context
			// or listener is null.
			if (context == null)
				throw new RuntimeException("Context context cannot be null");
			if (baseURL == null)
			{
				baseURL = "";
				throw new RuntimeException("String baseURL cannot be null");
			}
			if (appID == null)
			{
				appID = "";

				throw new RuntimeException("String appID cannot be null");
			}
			if (listener == null)
				throw new RuntimeException(
						"IAdEventsListener listener cannot be null");
		}
		catch (Exception e)
		{
			Loggy.manifest(
					" problem encountered in initialization, see following message",
					e);
			if (context == null || listener == null)
			{
				return;
			}
		}

		// Final copies are needed because the posted Runnable captures them.
		final String appID_F;
		final String baseURL_F;
		if (appID == null || appID.length() == 0)
		{
			appID_F = "";
		}
		else
		{
			appID_F = appID;
		}
		if (baseURL.length() == 0)
		{
			baseURL_F = "";
		}
		else
		{
			baseURL_F = baseURL;
		}
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Saved before deviceInit so that onDeviceInitialized can start the engine with
				// this context.
				_contextForEngineStartOnly = context;
				PelmeVex.deviceInit(context, baseURL_F, appID_F, logcat);
			}
		});
	}
	
    /**
     * Set only by initialize and read only by onDeviceInitialized.
     */
    private Context _contextForEngineStartOnly;

	@Override
	public void initialize(Context context, String baseURL, String appID, IAdEventsListener listener)
	{
		// The four-argument form always turns logcat on.
		boolean logcat = true;
		initialize(context, baseURL, appID, listener, logcat);
	}
	
	@Override
	public void onDeviceInitialized()
	{
		Loggy.API("on device initialized");
		PelmeVex.engineStart(this._contextForEngineStartOnly);
	}
	@Override
	public void onServiceStarted()
	{
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Exceptions from the developer listener are caught and logged so they do not
				// propagate out of the main-thread handler.
				try
				{
					listener.onStarted("started");
				}
				catch (Exception e)
				{
					Loggy.API("problem encountered in user code", e);
				}
				;
			}
		});
	}

	@Override
	public void onServiceStopped()
	{
		Loggy.API("pelmevex service has stopped");
	}

	@Override
	public void onError(int code, String message)
	{
		Loggy.API(
				"problem encountered with error code: "
				+ code
				+ " message: " + message);
	}

	@Override
	public void onControllerCreated(AdState controller)
	{
	}

	@Override
	public void onAdDidLoad(final AdState controller)
	{
		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onAdReady(controller.getZone());
				}
				catch (Exception e)
				{
					Loggy.API("problem encountered in user code", e);
				}
			}
		});
	}

	@Override
	public void onAdDidFail(final AdState controller)
	{

		dispatcher.post(new Runnable()
		{
			@Override
			public void run()
			{try{listener.onAdUnavailable(controller.getZone());}catch(Exception e){Loggy.API("problem encountered in user code",e);};	}
		});
	}
	
	@Override
	public void onAdClosed(final AdState controller, //
			final boolean rewardReceived, //
			final HashMap<String, String> mbrixVars)
	{
		final String target = controller.getZone();
		
		
		/*
		 * first the confirmation is fired,
		 * then the adClosed event
		 */	
		
		dispatcher.post(new Runnable(){
			@Override
			public void run() {
				
				try
				{
					if(rewardReceived)
					{
						listener.onAdRewardConfirmation(target);
					}
					
				}
				catch (Exception e)
				{
					Loggy.API("problem encountered in user code", e);
				}				
			}});		
		
		dispatcher.post(new Runnable(){
			@Override
			public void run() {
				
				try
				{
					listener.onAdClosed(target);					
				}
				catch (Exception e)
				{
					Loggy.API("problem encountered in user code", e);
				}				
			}});
	}

	@Override
	public void onResume(Context context)
	{
		// onResume and onPause attach and detach this object as the service listener; a null
		// context is ignored.
		if (context != null)
			PelmeVex.setServiceListener(context, this);
	}

	@Override
	public void onPause(Context context)
	{
		if (context != null){
			
			PelmeVex.setServiceListener(context, null);
		}
	}

	@Override
	public void onDestroy(Context context)
	{
		// A null context is only logged; the teardown below still runs, and any exception it
		// throws is caught and logged.
		if (context == null)
			Loggy.API("error : problem encountered in onDestory(), context cannot be null");

		try
		{
			PelmeVex.setServiceListener(context, null);
			PelmeVex.engineStop(context);
		}
		catch (Exception e)
		{
			Loggy.API("error : problem encountered in onDestory, see following message", e);
		}
	}

	}
