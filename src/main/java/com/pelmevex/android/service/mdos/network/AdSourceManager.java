package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.manifest.AdSource;

public interface AdSourceManager {
	/**
	 * The provider for an ad source, its properties set, or null for a source it does not serve.
	 */
	AdSourceProvider<?> getProvider(AdSource source);
}
