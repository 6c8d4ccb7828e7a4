package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the phone numbers free to take in an area code (message 2212), optionally only those that
 * contain the digits or letters the user searched for. The {@link Response} holds the numbers as
 * the JSON array that JSONToPhoneNumbersParser reads.
 */
public class ListAvailableDnxGet extends BaseSecureRequest {

    private final String areaCode;
    private final String query;

    public ListAvailableDnxGet(String areaCode) {
        this(areaCode, null);
    }

    public ListAvailableDnxGet(String areaCode, String query) {
        super(2212, "/1.0/phone/listAvailableDnx");
        this.areaCode = areaCode;
        this.query = query;
        if (areaCode != null) {
            addQueryParam("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(query)) {
            addQueryParam("contains", query);
        }
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        JSONArray numbers = result.optJSONArray("phoneNumbers");
        msg.obj = new Response(numbers != null ? numbers.toString() : "[]", query);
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
        return "GET";
    }

    public String getAreaCode() {
        return areaCode;
    }

    /** The numbers found, and the search text they were asked for (null when none). */
    public class Response extends RequestHolder<ListAvailableDnxGet> {
        private final String phoneNumbersJson;
        private final String query;

        public Response(String phoneNumbersJson, String query) {
            this.phoneNumbersJson = phoneNumbersJson;
            this.query = query;
        }

        public String getPhoneNumbersJson() {
            return phoneNumbersJson;
        }

        public String getQuery() {
            return query;
        }
    }
}
