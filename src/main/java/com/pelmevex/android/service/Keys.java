/*
 * String key constants for the server, the app, frame geometry, Twitter auth, errors and logging.
 * Readers and writers must use the same constant, because the keys are bare strings.
 */
package com.pelmevex.android.service;

public interface Keys
{

	public static final String KEY_SERVER_URL = "server-url";
	public static final String KEY_APP_ID = "app-id";
	public static final String KEY_AD_ID = "ad-id";
	public static final String KEY_ORIENTATION = "orientation";
	public static final String KEY_URL = "url";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_DURATION = "duration";
	
	//Twitter Auth Keys
	public static final String KEY_TWITTER_CONSUMER_KEY = "twitter-consumer-key";
	/**
	 * These constants hold only key names, never credential values.
	 */
	public static final String KEY_TWITTER_CONSUMER_SECRET = "twitter-consumer-secret";
	public static final String KEY_TWITTER_REDIRECT_URL = "twitter-callback-url";
	
	//Error Code && Error Message		
	public static final String KEY_ERROR_CODE = "error-code"  ;
	public static final String KEY_ERROR_MESSAGE = "error-message" ;
	
	//Targets
	public static final String PREFIX_TARGETS = "targets_";
	
	//logging
	public static final String KEY_LOGGY = "loggy";
	/**
	 * The constant name and its string differ. Anything that reads this value must match the
	 * string "socialrewards".
	 */
	public static final String KEY_TRANSPARENT = "socialrewards";
	public static final String VIEW_GROUP  = "viewgroup";
}
