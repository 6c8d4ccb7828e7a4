// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.models.outgoing;

/** Where the user came from, under its older name. */
public class AttributionData extends com.braze.models.outgoing.AttributionData {
    public AttributionData(String network, String campaign, String adGroup, String creative) {
        super(network, campaign, adGroup, creative);
    }
}
