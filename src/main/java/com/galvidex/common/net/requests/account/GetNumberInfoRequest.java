package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a phone number belongs to an account on the network, and under which name
 * (message 2124). A number that does not look like a phone number is still sent; it is noted in
 * the crash log.
 */
public class GetNumberInfoRequest extends BaseSecureRequest {

    private final String phoneNumber;

    public GetNumberInfoRequest(String phoneNumber, PhoneNumberValidator phoneNumberValidator, CrashlyticsLogger crashlyticsLogger) {
        super(2124, "/1.1/phone/reverseLookup");
        this.phoneNumber = phoneNumber;
        if (!phoneNumberValidator.matchesPhonePattern(phoneNumber)) {
            crashlyticsLogger.log("GetNumberInfoRequest for a number that is not a phone number: " + phoneNumber);
        }
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return new JSONObject().put("phoneNumbers", new JSONArray().put(phoneNumber));
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        JSONArray phones = jsonObject.optJSONArray("phones");
        JSONObject phone = phones != null ? phones.optJSONObject(0) : null;
        msg.obj = new Result(phoneNumber, phone != null, phone != null ? phone.optString("name", null) : null);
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

    public class Result extends Request.RequestHolder<GetNumberInfoRequest> {
        private final String phoneNumber;
        private final boolean onNetwork;
        private final String name;

        public Result(String phoneNumber, boolean onNetwork, String name) {
            super();
            this.phoneNumber = phoneNumber;
            this.onNetwork = onNetwork;
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        /** Whether an account on the network holds the number. */
        public boolean isOnNetwork() {
            return onNetwork;
        }

        /** The account's name, or null when it is not on the network. */
        public String getName() {
            return name;
        }
    }
}
