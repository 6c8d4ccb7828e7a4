package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assigns the chosen phone number to the user (message 2095). The result holds the number the
 * server assigned and the vanity form that was asked for.
 */
public class PostPhoneNumberRequest extends BaseSecureRequest {

    private final String phoneNumberForVapiRegistration;
    private final String vanityPhoneNumber;
    private final boolean isNewUser;

    public PostPhoneNumberRequest(String phoneNumberForVapiRegistration, String vanityPhoneNumber, boolean isNewUser) {
        super(2095, "/1.0/account/phone");
        this.phoneNumberForVapiRegistration = phoneNumberForVapiRegistration;
        this.vanityPhoneNumber = vanityPhoneNumber;
        this.isNewUser = isNewUser;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumberForVapiRegistration);
        // A null vanity number leaves the key out.
        body.put("vanityPhoneNumber", vanityPhoneNumber);
        body.put("isNewUser", isNewUser);
        return body;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // The server's number wins over the one sent; the vanity number is the one asked for.
        msg.obj = new Result(jsonObject.optString("phoneNumber", phoneNumberForVapiRegistration), vanityPhoneNumber);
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
        return "POST";
    }

    public class Result extends Request.RequestHolder<PostPhoneNumberRequest> {
        private final String phoneNumber;
        private final String vanityNumber;

        public Result(String phoneNumber, String vanityNumber) {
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
