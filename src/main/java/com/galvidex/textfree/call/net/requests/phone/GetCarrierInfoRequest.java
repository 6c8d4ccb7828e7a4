package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which kind of carrier serves a phone number (message 2215), for the composer's picture
 * messaging notice. The answer is a one-letter code, stored by the caller as the contact's
 * carrier info.
 */
public class GetCarrierInfoRequest extends com.galvidex.common.net.requests.BaseSecureRequest {

    public GetCarrierInfoRequest(String phoneNumber) {
        super(2215, "/1.0/phone/carrierInfo");
        addQueryParam("phoneNumber", phoneNumber);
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

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // A missing code becomes null, which the caller treats as no carrier info.
        msg.obj = new Response(jsonObject.optString("carrierInfo", null));
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    public class Response extends Request.RequestHolder<GetCarrierInfoRequest> {
        private final String carrierInfo;

        public Response(String carrierInfo) {
            super();
            this.carrierInfo = carrierInfo;
        }

        public String getCarrierInfo() {
            return carrierInfo;
        }
    }
}
