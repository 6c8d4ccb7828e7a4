package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the phone number assigned to the user (message 2096). The result says whether the
 * number has expired.
 */
public class GetNumberRequest extends com.galvidex.common.net.requests.BaseSecureRequest {

    /** Authorization level of the request: the signed-in user. */
    public static final int REQUEST_TYPE = 4;

    private final int requestType;

    public GetNumberRequest() {
        this(REQUEST_TYPE);
    }

    public GetNumberRequest(int requestType) {
        super(2096, "/1.0/account/phone");
        this.requestType = requestType;
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return requestType;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // A missing number becomes null; only an "isExpired" of exactly 1 counts as expired.
        msg.obj = new Result(jsonObject.optString("phoneNumber", null), jsonObject.optInt("isExpired", 0) == 1);
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    public class Result extends Request.RequestHolder<GetNumberRequest> {
        private final String phoneNumber;
        private final boolean numberExpired;

        public Result(String phoneNumber, boolean numberExpired) {
            super();
            this.phoneNumber = phoneNumber;
            this.numberExpired = numberExpired;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public boolean isNumberExpired() {
            return numberExpired;
        }
    }
}
