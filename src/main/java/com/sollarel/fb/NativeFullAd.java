package com.sollarel.fb;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.c;
import com.facebook.ads.g;

public final class NativeFullAd {
    public boolean adLoaded;
    public static final String TAG = "GWFBFull";

    // Interface for callbacks
    public static interface FullAdListener {
        void onAdLoaded();
        void onAdError(com.facebook.ads.b_2 adError);
        void onClosed();
    }

    protected g nativeAd;

    private Context context;
    private final String placementId;
    public FullAdListener bannerAd;

    public NativeFullAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        loadAd();
    }

    public final void loadAd() {
        setAdLoaded(false);

        nativeAd = new g(context, placementId);
        log("loadNewNativeAd ");

        nativeAd.a = new c() {
            @Override
            public final void a(com.facebook.ads.a_2 ad) {
                log("onAdLoaded");
                if (nativeAd != null && nativeAd == ad) {
                    setAdLoaded(true);
                    log("onAdLoaded fwd");
                    if (bannerAd != null) {
                        bannerAd.onAdLoaded();
                    }
                }
            }

            @Override
            public final void a(com.facebook.ads.b_2 adError) {
                if (bannerAd != null) {
                    bannerAd.onAdError(adError);
                }
            }

            @Override
            public final void a() {
                log("FB onAdClicked");
            }
        };
        nativeAd.a(g.b_2.e);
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
