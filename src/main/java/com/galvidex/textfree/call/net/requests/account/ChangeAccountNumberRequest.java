package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the signed-in account to another phone number (message 2208). For a number picked with
 * letters the form with letters goes along as the vanity number. The result holds the number the
 * server assigned and the vanity form that was asked for.
 */
public class ChangeAccountNumberRequest extends BaseSecureRequest {

    private final String phoneNumber;
    private final String vanityNumber;

    public ChangeAccountNumberRequest(String phoneNumber) {
        this(phoneNumber, null);
    }

    public ChangeAccountNumberRequest(String phoneNumber, String vanityNumber) {
        super(2208, "/1.0/account/phone");
        this.phoneNumber = phoneNumber;
        this.vanityNumber = vanityNumber;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber);
        // A null vanity number leaves the key out.
        body.put("vanityPhoneNumber", vanityNumber);
        return body;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        msg.obj = new Response(jsonObject.optString("phoneNumber", phoneNumber), vanityNumber);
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
        return "PUT";
    }

    public class Response extends Request.RequestHolder<ChangeAccountNumberRequest> {
        private final String phoneNumber;
        private final String vanityNumber;

        public Response(String phoneNumber, String vanityNumber) {
            super();
            this.phoneNumber = phoneNumber;
            this.vanityNumber = vanityNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getVanityNumber() {
            return vanityNumber;
        }
    }
}
