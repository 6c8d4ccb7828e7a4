// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.outgoing;

/** Where the user came from. */
public class AttributionData {
    private final String network;
    private final String campaign;
    private final String adGroup;
    private final String creative;

    public AttributionData(String network, String campaign, String adGroup, String creative) {
        this.network = network;
        this.campaign = campaign;
        this.adGroup = adGroup;
        this.creative = creative;
    }

    public String getNetwork() { return network; }
    public String getCampaign() { return campaign; }
    public String getAdGroup() { return adGroup; }
    public String getCreative() { return creative; }
}
