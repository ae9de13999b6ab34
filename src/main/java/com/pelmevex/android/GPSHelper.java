/*
 * getIdThread returns false and sets nothing, so getId and getFlag return null and false.
 */
package com.pelmevex.android;

import android.content.Context;

public class GPSHelper {
	
	String id;
	boolean flag;
	
	public boolean getIdThread(Context context)
	{
		return false;
	}
	
	public String getId(){
		
		return id;
	}
	
	public boolean getFlag(){
		
		return flag;
		
	}

}
