/*
 * Describes the HTTPS GET call to the voice balance endpoint and turns its JSON reply into a
 * BalanceResult stored in the handler Message's obj field. Subclasses can override
 * createBalanceResult to supply a different holder. The nested Factory lets injected code create
 * fresh requests, and the fetched flag is set only by markFetched and read by isFetched.
 */
package com.galvidex.textfree.call.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

import toothpick.InjectConstructor;

public class GetVoiceBalance extends com.galvidex.common.net.requests.BaseSecureRequest {

    boolean fetched;


    public GetVoiceBalance() {
        super(2097, "/1.0/voice/balance");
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
        // balance is required, and getInt throws JSONException if it is missing or cannot be read
        // as an int, while callingCreditBalance defaults to 0. For example, {"balance":120} gives
        // BalanceResult(120, 0.0f), with the int widened to float.
        msg.obj = createBalanceResult(jsonObject.getInt("balance"), jsonObject.optInt("callingCreditBalance", 0));
    }

    protected BalanceResult createBalanceResult(int balance, float callingCredit) {
        return new BalanceResult(balance, callingCredit);
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    /**
     * Because this is an inner class, each result keeps a reference to the GetVoiceBalance that
     * created it.
     */
    public class BalanceResult extends Request.RequestHolder<GetVoiceBalance> {
        private int balance;
        private float callingCredit;

        public BalanceResult(int balance, float callingCredit) {
            super();
            this.balance = balance;
            this.callingCredit = callingCredit;
        }

        public int getBalance() {
            return balance;
        }

        public float getCallingCredit() {
            return callingCredit;
        }
    }

    public void markFetched() {
        fetched = true;
    }

    public boolean isFetched() {
        return fetched;
    }

    @InjectConstructor
    public static class Factory {

        public GetVoiceBalance create() {
            return new GetVoiceBalance();
        }
    }
}
