// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): com.facebook.ads.AdSettings.
package com.facebook.ads;

public final class AdSettings {
    public static boolean isVideoAutoplay() {
        return false;
    }
}
