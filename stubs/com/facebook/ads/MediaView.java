// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): the ad's media view, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
    }

    /**
     * Does nothing here; the SDK shows the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
