/*
 * Shows a loaded native ad full screen, taken from the static fullAd field, which must be set
 * before this activity starts because onCreate dereferences it at once. onCreate binds the ad's
 * texts, icon and media into the inflated layout and sizes the media view in portrait. It then
 * registers the banner, media and call-to-action views as clickable. Both exits, the close button
 * and finish(), report onClosed to the ad's FullAdListener.
 */
package com.sollarel.fb;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

public class FBNativeFullAdActivity extends Activity {
    public static final String TAG = "GWFBFull";
    /**
     * Read in onCreate, in the close listener and in finish(); the activity holds no other
     * reference to the ad.
     */
    public static NativeFullAd fullAd;

    private RelativeLayout parentLayout;
    private RelativeLayout bannerLayout;
    private MediaView mediaView;
    private boolean portrait;
    private Button callToActionButton;

    private AdChoicesView adChoicesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fb_natvead_full);

        // Read once here; portrait decides below whether the media view gets an explicit size.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        else {
            portrait = false;
        }

        parentLayout = (RelativeLayout) findViewById(R.id.fb_parent);

        log("nativeFullAd " + fullAd);
        log("nativeFullAd nativeAd " + fullAd.nativeAd);

        // Add adChoicesView
        fullAd.nativeAd.unregisterView();
        // The earlier registration is dropped first so the ad can be bound to this activity's
        // views; the AdChoices badge gets a semi-transparent dark rounded background and sits in
        // the root layout.
        adChoicesView = new AdChoicesView(this, fullAd.nativeAd);
        NativeBannerAd.applyRoundedBackground(adChoicesView, Color.parseColor("#88000000"));
        parentLayout.addView(adChoicesView);

        NativeAd nativeAd = fullAd.nativeAd;

        View nativeAdCallToAction = parentLayout;
        // The call-to-action ID marks the custom layout; without it nothing is bound and
        // bannerLayout, mediaView and callToActionButton stay null.
        if (nativeAdCallToAction.findViewById(R.id.native_ad_call_to_action) == null) {
            log("custom native view not found");
        }
        else {
            log("inflateAd");
            bannerLayout = (RelativeLayout) nativeAdCallToAction.findViewById(R.id.fb_parent_banner);
            ImageView nativeAdIcon = (ImageView) nativeAdCallToAction.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_title);
            TextView nativeAdShort = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_short);
            TextView nativeAdBody = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_body);

            mediaView = (MediaView) nativeAdCallToAction.findViewById(R.id.native_ad_media);
            mediaView.setAutoplay(AdSettings.isVideoAutoplay());
            callToActionButton = (Button) nativeAdCallToAction.findViewById(R.id.native_ad_call_to_action);
            callToActionButton.setText(nativeAd.getAdCallToAction());
            callToActionButton.setVisibility(View.VISIBLE);
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdShort.setText(nativeAd.getAdSubtitle());

            TextView nativeAdSocialContext = (TextView) nativeAdCallToAction.findViewById(R.id.native_ad_subtitle);
            // The subtitle view is optional in the layout, so social context is set only when it
            // exists.
            if (nativeAdSocialContext != null) {
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            }
            nativeAdBody.setText(nativeAd.getAdBody());

            // Download and display the ad icon.
            if (nativeAdIcon != null) {
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
            }

            if (portrait) {
                int w;
                int h;
                int mediaWidth;
                int mediaHeight;

                DisplayMetrics dm = this.getResources().getDisplayMetrics();
                NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                w = coverImage.width;
                h = coverImage.height;
                // In onCreate the layout is usually not measured yet, so getWidth() returns 0 and
                // the screen width is used.
                mediaWidth = nativeAdCallToAction.getWidth() > 0 ? nativeAdCallToAction.getWidth() : dm.widthPixels;
                log("bannerWidth " + w + " bannerHeight " + h);
                log("adView w " + nativeAdCallToAction.getWidth() + " h " + nativeAdCallToAction.getHeight());
                log("mediaWidth " + mediaWidth);
                // Keeps the cover's aspect ratio at that width, then caps it at a third of the
                // screen height: a 1200x628 cover on a 1080x1920 screen gives 628*0.9 = 565, under
                // the 640 cap.
                mediaHeight = (int) (h * ((double) mediaWidth / w));


                mediaHeight = Math.min(mediaHeight, dm.heightPixels / 3);
                log("mediaHeight " + mediaHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
                mediaView.setLayoutParams(layoutParams);
            }

            mediaView.setNativeAd(nativeAd);
            log("setNativeAd");

            Button closeButton = (Button) nativeAdCallToAction.findViewById(R.id.close);
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullAd.listener.onClosed();
                    FBNativeFullAdActivity.super.finish(); // finish() would tell the listener again
                }
            });
        }

        log("nativeFullAd.nativeAd " + fullAd.nativeAd + " fbCustomNativeView " + parentLayout);
        try {
            // Only the banner area, media and button are made clickable; exceptions are logged and
            // swallowed so the activity still shows.
            fullAd.nativeAd.registerViewForInteraction(parentLayout, Arrays.asList(new View[]{bannerLayout, mediaView, callToActionButton}));
        } catch (Exception e) {
            log("Exception");
        }
    }

    @Override
    public void finish() {
        if (fullAd != null) {
            fullAd.listener.onClosed();
        }
        log("finish");
        super.finish();
    }

    /**
     * Logs at error level under TAG, only while NativeBannerAd.debug is on.
     */
    static void log(String message) {
        if (NativeBannerAd.debug) {
            Log.e(TAG, message);
        }
    }
}
