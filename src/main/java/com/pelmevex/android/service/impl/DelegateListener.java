/*
 * Callbacks for a ready delegate, a new player's zone code, and reward confirmation.
 */
package com.pelmevex.android.service.impl;

public interface DelegateListener {
	void onDelegateReady(Delegate d);	
	public void onNewPlayer(String zoneCode);
	void onRewardConfirmation();
}
