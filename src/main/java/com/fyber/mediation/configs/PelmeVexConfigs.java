package com.fyber.mediation.configs;

import com.fyber.mediation.annotations.ConfigKey;
import com.fyber.mediation.mediabrix.PelmeVexMediationAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configuration parameters used by PelmeVex adapter<br>
 */
@ConfigKey(name = PelmeVexMediationAdapter.ADAPTER_NAME)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface PelmeVexConfigs {

	/**
	 * Your PelmeVex App ID
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.APP_ID)
	String pelmevexAppId() default "";

	/**
	 * Your PelmeVex Base URL
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.BASE_URL)
	String pelmevexBaseURL() default "";

	/**
	 * Opt-in message enabled
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.OPT_IN_MESSAGE_ENABLED)
	boolean pelmevexRescueOptInMessageEnabled() default true;

	/**
	 * The rescue zone used by PelmeVex
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.RESCUE_ZONE)
	String pelmevexRescueZone() default "";

	/**
	 * Your PelmeVex UID
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.UID)
	String pelmevexUID() default "";

	/**
	 * Custom reward text
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.REWARD_TEXT)
	String pelmevexRewardText() default "";

	/**
	 * URL of a custom reward icon
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.REWARD_ICON_URL)
	String pelmevexRewardIconURL() default "";

	/**
	 * The opt-in button text
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.OPT_IN_BUTTON_TEXT)
	String pelmevexOptInButtonText() default "";

	/**
	 * Custom entice text
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.OPT_IN_ENTICE_TEXT)
	String pelmevexEnticeText() default "";

	/**
	 * Custom rescue text
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.OPT_IN_RESCUE_TEXT)
	String pelmevexRescueText() default "";

	/**
	 * Custom rescue title
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.OPT_IN_RESCUE_TITLE)
	String pelmevexRescueTitle() default "";

	/**
	 * Your App ID on Facebook
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.FACEBOOK_APP_ID)
	String pelmevexFacebookAppId() default "";
	
	/**
	 * Device sensors: location info enabled
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.GEO_ENABLED)
	boolean pelmevexGeoEnabled() default false;

	/**
	 * Device sensors: calendar access enabled
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.CALENDAR_ENABLED)
	boolean pelmevexCalendarEnabled() default false;

	/**
	 * Device sensors: camera access enabled
	 */
	@ConfigKey(name = PelmeVexMediationAdapter.CAMERA_ENABLED)
	boolean pelmevexCameraEnabled() default false;
}
