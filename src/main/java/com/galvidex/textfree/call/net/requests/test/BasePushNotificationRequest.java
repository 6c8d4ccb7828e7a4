/*
 * Base for requests that POST a JSON body describing this device's push setup. Subclasses pass the
 * request method code, the URL and a VersionProvider. buildJsonBody reads the notification token,
 * the udid, the app version, the OS release, the device name and Build.DEVICE from three injected
 * fields, the provider and android.os.Build. Those fields must be filled by member injection
 * before buildJsonBody runs.
 */
package com.galvidex.textfree.call.net.requests.test;

import android.os.Build;

import com.galvidex.common.net.requests.JSONBodyRequest;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.textfree.call.util.helpers.RequestHelper;
import com.galvidex.textfree.call.util.helpers.VersionProvider;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePushNotificationRequest extends JSONBodyRequest {
    public enum PushType {
        APNS("APNS"),
        FCM("GCM"),
        VOIP_APNS("VOIP APNS"),
        SIP("SIP"),
        NONE("NONE");

        public final String typeString;

        PushType(String typeString) {
            this.typeString = typeString;
        }

        /**
         * Matches on the wire string, not the constant name. For example, "GCM" yields FCM while
         * "FCM" yields NONE, and null or any unknown string also falls through to NONE.
         */
        public static PushType fromString(String pushType) {
            for (PushType type : values()) {
                if (type.typeString.equals(pushType)) {
                    return type;
                }
            }

            return NONE;
        }
    }

    @javax.inject.Inject
    PersistentDevicePreferences persistentDevicePreferences;

    @Inject
    FcmPreferences fcmPreferences;

    @Inject
    RequestHelper requestHelper;

    private VersionProvider versionProvider;

    protected BasePushNotificationRequest(int requestMethod, String urlString, VersionProvider provider) {
        super(requestMethod, urlString);
        this.versionProvider = provider;
    }

    @Override
    protected String getProtocol() {
        return "http";
    }

    @Override
    protected String getHttpMethod() {
        return "POST";
    }

    @Override
    protected JSONObject buildJsonBody() throws JSONException {
        JSONObject root = new JSONObject();
        // With org.json, putting a null value removes the key. A missing token or udid therefore
        // drops that field from the body instead of sending a null.
        root.put("notificationToken", fcmPreferences.getNotificationToken());
        root.put("udid", persistentDevicePreferences.getUdid());
        root.put("version", versionProvider.getVersion());
        root.put("versionOS", Build.VERSION.RELEASE);
        root.put("deviceType", requestHelper.getDeviceName());
        root.put("deviceVersion", Build.DEVICE);
        return root;
    }
}
