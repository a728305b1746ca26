// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): com.facebook.ads.NativeAd, with only
// the members the project calls.
// No ad network is reached: loading does nothing and no callback comes by itself. Field loaded holds the loaded ad
// (null until then); whoever delivers an ad sets loaded and calls adListener.onAdLoaded(this), as the SDK does on load.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {
    public AdListener adListener;
    public Loaded loaded;

    public NativeAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return loaded != null;
    }

    public Image getAdIcon() {
        return loaded != null ? loaded.icon : null;
    }

    public Image getAdCoverImage() {
        return loaded != null ? loaded.coverImage : null;
    }

    public String getAdTitle() {
        return loaded != null ? loaded.title : null;
    }

    public String getAdBody() {
        return loaded != null ? loaded.body : null;
    }

    public String getAdCallToAction() {
        return loaded != null ? loaded.callToAction : null;
    }

    public String getAdSubtitle() {
        return loaded != null ? loaded.subtitle : null;
    }

    public String getAdSocialContext() {
        return loaded != null ? loaded.socialContext : null;
    }

    public void unregisterView() {
    }

    public void loadAd(EnumSet<MediaCacheFlag> cacheFlags) {
    }

    /**
     * A click here only calls onAdClicked; the SDK also opens the ad's destination.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClicked();
            }
        });
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            if (clickable != null) {
                registerViewForInteraction(clickable);
            }
        }
    }

    /**
     * Leaves the ImageView empty; the SDK downloads the image into it.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
        public int width;
        public int height;
    }

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;
        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** The loaded ad's data. */
    public static class Loaded {
        public String title;
        public String body;
        public String callToAction;
        public String subtitle;
        public String socialContext;
        public Image icon;
        public Image coverImage;
    }
}
