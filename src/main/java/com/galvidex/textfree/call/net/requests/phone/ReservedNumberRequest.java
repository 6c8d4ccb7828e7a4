package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.net.requests.SecureJSONRequest2;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assigns the number the user reserved while signing up to the new account (message 2095). The
 * reservation token, when there is one, goes with it; a forced request takes the number even when
 * the account already has one.
 */
public class ReservedNumberRequest extends SecureJSONRequest2 {

    private final String phoneNumber;
    private final String token;
    private final boolean isForced;

    public ReservedNumberRequest(String phoneNumber, boolean isForced) {
        this(phoneNumber, null, isForced);
    }

    public ReservedNumberRequest(String phoneNumber, String token, boolean isForced) {
        super(2095, "/1.0/account/phone");
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.isForced = isForced;
    }

    @Override
    protected JSONObject buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber);
        // An empty token is left out of the body.
        if (!TextUtils.isEmpty(token)) {
            body.put("token", token);
        }
        body.put("isForced", isForced);
        return body;
    }

    @Override
    protected void parseContent(JSONObject jsonObject, Message msg) throws JSONException {
        JSONObject result = jsonObject.optJSONObject("result");
        // The server's number wins over the one sent.
        msg.obj = new Result((result != null ? result : jsonObject).optString("phoneNumber", phoneNumber));
    }

    @Override
    public String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityLevel() {
        return 4;
    }

    @Override
    protected String getHttpMethod() {
        return "POST";
    }

    public class Result extends Request.RequestHolder<ReservedNumberRequest> {
        private final String phoneNumber;

        public Result(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
