/*
 * Posts this device's id and turns the answer's accounts array into PastAuthAccount objects,
 * handed back wrapped in a RecentAccountsResponse as the message's obj. The device id comes from
 * the NetworkConfig in the application's Toothpick scope. The request goes over https at security
 * type 2.
 */
package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import app.network.config.NetworkConfig;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.model.PastAuthAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import toothpick.Toothpick;

/**
 * Asks the server for the accounts signed in before on this device (its udid), message 2196. The
 * message's obj is a {@link RecentAccountsResponse}.
 */
public class RecentAccountsRequest extends BaseSecureRequest {

    public RecentAccountsRequest() {
        super(2196, "/1.0/account/recentAccounts");
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        // The id is looked up each time the body is built, so the request holds no device id of
        // its own.
        body.put("udid", Toothpick.openScope(PingerApplication.getInstance()).getInstance(NetworkConfig.class).getDeviceId());
        return body;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        List<PastAuthAccount> accounts = new ArrayList<>();
        JSONArray array = result.optJSONArray("accounts");
        // The null check in the loop condition makes a missing or non-array accounts field yield
        // an empty list rather than an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject account = array.getJSONObject(i);
            // accountId is required: getLong throws when it is missing or not a number, and
            // getJSONObject throws for a non-object entry, which fails the whole response. The
            // four text fields go through optString below and may be null.
            accounts.add(new PastAuthAccount(account.getLong("accountId"), optString(account, "username"),
                    optString(account, "email"), optString(account, "phoneNumber"),
                    optString(account, "dateTimeLastUsed")));
        }
        msg.obj = new RecentAccountsResponse(accounts);
    }

    /** The field's text, or null when it is missing or JSON null (optString would give "null"). */
    private static String optString(JSONObject object, String key) {
        // For example, "email": null and a missing email both give null, while "email": "" gives
        // an empty string.
        return object.isNull(key) ? null : object.optString(key);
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
        return "POST";
    }

    /** The accounts the server found for this device. */
    public static class RecentAccountsResponse {
        /**
         * Holds the list built in handleResponse, in the order the server sent the accounts.
         */
        private final List<PastAuthAccount> accounts;

        RecentAccountsResponse(List<PastAuthAccount> accounts) {
            this.accounts = accounts;
        }

        public List<PastAuthAccount> getAccounts() {
            return accounts;
        }
    }
}
