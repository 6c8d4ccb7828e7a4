package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONException;
import org.json.JSONObject;

import params.PostPhoneRegisterParams;

/**
 * Registers the user's phone number for validation (message 2064), the POST counterpart of
 * {@link GetRegisteredPhoneRequest}.
 */
public class PostPhoneRegister extends BaseSecureRequest {

    /** How the server validates the posted number. */
    public enum ValidationType {
        SMS
    }

    private final PostPhoneRegisterParams params;

    public PostPhoneRegister(PostPhoneRegisterParams params) {
        super(2064, "/1.0/account/phone/register");
        this.params = params;
    }

    /**
     * The area code of the posted number: the three digits after the country code 1, or an empty string when
     * the number has fewer digits.
     */
    public String getAreaCode() {
        String digits = params.getNumber().replaceAll("\\D", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        return digits.length() >= 10 ? digits.substring(0, 3) : "";
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phoneNumber", params.getNumber());
        body.put("validationType", params.getValidationType().name());
        body.put("accountId", params.getAccountId());
        body.put("packageName", params.getPackageName());
        return body;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // Success carries no data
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
}
