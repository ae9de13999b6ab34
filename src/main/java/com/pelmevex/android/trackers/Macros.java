/*
 * Keeps one shared table that maps placeholder tokens such as %SESSION_ID% to device, app, network
 * and geographic values, and swaps those values into strings. On first use, getInstance fills the
 * table once through initialize. initialize reads from PelmeVexService and the Android Build
 * fields, then calls setGeoData. Before reading, get and findAndReplace refresh the geographic
 * entries and the random number. Those entries follow the service, while the rest keep their
 * startup values.
 */
package com.pelmevex.android.trackers;

import android.os.Build;
import android.util.Log;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.geography.Address;
import com.pelmevex.android.service.mdos.network.ManifestManager;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Used to setup and read common macros.  You set them and hand in a url for evaluation
 * and it will do the appropriate replacement from the cached list
 * 
 */
public class Macros {
	
	public static final char DELIMITER = '%';  // all macros start and end with this char
	
	public static final String UNSET = "unset";
	
	public static final String SESSION_ID = "%SESSION_ID%";
	public static final String PACKAGE_ID = "%PACKAGE_ID%";
	public static final String APP_NAME = "%APP_NAME%";
	public static final String APP_VERSION = "%APP_VERSION%";
	public static final String APP_DOMAIN = "%APP_DOMAIN%";
	public static final String PROPERTY = "%PROPERTY%";
	public static final String APP_ID = "%APP_ID%";
	public static final String DEVICE_ID = "%DEVICE_ID%";
	public static final String IOS_DEVICE_ID = "%IOS_DEVICE_ID%"; // empty string
	public static final String ANDROID_DEVICE_ID = "%ANDROID_DEVICE_ID%";
	public static final String WINDOWS_DEVICE_ID = "%WINDOWS_DEVICE_ID%"; // empty string
	public static final String TRACK_FLAG = "%TRACK_FLAG%";		// "0" when ad tracking is opted out, otherwise "1"
	public static final String CONN_TYPE = "%CONN_TYPE%";
	public static final String CARRIER = "%CARRIER%";
	public static final String OS = "%OS%";
	public static final String OS_VERSION = "%OS_VERSION%";
	public static final String MANU = "%MANU%";
	public static final String MODEL = "%MODEL%";
	public static final String SDK_VERSION = "%SDK_VERSION%";	
	public static final String USER_AGENT = "%USER_AGENT%";
	public static final String LANG = "%LANG%";
	public static final String LAT = "%LAT%";
	public static final String LONG = "%LONG%";
	public static final String IP = "%IP%";
	public static final String INTERNAL_IP = "%INTERNAL_IP%";
	public static final String EXTERNAL_IP = "%EXTERNAL_IP%";
	public static final String SCREEN_WIDTH = "%SCREEN_WIDTH%";
	public static final String SCREEN_HEIGHT = "%SCREEN_HEIGHT%";	
	public static final String TRACKER_TYPE = "%TRACKER_TYPE%";	
	
	public static final String SZ = "%SZ%";
	public static final String FEAT = "%FEAT%";
	public static final String CONTENT_PAGE = "%CONTENT_PAGE_URL%";
	public static final String ZONE = "%ZONE%";
	public static final String CRID = "%CRID%";
	public static final String ORDID = "%ORDID%";
	public static final String LINE_ITEM_ID = "%LINE_ITEM_ID%";
	public static final String WORKFLOW = "%WORKFLOW%";
	public static final String RAND = "%RAND%";
	public static final String EVENT_NAME = "%EVENT_NAME%";
	
	public static final String CONTINENT_NAME = "%Continent.Name%";
	public static final String CONTINENT_ISOCODE = "%Continent.IsoCode%";
	public static final String CONTINENT_GEONAME_ID = "%Continent.GeoNameId%";
	
	public static final String COUNTRY_NAME = "%Country.Name%";
	public static final String COUNTRY_ISOCODE = "%Country.IsoCode%";
	public static final String COUNTRY_GEONAME_ID = "%Country.GeoNameId%";
	
	public static final String CITY_NAME = "%City.Name%";
	public static final String CITY_GEONAME_ID = "%City.GeoNameId%";
	
	public static final String STATEPROVINCE_NAME = "%StateProvince.Name%";
	public static final String STATEPROVINCE_ISOCODE = "%StateProvince.IsoCode%";
	public static final String STATEPROVINCE_GEONAME_ID = "%StateProvince.GeoNameId%";
	
	public static final String LOCATION_LONGITUDE = "%Location.Longitude%";
	public static final String LOCATION_LATITUDE = "%Location.Latitude%";
	public static final String LOCATION_METROCODE = "%Location.MetroCode%";
	public static final String LOCATION_TIMEZONE = "%Location.TimeZone%";
		
