// Stand-in for the Adjust SDK (install attribution), which may not reach its service here: nothing is sent
// anywhere, so no attribution ever arrives and no event is reported as tracked. Written from the app's callers.
package com.adjust.sdk;

import org.json.JSONObject;

/** A session the service did not take. */
public class AdjustSessionFailure {
    public String message;
    public String timestamp;
    public String adid;
    public boolean willRetry;
    public JSONObject jsonResponse;
}
