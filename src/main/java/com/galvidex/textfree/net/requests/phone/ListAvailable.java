/*
 * Asks the server for phone numbers that can be assigned, using an https POST that carries a zip
 * code. The numbers come back as a String array inside a Response in msg.obj. The two public
 * constants name server error codes that callers can compare against.
 */
package com.galvidex.textfree.net.requests.phone;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAvailable extends APIRequest {

    public static final int SERVER_ERROR_NUMBERS_NOT_AVAILABLE = 122;
    public static final int SERVER_ERROR_ZIP_INVALID = 123;

    /**
     * The zip code is sent as-is in the "zipCode" field. A null value makes JSONObject.put remove
     * the key, so the body goes out as an empty object.
     */
    private String zipCode;

    public ListAvailable(String zipCode) {
        super(2001, "/account/phone/listAvailable");
        this.zipCode = zipCode;
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getProtocol()
     */
    protected String getProtocol() {
        return "https";
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getAuthorizationLevel()
     */
    protected int getAuthorizationLevel() {
        return 4;
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getXRestMethod()
     */
    protected String getXRestMethod() {
        return "POST";
    }

    /*
     *  (non-Javadoc)
     *  @see com.galvidex.common.net.requests.APIRequest#getInput()
     */
    protected JSONObject getInput() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("zipCode", zipCode);
        return json;
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        JSONArray jarray = json.getJSONArray("phoneNumbers");
        // The array is sized from the JSON array, so an empty "phoneNumbers" list yields a
        // zero-length array, not null. A missing key throws JSONException.
        String[] numbers = new String[jarray.length()];

        for (int i = 0; i < jarray.length(); i++) {
            numbers[i] = jarray.getString(i);
        }

        msg.obj = new Response(numbers);
    }

    public class Response extends Request.Response {

        private String[] phoneNumbers;

        /**
         * The constructor is protected, so outside this package and its subclasses, instances come
         * only from handleResult.
         */
        protected Response(String[] phoneNumbers) {
            super();
            this.phoneNumbers = phoneNumbers;
        }

        public String[] getPhoneNumbers() {
            return phoneNumbers;
        }
    }
}
