/*
 * Turns a source-type string into a new AdState for a load request and records each state it
 * creates as the service's current one. createNull and createDefault are shortcuts for the "null"
 * and "default" types.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;

public class AdStateFactory {
	
	private static final AdStateFactory instance = new AdStateFactory();
	
	public static AdStateFactory getInstance()
	{
		return instance;
	}
	
	private AdStateFactory()
	{
		
	}
	
	public AdState createNull(AdLoadRequestEvent e)
	{
		return create("null", e);
	}
	
	public AdState createDefault(AdLoadRequestEvent e)
	{
		return create("default", e);
	}
	
	public AdState create(String type, AdLoadRequestEvent e)
	{
		AdState adState = null;
		
		if(PelmeVexWorkflow.TYPE.equals(type))
			adState = new PelmeVexAdState(e);
		else if("vast".equals(type))
			adState = new VastAdState(e);
		else if("pretio".equals(type))
			adState = new PretioAdState(e); 
		else if("liverailsdk".equals(type))
		{
			adState = new NullAdState(e);
		}
		else if("null".equals(type)) {
			adState = new NullAdState(e);
		}
		else if("default".equals(type)) {
			adState = new DefaultAdState(e);
		}
		
		
		// An unrecognised type returns null and leaves the service's current state unchanged;
		// "liverailsdk" and "null" both yield a NullAdState.
		if(adState != null)
			PelmeVexService.setAdState(adState);
		return adState;
	}
}
