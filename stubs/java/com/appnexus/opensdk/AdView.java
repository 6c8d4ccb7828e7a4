// Stand-in for the AppNexus mobile SDK's mediation interfaces (com.appnexus.opensdk), an ad network: it has no
// fill, and nothing is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.appnexus.opensdk;

import android.content.Context;
import android.util.Pair;
import android.widget.FrameLayout;
import java.util.ArrayList;

/** An ad view of the network, with its custom keywords. */
public class AdView extends FrameLayout {
    private final ArrayList<Pair<String, String>> customKeywords = new ArrayList<>();

    public AdView(Context context) {
        super(context);
    }

    public void addCustomKeywords(String key, String value) { customKeywords.add(new Pair<>(key, value)); }
    public void clearCustomKeywords() { customKeywords.clear(); }
    public ArrayList<Pair<String, String>> getCustomKeywords() { return customKeywords; }
}