	/**
	 * This is the scan order for findAndReplace: the first entry found in the input is the one
	 * replaced, so moving a token earlier changes which macro a call handles. RAND is last, so it
	 * is reached only when no earlier token occurs.
	 */
	public static final String[] ALL_FIELDS = new String[]{
			SESSION_ID, PACKAGE_ID, APP_NAME, APP_VERSION, APP_DOMAIN, PROPERTY, APP_ID,
			ZONE, CRID, ORDID, LINE_ITEM_ID, WORKFLOW, LANG, IP, INTERNAL_IP, EXTERNAL_IP, 
			DEVICE_ID, ANDROID_DEVICE_ID, IOS_DEVICE_ID, WINDOWS_DEVICE_ID, TRACK_FLAG, 
			LAT, LONG, CONN_TYPE, CARRIER, OS, 
			OS_VERSION, MANU, MODEL, SDK_VERSION, USER_AGENT, SCREEN_WIDTH, 
			SCREEN_HEIGHT, CONTENT_PAGE, CONTINENT_NAME, 
			CONTINENT_ISOCODE, CONTINENT_GEONAME_ID, COUNTRY_NAME, COUNTRY_ISOCODE, 
			COUNTRY_GEONAME_ID, CITY_NAME, CITY_GEONAME_ID, STATEPROVINCE_NAME, STATEPROVINCE_ISOCODE, STATEPROVINCE_GEONAME_ID, LOCATION_LONGITUDE, 
			LOCATION_LATITUDE, LOCATION_METROCODE, LOCATION_TIMEZONE, RAND
			};

	
	public static final String[] STATIC_FIELDS = new String[]{
		SESSION_ID, PACKAGE_ID, APP_NAME, APP_VERSION, APP_DOMAIN, PROPERTY, APP_ID, 
		DEVICE_ID, ANDROID_DEVICE_ID, IOS_DEVICE_ID, WINDOWS_DEVICE_ID, TRACK_FLAG, CONN_TYPE, CARRIER, OS, 
		OS_VERSION, MANU, MODEL, SDK_VERSION, USER_AGENT, LANG, LAT, LONG, IP, INTERNAL_IP, 
		EXTERNAL_IP, SCREEN_WIDTH, SCREEN_HEIGHT, CONTENT_PAGE, TRACKER_TYPE,
		CONTINENT_NAME, CONTINENT_ISOCODE, CONTINENT_GEONAME_ID, COUNTRY_NAME, 
		COUNTRY_ISOCODE, COUNTRY_GEONAME_ID, CITY_NAME,	CITY_GEONAME_ID, STATEPROVINCE_NAME, STATEPROVINCE_ISOCODE,  
		STATEPROVINCE_GEONAME_ID, LOCATION_LONGITUDE, LOCATION_LATITUDE, LOCATION_METROCODE,
		LOCATION_TIMEZONE
		};
	/**
	 * initialize puts no value for any of these, so get returns null for them until something puts
	 * a value into macros.
	 */
	public static final String[] ADSTATE_FIELDS =new String[]{ ZONE, CRID, ORDID, LINE_ITEM_ID, WORKFLOW};
	
	
	/**
	 * Keys are the full token including both % delimiters. A Hashtable rejects null values, so any
	 * put below whose value is null throws NullPointerException instead of storing nothing.
	 */
	public Map<String,String> macros = new Hashtable<String, String>();
	
