// Stand-in for the Fyber SDK's TPNVideoValidationResult (the Fyber SDK is not served).
package com.fyber.ads.videos.mediation;

public enum TPNVideoValidationResult {
	Success, NoVideoAvailable, Error
}
