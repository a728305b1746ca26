package com.sollarel.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.ads.b_2;
import com.facebook.ads.g;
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
    private static void deliver(g nativeAd) {
        nativeAd.b = new g.Loaded();
        nativeAd.b.title = "Runner";
        nativeAd.b.body = "Run and jump";
        nativeAd.b.callToAction = "Install";
        nativeAd.b.coverImage = new g.a_2();
        nativeAd.b.coverImage.b = 1200;
        nativeAd.b.coverImage.c = 628;
        nativeAd.a.a(nativeAd);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerFillsItsViewsWhenAnAdArrivesAndHidesOnAnError() {
        RelativeLayout container = new RelativeLayout(app);
        NativeBannerAd banner = new NativeBannerAd(app, "placement", container, 300, RelativeLayout.CENTER_HORIZONTAL);
        assertEquals(1, container.getChildCount());
        deliver(banner.nativeAd);
        assertTrue(banner.adLoaded);
        assertEquals("Runner", text(banner.bannerView, R.id.native_ad_title));
        assertEquals("Run and jump", text(banner.bannerView, R.id.native_ad_body));
        assertEquals("Install", text(banner.bannerView, R.id.native_ad_call_to_action));

        NativeBannerAd failed = new NativeBannerAd(app, "placement", container, 300, RelativeLayout.CENTER_HORIZONTAL);
        failed.nativeAd.a.a(new b_2());
        assertEquals(View.GONE, failed.bannerView.getVisibility());
    }

    @Test
    public void fullAdActivityFillsItsViewsAndCloses() {
        NativeFullAd fullAd = new NativeFullAd(app, "placement");
        fullAd.bannerAd = new NativeFullAd.FullAdListener() {
            public void onAdLoaded() {
                loaded++;
            }
            public void onAdError(b_2 adError) {
            }
            public void onClosed() {
                closed++;
            }
        };
        deliver(fullAd.nativeAd);
        assertEquals(1, loaded);

        FBNativeFullAdActivity.fullAd = fullAd;
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        View parent = activity.findViewById(R.id.fb_parent);
        assertEquals("Runner", text(parent, R.id.native_ad_title));
        assertEquals("Run and jump", text(parent, R.id.native_ad_body));
        assertEquals("Install", text(parent, R.id.native_ad_call_to_action));

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, closed);
    }
}
