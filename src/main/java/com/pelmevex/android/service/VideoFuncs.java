/*
 * Player controls for JavaScript that forward to one static DisplayHost shared by every instance.
 * Before setDisplayHost is called, or after it is given null, the commands do nothing and the
 * getters return 0.
 */
package com.pelmevex.android.service;

import android.webkit.JavascriptInterface;

public class VideoFuncs
{
	/**
	 * Static, so a host set once applies to all instances, and a later set replaces it for all of
	 * them.
	 */
	private static DisplayHost _host;

	public static void setDisplayHost(DisplayHost displayHost)
	{
		VideoFuncs._host = displayHost;
	}

	public static DisplayHost getDisplayHost()
	{
		return VideoFuncs._host;
	}

	@JavascriptInterface
	public float currentPlaybackTime()
	{
		if (_host != null)
			return _host.getCurrentPlaybackTime();
		// With no host this also returns 0, so script cannot tell a missing host from playback at
		// the start.
		return 0;
	}

    @JavascriptInterface
    public void controlStyle(int controlStyle)
    {
        if (_host != null)
            _host.setControlStyle(controlStyle);
    }
    
    @JavascriptInterface
    public int getControlStyle()
    {
    	if(_host != null)
    		return _host.getControlStyle();
    		// With no host this returns 0, the same value as ControlStyle.NONE.
    		return 0;
    }
    
    @JavascriptInterface
    public void play()
    {
    	if(_host != null){
    			
    		_host.play();    	
    	}
    }
    
    @JavascriptInterface
    public void pause()
    {
    	if(_host != null)
    		_host.pause();
    }
    
    @JavascriptInterface
    public void stop()
    {
    	if(_host != null)
    		_host.stop();
    }

    
    @JavascriptInterface
    public void setFrame(int x, int y, int width, int height)
    {
    	if(_host != null)
    		_host.setFrame(x, y, width, height);
    }
    
}
