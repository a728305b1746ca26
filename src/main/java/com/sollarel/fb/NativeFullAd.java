/*
 * Loads one native ad for full-screen display and reports the outcome through a FullAdListener.
 * The constructor starts loading at once, so a listener assigned later only hears callbacks that
 * arrive after assignment; adLoaded can be checked instead. The loaded NativeAd is read by
 * FBNativeFullAdActivity, which also sends onClosed.
 */
package com.sollarel.fb;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public final class NativeFullAd {
    public boolean adLoaded;
    public static final String TAG = "GWFBFull";

    // Interface for callbacks
    public static interface FullAdListener {
        void onAdLoaded();
        void onAdError(com.facebook.ads.AdError adError);
        void onClosed();
    }

    protected NativeAd nativeAd;

    private Context context;
    private final String placementId;
    public FullAdListener listener;

    public NativeFullAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        loadAd();
    }

    public final void loadAd() {
        setAdLoaded(false);

        // A new ad on each call; the identity check in onAdLoaded drops results from earlier ones.
        nativeAd = new NativeAd(context, placementId);
        log("loadNewNativeAd ");

        nativeAd.adListener = new AdListener() {
            @Override
            public final void onAdLoaded(com.facebook.ads.Ad ad) {
                log("onAdLoaded");
                if (nativeAd != null && nativeAd == ad) {
                    setAdLoaded(true);
                    log("onAdLoaded fwd");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }

            @Override
            public final void onError(com.facebook.ads.AdError adError) {
                // Errors are forwarded without the identity check and do not change adLoaded.
                if (listener != null) {
                    listener.onAdError(adError);
                }
            }

            @Override
            public final void onAdClicked() {
                log("FB onAdClicked");
            }
        };
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    static void log(String message) {
        if (NativeBannerAd.debug) {
            Log.e(TAG, message);
        }
    }

    public final void setAdLoaded(boolean loaded) {
        this.adLoaded = loaded;
        log("setAdLoaded " + adLoaded);
    }


}