	public static Macros singleton = null;
	
	
	/**
	 * singleton accessor method
	 * uses synchronization to ensure only one instance ever gets created
	 * @return the singleton instance
	 */
	public static synchronized Macros getInstance() 
    {  

        // The check and the creation run under the class lock, so concurrent first calls create
        // and initialize a single instance.
        if (singleton == null)
        {
        	singleton = new Macros();
        	singleton.initialize();
        }
        return singleton;
    }
	
	
	/**
	 * Values are captured at call time; apart from the geo entries and RAND, later changes in the
	 * service are not seen. SCREEN_WIDTH, SCREEN_HEIGHT and PROPERTY can be left unset, and get
	 * then returns null for them.
	 */
	public void initialize () {	
		
		macros.put(SESSION_ID, PelmeVexService.getSessionId());
		macros.put(MANU, Build.MANUFACTURER);
		macros.put(CARRIER, PelmeVexService.getCarrier());
		macros.put(MODEL, Build.MODEL);
		macros.put(OS_VERSION, Build.VERSION.RELEASE);
		macros.put(SDK_VERSION, "1.8.0");
		macros.put(LANG, Locale.getDefault().getLanguage());
		macros.put(CONN_TYPE, PelmeVexService.getConnectionType());
		macros.put(APP_ID, PelmeVexService.getAppId());
		macros.put(PACKAGE_ID, PelmeVexService.getAppBundle());
		
		macros.put(DEVICE_ID, PelmeVexService.getDeviceId());
		macros.put(ANDROID_DEVICE_ID, PelmeVexService.getDeviceId());
		// The iOS and Windows ids are stored as empty strings rather than left out, so
		// findAndReplace deletes those tokens instead of returning null.
		macros.put(IOS_DEVICE_ID, "");
		macros.put(WINDOWS_DEVICE_ID, "");
		macros.put(TRACK_FLAG, PelmeVexService.getAdTrackingOptOutFlag() ? "0" : "1");
		macros.put(USER_AGENT, PelmeVexService.getUserAgent());
		macros.put(OS, "Android");
		macros.put(APP_NAME, PelmeVexService.getAppDisplayName());
		macros.put(APP_VERSION, PelmeVexService.getAppVersion());
		macros.put(APP_DOMAIN, "pelmevex.com");
		
		ManifestManager mm = PelmeVexService.getManifestManager();
		// Without a manifest manager PROPERTY stays unset, and findAndReplace returns null once
		// %PROPERTY% is the first listed token in its input.
		if(mm != null)
		{
			macros.put(PROPERTY, mm.getManifest().getDeveloper().getCode());
		}
		
		macros.put(LAT, String.valueOf(PelmeVexService.getLatitude()));
		macros.put(LONG, String.valueOf(PelmeVexService.getLongitude()));
		macros.put(CONTENT_PAGE, "http://www.pelmevex.com");
		
		macros.put(IP, PelmeVexService.getIPAddress());
		macros.put(INTERNAL_IP, PelmeVexService.getIPAddress());
		String xip = PelmeVexService.getExternalIp();
		// When the external lookup gives null or empty, EXTERNAL_IP gets the same local address as
		// IP and INTERNAL_IP.
		if(xip != null && !xip.isEmpty())
			macros.put(EXTERNAL_IP, xip);
		else
			macros.put(EXTERNAL_IP, PelmeVexService.getIPAddress());
		
		String ssize = PelmeVexService.getScreenSize();
		// Expects WIDTHxHEIGHT: "1080x1920" gives width "1080" and height "1920". With no x, the
		// split has one element and both screen macros stay unset.
		String sz[] = ssize.split("x");
		if(sz.length > 1) // length should be 2
		{
			macros.put(SCREEN_WIDTH,  sz[0]);
			macros.put(SCREEN_HEIGHT, sz[1]);
		}
		setGeoData();
		
	}
	
	/**
	 * Overwrites the geo entries from the service's current address; with a null address the
	 * values from the last successful call remain, or none before any. Every nested part and field
	 * must be non-null, or the dereference or the Hashtable put throws.
	 */
	public void setGeoData() {
		Address address = PelmeVexService.getAddress();
		if (address != null) {
			macros.put(CONTINENT_NAME, address.continent.name);
			macros.put(CONTINENT_ISOCODE, address.continent.isoCode);
			macros.put(CONTINENT_GEONAME_ID, address.continent.geoNameId);
			
			macros.put(COUNTRY_NAME, address.country.name);
			macros.put(COUNTRY_ISOCODE, address.country.isoCode);
			macros.put(COUNTRY_GEONAME_ID, address.country.geoNameId);
			
			macros.put(CITY_NAME, address.city.name);
			macros.put(CITY_GEONAME_ID, address.city.geoNameId);
			
			macros.put(STATEPROVINCE_NAME, address.stateProvince.name);
			macros.put(STATEPROVINCE_ISOCODE, address.stateProvince.isoCode);
			macros.put(STATEPROVINCE_GEONAME_ID, address.stateProvince.geoNameId);
			
			macros.put(LOCATION_LONGITUDE, address.location.longitude);
			macros.put(LOCATION_LATITUDE, address.location.latitude);
			macros.put(LOCATION_METROCODE, address.location.metroCode);
			macros.put(LOCATION_TIMEZONE, address.location.timeZone);
		}
	}
	
	
	/**
	 * get the value for the macro key
	 */
	public String get(String key) {
		// A fresh RAND is drawn on every call, so two calls for %RAND% give different numbers.
		setGeoData();
		macros.put(RAND, random());
		
		return macros.get(key);
	}
	
	
	/**
	 * replace the first macro of the list that occurs in victim
	 * @param victim
	 * @return the modified victim, or null when that macro has no value
	 */
	public String findAndReplace(String victim) {
		setGeoData();
		// Stops at the first ALL_FIELDS token the input contains and replaces every occurrence of
		// that token only. For "id=%DEVICE_ID%&r=%RAND%", DEVICE_ID comes first, so a second call
		// is needed for RAND.
		for(int i=0; i<Macros.ALL_FIELDS.length; i++)
		{
			String key = Macros.ALL_FIELDS[i];
			if(victim.indexOf(key) >= 0 ) {
				String value = get(key);
				Log.d("Macros", "macro =" + key + "=" + value);
				// A null value aborts the call with null even if other tokens could be replaced;
				// with no token found, the input comes back unchanged.
				return value == null ? null : victim.replace(key, value); 
			}
		}
		return victim;
	}

	/**
	 * generate a random number, helpful in URLs for caches, etc
	 * @return random Long string
	 */
	public static String random() {
		// Math.random() is in [0,1), so the product is a non-negative double below Long.MAX_VALUE.
		// For 0.5 it is about 4.6e18, which the cast truncates to a long.
		return String.valueOf((long)(Long.MAX_VALUE * Math.random()));
	}

	
}
