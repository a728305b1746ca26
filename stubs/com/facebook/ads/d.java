// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README), under the obfuscated name the
// project calls: com.facebook.ads.AdSettings.
package com.facebook.ads;

public final class d {
    /** isVideoAutoplay */
    public static boolean b() {
        return false;
    }
}
