// Stand-in for the Fyber SDK's InterstitialMediationAdapter (the Fyber SDK is not served).
package com.fyber.ads.interstitials.mediation;

import com.fyber.mediation.MediationAdapter;

public abstract class InterstitialMediationAdapter<T extends MediationAdapter> {
}
