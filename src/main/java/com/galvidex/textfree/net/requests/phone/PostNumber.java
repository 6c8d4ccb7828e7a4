/*
 * Claims a phone number for the account with an https POST, optionally marking it purchased,
 * ad-free or voice-enabled. getInput sends each boolean as a "1" or "0" string. handleJSON checks
 * only for a "success" key, and on success the Response returns the number this request was built
 * with, not one read from the reply.
 */
package com.galvidex.textfree.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNumber extends APIRequest {

    private String number;
    private boolean purchased;
    private boolean hideAds;
    private boolean hasVoice;

    public PostNumber(String number) {
        // The one-argument form sends all three flags as "0".
        this(number, false, false, false);
    }

    public PostNumber(String number, boolean purchased, boolean hideAds, boolean hasVoice) {
        super(2007, "/account/phone");
        this.number = number;
        this.purchased = purchased;
        this.hideAds = hideAds;
        this.hasVoice = hasVoice;
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getAuthorizationLevel() {
        return 4;
    }

    @Override
    protected String getXRestMethod() {
        return "POST";
    }

    @Override
    protected JSONObject getInput() throws JSONException {
        JSONObject json = new JSONObject();
        // A null number makes JSONObject.put leave the "phoneNumber" key out of the body.
        json.put("phoneNumber", number);
        json.put("purchased", purchased ? "1" : "0");
        json.put("hideAds", hideAds ? "1" : "0");
        json.put("hasVoice", hasVoice ? "1" : "0");

        return json;
    }

    @Override
    protected void handleJSON(JSONObject json, Message msg) throws JSONException, HandleException {
        // Any reply without a "success" key goes to handleError, whatever else it holds.
        if (json.has("success")) handleResult(json, msg);
        else handleError(json, msg);
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        msg.obj = new Response(number);
    }

    public class Response extends Request.Response {

        private String number;

        Response(String number) {
            super();
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

    }
}
