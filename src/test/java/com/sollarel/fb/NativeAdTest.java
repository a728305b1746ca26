package com.sollarel.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int loaded;
    private int closed;

    /** What the SDK does when an ad arrives. */
    private static void deliver(NativeAd nativeAd) {
        nativeAd.loaded = new NativeAd.Loaded();
        nativeAd.loaded.title = "Runner";
        nativeAd.loaded.body = "Run and jump";
        nativeAd.loaded.callToAction = "Install";
        nativeAd.loaded.coverImage = new NativeAd.Image();
        nativeAd.loaded.coverImage.width = 1200;
        nativeAd.loaded.coverImage.height = 628;
        // adListener must already be set by the ad's owner, which here happens in the constructors
        // under test.
        nativeAd.adListener.onAdLoaded(nativeAd);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerFillsItsViewsWhenAnAdArrivesAndHidesOnAnError() {
        RelativeLayout container = new RelativeLayout(app);
        NativeBannerAd banner = new NativeBannerAd(app, "placement", container, 300, RelativeLayout.CENTER_HORIZONTAL);
        // Building the banner adds exactly one child, its view, to the container.
        assertEquals(1, container.getChildCount());
        deliver(banner.nativeAd);
        assertTrue(banner.adLoaded);
        assertEquals("Runner", text(banner.bannerView, R.id.native_ad_title));
        assertEquals("Run and jump", text(banner.bannerView, R.id.native_ad_body));
        assertEquals("Install", text(banner.bannerView, R.id.native_ad_call_to_action));

        // A second banner in the same container gets an error instead of an ad, and its view must
        // end up GONE.
        NativeBannerAd failed = new NativeBannerAd(app, "placement", container, 300, RelativeLayout.CENTER_HORIZONTAL);
        failed.nativeAd.adListener.onError(new AdError());
        assertEquals(View.GONE, failed.bannerView.getVisibility());
    }

    @Test
    public void fullAdActivityFillsItsViewsAndCloses() {
        NativeFullAd fullAd = new NativeFullAd(app, "placement");
        fullAd.listener = new NativeFullAd.FullAdListener() {
            public void onAdLoaded() {
                loaded++;
            }
            public void onAdError(AdError adError) {
            }
            public void onClosed() {
                closed++;
            }
        };
        // Delivery must reach the full ad's listener exactly once.
        deliver(fullAd.nativeAd);
        assertEquals(1, loaded);

        // A static field, set before the activity is built so that setup has the ad to show.
        FBNativeFullAdActivity.fullAd = fullAd;
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        View parent = activity.findViewById(R.id.fb_parent);
        assertEquals("Runner", text(parent, R.id.native_ad_title));
        assertEquals("Run and jump", text(parent, R.id.native_ad_body));
        assertEquals("Install", text(parent, R.id.native_ad_call_to_action));

        // The close button both finishes the activity and calls the listener's onClosed once.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, closed);
    }
}
