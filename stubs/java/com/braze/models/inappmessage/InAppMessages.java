// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.inappmessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a stored in-app message by its "type". */
public final class InAppMessages {
    private InAppMessages() {
    }

    public static IInAppMessage fromJson(String serializedMessage) {
        if (serializedMessage == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(serializedMessage);
            String type = json.optString("type", "MODAL");
            switch (type) {
                case "HTML_FULL":
                    return new InAppMessageHtmlFull(json);
                case "HTML":
                    return new InAppMessageHtml(json);
                case "MODAL":
                    return new InAppMessageModal(json);
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }
}
