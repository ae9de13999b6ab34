/*
 * Ad event callbacks whose bodies are all empty, so a subclass overrides only the events it needs;
 * reward details arrive as string pairs.
 */
package com.pelmevex.android.service.impl;

import java.util.HashMap;

public class AdControllerListener {
    public void onAdDidLoad() {

    }

    public void onAdDidFail() {

    }

    public void onAdReady() {

    }

    public void onAdShow() {

    }

    public void onAdClose() {

    }

    public void onAdWillCleanup() {

    }

    public void onAdDestroy() {

    }
    
    public void onRewardConfirmation(HashMap<String, String> rewardsConfirmation) {
    	
    }
}
