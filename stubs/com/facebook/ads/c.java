// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README), under the obfuscated name the
// project calls: com.facebook.ads.AdListener.
package com.facebook.ads;

public interface c {
    /** onAdLoaded */
    void a(a_2 ad);

    /** onError */
    void a(b_2 error);

    /** onAdClicked */
    void a();
}
