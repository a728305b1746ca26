/*
 * Callbacks through which the ad cards report loading, failure, display and requests for each ad
 * kind, plus an availability check.
 */
package com.sollarel.ads;

public interface AdListener2 {
	enum AdType {
		GBFull, GBBanner, GBMore, GBIcon, GBNative
	}

	boolean isAdAvailable(String location);
	void onAdFailed(AdType type, String location);
	void onAdLoaded(AdType type, String location);
	void onAdShown(AdType type, AdItem ad);
	boolean onAdRequested(AdType type, AdItem ad);
}
