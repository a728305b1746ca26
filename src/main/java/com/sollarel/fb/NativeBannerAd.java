/*
 * Keeps one native ad banner inside a caller's RelativeLayout, aligned to its bottom, and refills
 * it with a new ad on each load. The constructor stores the placement and layout rules and calls
 * loadAd. loadAd inflates the banner view once and reuses it, then creates a fresh NativeAd whose
 * listener binds the ad on load, hides the banner on error and loads again after a click. The
 * static colours and debug flag are shared by every banner and by the full-screen ad classes,
 * which also reuse inflateAd's sibling applyRoundedBackground.
 */
package com.sollarel.fb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/** Standalone Audience Network Native Ad. */
public final class NativeBannerAd {

    public static boolean debug = false;
    public static final String TAG = "GWFB";

    /**
     * Applied by inflateAd each time an ad is bound, so changes reach every banner on its next
     * load.
     */
    public static int backgroundColor = Color.WHITE;
    public static int titleColor = Color.BLACK;
    public static int bodyColor = Color.parseColor("#848484");
    public static int buttonColor = Color.parseColor("#009688");
    public static int buttonTextColor = Color.WHITE;

    /** Listener for the native banner ad view. */
    public interface BannerListener {
    }

    protected NativeAd nativeAd;
    /**
     * False while a load is pending; setVisibility will not show the banner until it is true.
     */
    public boolean adLoaded;
    RelativeLayout bannerView;

    private Context context;
    private final String placementId;
    private BannerListener listener;
    private RelativeLayout container;
    private int width;
    private int parentRule;
    private int alignRule;
    private boolean useLargeLayout;
    private AdChoicesView adChoicesView;

    public NativeBannerAd(Context context, String placementId, RelativeLayout container, int width, int alignRule) {
        this.context = context;
        this.placementId = placementId;
        this.container = container;
        this.width = width;
        // Fixed to false here, so the small layout is inflated; the banner aligns to the
        // container's bottom plus the caller's alignRule.
        useLargeLayout = false;
        this.parentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        this.alignRule = alignRule;
        loadAd();
    }

    public final void loadAd() {
        // Cleared first so the banner cannot be made visible while the old ad is being replaced.
        setAdLoaded(false);

        log("fbCustomNativeView " + bannerView);
        // Inflated and added to the container only on the first load; later loads reuse this view
        // and swap only the NativeAd.
        if (bannerView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            bannerView =
                    (RelativeLayout) inflater.inflate(useLargeLayout ? R.layout.fb_natvead_banner_large : R.layout.fb_natvead_banner, container, false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(parentRule);
            params.addRule(alignRule);
            container.addView(bannerView, params);

            log("added fbCustomNativeView");
        }

        // Each call replaces the field, which makes earlier ads stale for the identity check in
        // onAdLoaded.
        nativeAd = new NativeAd(context, placementId);

        log("loadNewNativeAd addView");

        nativeAd.adListener = new AdListener() {
            @Override
            public final void onAdLoaded(com.facebook.ads.Ad ad) {
                log("onAdLoaded");
                // Ignores callbacks from an ad that a newer loadAd call has replaced.
                if (nativeAd != null && nativeAd == ad) {
                    setAdLoaded(true);
                    log("onAdLoaded fwd");

                    // Add adChoicesView
                    nativeAd.unregisterView();
                    // Removing the previous badge keeps reloads from stacking AdChoices views in
                    // the banner.
                    bannerView.removeView(adChoicesView);
                    adChoicesView = new AdChoicesView(context, nativeAd);
                    applyRoundedBackground(adChoicesView, Color.parseColor("#88000000"));
                    bannerView.addView(adChoicesView);

                    inflateAd(nativeAd, bannerView, context);
                    log("nativeAd " + nativeAd + " fbCustomNativeView " + bannerView);
                    try {
                        nativeAd.registerViewForInteraction(bannerView);
                    } catch (Exception e) {
                        log("Exception");
                    }
                }
            }

            @Override
            public final void onError(com.facebook.ads.AdError adError) {
                // A failed load hides the banner; it stays hidden until a later load succeeds and
                // setVisibility(View.VISIBLE) is called.
                setVisibility(View.GONE);
                if (listener != null) {
                    BannerListener bannerListener = listener;
                }
            }

            @Override
            public final void onAdClicked() {
                // A click starts loading a new ad into the same banner view.
                loadAd();
                log("FB onAdClicked");
            }
        };
        // Requests caching of all the ad's media with the load.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    public final void setVisibility(int visibility) {
        // Hiding always applies, but VISIBLE applies only once an ad has loaded; calls before the
        // view exists do nothing.
        if (adLoaded || (visibility != View.VISIBLE)) {
            if (bannerView != null) {
                bannerView.setVisibility(visibility);
            }
        }
    }

    static void log(String message) {
        if (debug) {
            Log.e(NativeBannerAd.TAG, message);
        }
    }

    public final void setAdLoaded(boolean loaded) {
        this.adLoaded = loaded;
        log("setAdLoaded " + adLoaded);
    }

    /**
     * Binds texts, colours and the icon into any view that has the standard native ad IDs; a view
     * without the call-to-action ID is left untouched. The icon view may be absent, but the title,
     * short, body and button views must exist.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        View nativeAdCallToAction = adView;
        if (adView.findViewById(R.id.native_ad_call_to_action) == null) {
            log("custom native view not found");
        }
        else {
            log("inflateAd");
            ImageView nativeAdIcon = (ImageView) nativeAdCallToAction.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_title);
            TextView nativeAdShort = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_short);
            TextView nativeAdBody = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_body);

            Button nativeAdCallToActionButton = (Button) nativeAdCallToAction.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setTextColor(titleColor);
            nativeAdCallToActionButton.setTextColor(buttonTextColor);
            nativeAdCallToActionButton.setBackgroundColor(buttonColor);
            nativeAdBody.setTextColor(bodyColor);

            adView.setBackgroundColor(backgroundColor);

            nativeAdCallToActionButton.setText(nativeAd.getAdCallToAction());
            nativeAdCallToActionButton.setVisibility(View.VISIBLE);
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());
            nativeAdShort.setText(nativeAd.getAdSubtitle());

            // Download and display the ad icon.
            if (nativeAdIcon != null) {
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
            }
        }
    }

    public static void applyRoundedBackground(View view, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // bottom-right corner is rounded, by 25 pixels.
        drawable.setCornerRadii(new float[] {0, 0, 0, 0, 25, 25, 0, 0});
        drawable.setColor(color);
        view.setBackgroundDrawable(drawable);
    }
}
