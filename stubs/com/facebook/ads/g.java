// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README), under the obfuscated name the
// project calls: com.facebook.ads.NativeAd, with only the members the project calls.
// No ad network is reached: loading does nothing and no callback comes by itself. Field b holds the loaded ad
// (null until then); whoever delivers an ad sets b and calls a.a(this), as the SDK does on load.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class g implements com.facebook.ads.a_2 {
    /** the AdListener */
    public c a;
    /** the loaded ad */
    public Loaded b;

    public g(Context context, String placementId) {
    }

    /** isAdLoaded */
    public boolean a() {
        return b != null;
    }

    /** getAdIcon */
    public a_2 b() {
        return b != null ? b.icon : null;
    }

    /** getAdCoverImage */
    public a_2 c() {
        return b != null ? b.coverImage : null;
    }

    /** getAdTitle */
    public String d() {
        return b != null ? b.title : null;
    }

    /** getAdBody */
    public String e() {
        return b != null ? b.body : null;
    }

    /** getAdCallToAction */
    public String f() {
        return b != null ? b.callToAction : null;
    }

    /** getAdSubtitle */
    public String g() {
        return b != null ? b.subtitle : null;
    }

    /** unregisterView */
    public void k() {
    }

    /** loadAd */
    public void a(EnumSet<b_2> cacheFlags) {
    }

    /** registerViewForInteraction */
    public void a(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.a();
            }
        });
    }

    /** registerViewForInteraction */
    public void a(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            if (clickable != null) {
                a(clickable);
            }
        }
    }

    /** downloadAndDisplayImage */
    public static void a(a_2 image, ImageView imageView) {
    }

    /** NativeAd.Image: b = width, c = height */
    public static class a_2 {
        public int b;
        public int c;
    }

    /** NativeAd.MediaCacheFlag */
    public enum b_2 {
        a, b, c, d;
        /** ALL */
        public static final EnumSet<b_2> e = EnumSet.allOf(b_2.class);
    }

    /** The loaded ad's data; o() is its social context. */
    public static class Loaded {
        public String title;
        public String body;
        public String callToAction;
        public String subtitle;
        public String socialContext;
        public a_2 icon;
        public a_2 coverImage;

        public String o() {
            return socialContext;
        }
    }
}
