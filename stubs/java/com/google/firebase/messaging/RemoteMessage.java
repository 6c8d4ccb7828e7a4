// Stand-in for Firebase Cloud Messaging (push), which may not reach its service here: nothing is sent anywhere
// and no push arrives. Written from the app's callers: asking for a token fails as it does with no service.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/** A push message, read from the extras it came with. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !"from".equals(key)
                    && !"message_type".equals(key) && !"collapse_key".equals(key)) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public String getFrom() { return bundle.getString("from"); }
    public String getMessageId() { return bundle.getString("google.message_id", bundle.getString("message_id")); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public long getSentTime() { return bundle.getLong("google.sent_time"); }
    public int getPriority() { return 0; }
}
