// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.inappmessage;

import com.braze.enums.inappmessage.MessageType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/** The fields every in-app message has, read from and written to JSON. */
public abstract class InAppMessageBase implements IInAppMessage {
    protected final JSONObject json;
    private final Map<String, String> extras = new HashMap<>();
    private boolean animateOut = true;

    protected InAppMessageBase(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        JSONObject extrasJson = this.json.optJSONObject("extras");
        if (extrasJson != null) {
            for (Iterator<String> keys = extrasJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, extrasJson.optString(key));
            }
        }
    }

    @Override
    public String getMessage() {
        return json.optString("message");
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public boolean getOpenUriInWebView() {
        return json.optBoolean("use_webview", false);
    }

    @Override
    public boolean getAnimateOut() {
        return animateOut;
    }

    @Override
    public void setAnimateOut(boolean animateOut) {
        this.animateOut = animateOut;
    }

    @Override
    public String forJsonPut() {
        return json.toString();
    }

    /** Nothing is sent anywhere, so the click is not logged. */
    @Override
    public boolean logClick() {
        return false;
    }

    /** Nothing is sent anywhere, so the impression is not logged. */
    @Override
    public boolean logImpression() {
        return false;
    }

    @Override
    public abstract MessageType getMessageType();
}
