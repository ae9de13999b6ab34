/*
 * Playback and navigation operations a display surface provides. VideoFuncs forwards its script
 * calls for time, control style, play, pause, stop and frame to the registered host.
 */
package com.pelmevex.android.service;

import java.util.HashMap;

public interface DisplayHost
{   
	public void newPlayer(String url);

	public void openURL(String url);

	HashMap<String, String> getSession();

	
	HashMap<String, String> getSocialVars();

	void rewardConfirmation();

	float getCurrentPlaybackTime();

    void setControlStyle(int controlStyle);

	int getControlStyle();
	
	void play();
	void pause();
	void stop();
	void setFrame(int x, int y, int width, int height);
}
