// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

/** Shows a banner in a view; there is none to show. */
public class InneractiveAdViewUnitController extends InneractiveUnitController {
    public void bindView(ViewGroup container) { }
    public void unbindView(View view) { }
}
