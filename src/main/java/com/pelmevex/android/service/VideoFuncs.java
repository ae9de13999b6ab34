package com.pelmevex.android.service;

public class VideoFuncs
{
	/**
	 * The host is static, so every VideoFuncs instance shares it. While it is null, every method
	 * below does nothing, and the two getters return 0.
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

	public float currentPlaybackTime()
	{
		if (_host != null)
			return _host.getCurrentPlaybackTime();
		return 0;
	}

    public void controlStyle(int controlStyle)
    {
        if (_host != null)
            _host.setControlStyle(controlStyle);
    }
    
    public int getControlStyle()
    {
    	if(_host != null)
    		return _host.getControlStyle();
    		return 0;
    }
    
    public void play()
    {
    	if(_host != null){
    			
    		_host.play();    	
    	}
    }
    
    public void pause()
    {
    	if(_host != null)
    		_host.pause();
    }
    
    public void stop()
    {
    	if(_host != null)
    		_host.stop();
    }

    
    public void setFrame(int x, int y, int width, int height)
    {
    	if(_host != null)
    		_host.setFrame(x, y, width, height);
    }
    
}
