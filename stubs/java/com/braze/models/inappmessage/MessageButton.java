// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.inappmessage;

import android.net.Uri;
import org.json.JSONObject;

/** A button of a message. */
public class MessageButton {
    private final JSONObject json;

    public MessageButton(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public int getId() {
        return json.optInt("id", -1);
    }

    public String getText() {
        return json.optString("text");
    }

    public Uri getUri() {
        String uri = json.optString("uri", null);
        return uri == null || uri.isEmpty() ? null : Uri.parse(uri);
    }
}
