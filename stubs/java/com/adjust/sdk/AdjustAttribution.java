// Stand-in for the Adjust SDK (install attribution), which may not reach its service here: nothing is sent
// anywhere, so no attribution ever arrives and no event is reported as tracked. Written from the app's callers.
package com.adjust.sdk;

/** Where an install came from. */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
}
