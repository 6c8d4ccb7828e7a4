/*
 * Sends an https GET with no body at security type 4 for the user's registered phone number,
 * passing isRegistering as the query value "1" or "0". The answer becomes a Result that is set as
 * the message's obj.
 */
package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the phone number the user registered and how far its validation is (message 2065).
 */
public class GetRegisteredPhoneRequest extends BaseSecureRequest {

    public GetRegisteredPhoneRequest(boolean isRegistering) {
        super(2065, "/1.0/account/phone/register");
        addQueryParam("isRegistering", isRegistering ? "1" : "0");
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // A missing status or phoneNumber becomes null, not an empty string. refreshNumber is true
        // only when the field reads as the integer 1, so 0, 2 or a missing field all give false.
        msg.obj = new Result(jsonObject.optString("status", null), jsonObject.optString("phoneNumber", null),
                jsonObject.optInt("refreshNumber", 0) == 1);
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return 4;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    /**
     * Result is an inner class, so it can only be made through an instance of the request. Its
     * three values are fixed when it is built.
     */
    public class Result extends Request.RequestHolder<GetRegisteredPhoneRequest> {
        private final String status;
        private final String phoneNumber;
        private final boolean refreshNumber;

        public Result(String status, String phoneNumber, boolean refreshNumber) {
            super();
            this.status = status;
            this.phoneNumber = phoneNumber;
            this.refreshNumber = refreshNumber;
        }

        /** The validation status, as ValidationStatus.getFromString reads it. */
        public String getStatus() {
            return status;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        /** Whether the assigned number should be fetched again. */
        public boolean shouldRefreshNumber() {
            return refreshNumber;
        }
    }
}
