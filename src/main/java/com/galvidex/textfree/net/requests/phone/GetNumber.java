/*
 * Fetches the account's assigned phone number and its status flags with an https GET and no body.
 * handleResult reads "phoneNumber" and three string flags, then packs them into a Response placed
 * in msg.obj.
 */
package com.galvidex.textfree.net.requests.phone;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNumber extends APIRequest {

    public GetNumber() {
        super(2008, "/account/phone");
    }

    protected String getProtocol() {
        return "https";
    }

    protected int getAuthorizationLevel() {
        return 4;
    }

    protected String getXRestMethod() {
        return "GET";
    }

    protected JSONObject getInput() throws JSONException {
        return null;
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        String number = json.getString("phoneNumber");
        // An empty string from the server becomes null, so callers need only a null check to see
        // that no number is assigned.
        if (TextUtils.isEmpty(number)) number = null;

        // Only the exact string "1" counts as true; "0", "true" or any other text gives false. A
        // missing key throws JSONException from getString.
        boolean isExpired = json.getString("isExpired").equals("1");
        boolean isPurchased = json.getString("isPurchased").equals("1");
        boolean hasVoice = json.getString("hasVoice").equals("1");

        msg.obj = new Response(number, isExpired, isPurchased, hasVoice);
    }

    public class Response extends Request.Response {

        private String number;
        private boolean isExpired;
        private boolean isPurchased;
        private boolean hasVoice;

        /**
         * The constructor is package-private, so only code in this package, such as handleResult,
         * can build a Response.
         */
        Response(String number, boolean isExpired, boolean isPurchased, boolean hasVoice) {
            this.number = number;
            this.isExpired = isExpired;
            this.isPurchased = isPurchased;
            this.hasVoice = hasVoice;
        }

        public String getNumber() {
            return number;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isPurchased() {
            return isPurchased;
        }

        public boolean isHasVoice() {
            return hasVoice;
        }
    }
}
