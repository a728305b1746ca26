// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): com.facebook.ads.AdListener.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(AdError error);

    void onAdClicked();
}
