package com.galvidex.textfree.call.net.requests.test;

import android.os.Message;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send one test push of the given type to this device. The retry count is the
 * one the retry alarm carried; the body needs nothing from the application preferences.
 */
public class PushNotificationTestRequest extends BasePushNotificationRequest {

    private final int retryCount;
    private final PushType pushType;

    public PushNotificationTestRequest(int retryCount, PushType pushType,
                                       PersistentApplicationPreferences persistentApplicationPreferences,
                                       VersionProvider versionProvider) {
        // Not 2148: listeners of 2148 take every such request for a tracking report.
        super(2147, "/1.0/test/pushNotification2", versionProvider);
        this.retryCount = retryCount;
        this.pushType = pushType;
    }

    @Override
    protected JSONObject buildJsonBody() throws JSONException {
        JSONObject root = super.buildJsonBody();
        // The type goes out as its typeString, so FCM is sent as "GCM".
        root.put("pushNotificationType", pushType.typeString);
        return root;
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) {
        // The push itself is the answer; the response carries no data to keep.
        PingerLogger.getInstance().info("Test push " + pushType.typeString + " requested, retry count " + retryCount);
    }
}
