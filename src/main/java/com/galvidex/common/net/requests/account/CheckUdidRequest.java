/*
 * Posts the device udid over https, signed at authorisation level 2, and turns the reply into a
 * Response placed in msg.obj. Every success reply yields a Response, even when no username was
 * found. In that case only isValid is meaningful, and the other getters return false or null.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which account, if any, this device (its udid) used before (message 1023). The
 * {@link Response} gives the usernames and numbers found for it.
 */
public class CheckUdidRequest extends BaseSecureRequest {

    private final String udid;

    public CheckUdidRequest(String udid) {
        super(1023, "/account/username/checkUdid");
        this.udid = udid;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("udid", udid);
        return body;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        Response response = new Response();
        // Only a found username makes the response valid; the other fields are then optional.
        response.valid = result.optInt("usernameFound", 0) == 1;
        if (response.valid) {
            // optString with a null fallback keeps a field the reply leaves out as null rather
            // than an empty string.
            response.primaryUsername = result.optString("username", null);
            // The fallback of 1 makes a reply without this field count as available. For example,
            // {"usernameFound":1,"username":"x"} gives primaryAvailable true.
            response.primaryAvailable = result.optInt("isPrimaryAvailable", 1) == 1;
            response.fallbackUsername = result.optString("fallbackUsername", null);
            response.registeredNumber = result.optString("registeredNumber", null);
            response.assignedNumber = result.optString("assignedNumber", null);
            response.product = result.optString("product", null);
        }
        msg.obj = response;
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return 2;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    /** What the server knows of the device's earlier account. */
    public class Response {
        private boolean valid;
        private boolean primaryAvailable;
        private String primaryUsername;
        private String fallbackUsername;
        private String registeredNumber;
        private String assignedNumber;
        private String product;

        public boolean isValid() {
            return valid;
        }

        public boolean isPrimaryAvailable() {
            return primaryAvailable;
        }

        public String getPrimaryUsername() {
            return primaryUsername;
        }

        public String getFallbackUsername() {
            return fallbackUsername;
        }

        public String getRegisteredNumber() {
            return registeredNumber;
        }

        public String getAssignedNumber() {
            return assignedNumber;
        }

        public String getProduct() {
            return product;
        }

        @Override
        public String toString() {
            return "valid:" + valid + " primaryAvailable:" + primaryAvailable + " product:" + product;
        }
    }
}
