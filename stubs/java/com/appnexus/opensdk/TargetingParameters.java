// Stand-in for the AppNexus mobile SDK's mediation interfaces (com.appnexus.opensdk), an ad network: it has no
// fill, and nothing is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.appnexus.opensdk;

import android.location.Location;
import android.util.Pair;
import java.util.ArrayList;

/** What a mediated request targets. */
public class TargetingParameters {
    private final ArrayList<Pair<String, String>> customKeywords;
    private final Location location;

    public TargetingParameters(ArrayList<Pair<String, String>> customKeywords, Location location) {
        this.customKeywords = customKeywords == null ? new ArrayList<>() : customKeywords;
        this.location = location;
    }

    public ArrayList<Pair<String, String>> getCustomKeywords() { return customKeywords; }
    public Location getLocation() { return location; }
}
