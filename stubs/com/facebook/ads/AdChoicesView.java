// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): the AdChoices badge, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    /**
     * An empty view here; the SDK shows the AdChoices badge.
     */
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
