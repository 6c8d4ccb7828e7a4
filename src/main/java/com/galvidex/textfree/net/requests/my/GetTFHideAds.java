/*
 * Fetches the account's hide-ads setting with an https GET and no body, and gives the caller a
 * Boolean in msg.obj rather than a Response object.
 */
package com.galvidex.textfree.net.requests.my;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTFHideAds extends APIRequest {

    public GetTFHideAds() {
        super(2024, "/account/hideAds");
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getProtocol()
     */
    @Override
    protected String getProtocol() {
        return "https";
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getAuthorizationLevel()
     */
    @Override
    protected int getAuthorizationLevel() {
        return 4;
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getXRestMethod()
     */
    @Override
    protected String getXRestMethod() {
        return "GET";
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getInput()
     */
    @Override
    protected JSONObject getInput() throws JSONException {
        return null;
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        // The server sends the flag as a string. getString throws JSONException if the key is
        // missing, and parseInt throws NumberFormatException if the text is not an integer.
        int hideAds = Integer.parseInt(json.getString("hideAds"));

        // Any non-zero value counts as hidden, so "2" gives true just as "1" does. The result is
        // autoboxed to Boolean.
        msg.obj = (hideAds != 0);
    }
}
