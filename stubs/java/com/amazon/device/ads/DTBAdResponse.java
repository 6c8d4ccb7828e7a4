// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.List;

/** A bid. None is ever made here. */
public class DTBAdResponse {
    public int getAdCount() { return 0; }
    public List<DTBAdSize> getDTBAds() { return Collections.emptyList(); }
    public String getBidId() { return null; }
    public String getPricePoints(DTBAdSize adSize) { return null; }
    public String getDefaultPricePoints() { return null; }
}
