// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The view of a banner. */
public class BannerView extends RelativeLayout {
    public BannerView(Context context) {
        super(context);
    }
}
