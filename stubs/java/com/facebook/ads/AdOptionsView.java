// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "ad choices" mark of a native ad. */
public class AdOptionsView extends LinearLayout {
    private boolean singleIcon;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    /** Shows the mark as one icon rather than icon and text. */
    public void setSingleIcon(boolean singleIcon) {
        this.singleIcon = singleIcon;
    }
}
