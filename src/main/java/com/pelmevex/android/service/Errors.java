/*
 * Integer error codes and message strings, suited to onError(int, String). The codes fall in two
 * groups: 10 to 13, and 100 to 300. A code and its message are paired only by name, not by
 * structure.
 */
package com.pelmevex.android.service;

public interface Errors
{
	public static final int SD_CARD_NOT_AVAILABLE = 10;
	/**
	 * Neither this code nor the on-connect code below has a message constant here.
	 */
	public static final int DEVICE_INIT_FAILED = 100;
	public static final int COULD_NOT_CONNECT_TO_SERVER = 200;
	public static final int COULD_NOT_CONNECT_TO_SERVER_ON_CONNECT = 201;
	public static final int AD_CONTROLLER_INIT_FAILED = 300;
	public static final int AD_CONTROLLER_NOT_FOUND = 11;
	public static final int ASSET_SUBSTITUTION_NOT_FOUND = 13;
	public static final int COULD_NOT_EXTRACT_CREATIVE_ID= 12;
	
	public static final String SD_CARD_NOT_AVAILABLE_MESSAGE = "SD card is not available";
	public static final String COULD_NOT_CONNECT_TO_SERVER_MESSAGE = "Could not connect to server";
	public static final String AD_CONTROLLER_INIT_FAILED_MESSAGE = "Could not initialize AdController. Service not started";
	public static final String AD_CONTROLLER_NOT_FOUND_MESSAGE = "Could not find AdController";
	
	/**
	 * This message has no _MESSAGE suffix and no matching code constant.
	 */
	public static final String AD_CONTROLLER_NOT_DELIVERING = "No Ads currently delivering for this adunit";
	public static final String COULD_NOT_EXTRACT_CREATIVE_ID_MESSAGE = "Could not extract creative id from ad html";
 	public static final String ASSET_SUBSTITUTION_NOT_FOUND_MESSAGE = "Could not find asset substitution list";
	/**
	 * No code constant here pairs with this message.
	 */
	public static final String MANIFEST_NOT_FOUND_MESSAGE = "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.";

}
