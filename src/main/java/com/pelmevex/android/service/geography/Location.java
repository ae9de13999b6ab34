package com.pelmevex.android.service.geography;

/**
 * This class represents the location of the user.
 */
public class Location {
	/**
	 * Latitude of the user's approximate location.
	 */
	public String latitude = "";
	
	/**
	 * Longitude of the user's approximate location.
	 */
	public String longitude = "";
	
	/**
	 * The metro code for the user's approximate location.
	 */
	public String metroCode = "";
	
	/**
	 * The time zone of the user's approximate location.
	 * 
	 * Example: "America/Los_Angeles"
	 */
	public String timeZone = "";
}
