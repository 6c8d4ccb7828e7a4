package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks the server for the text of an invite to the given contacts (message 2108). The result is a
 * {@link Response} holding that text, which the caller shares.
 */
public class ContactInviteRequest extends BaseSecureRequest {

    /** How the invite reaches the contacts. */
    public enum InviteType {
        PHONE("phone");

        private final String value;

        InviteType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final List<String> contacts;
    private final InviteType inviteType;
    private final String source;
    private final String fromNumber;

    /**
     * @param contacts   the addresses invited, or null for none in particular
     * @param inviteType how the invite is sent, or null when not given
     * @param source     where in the app the invite started, or null
     * @param fromNumber the number the invite is sent from, or null
     */
    public ContactInviteRequest(List<String> contacts, InviteType inviteType, String source, String fromNumber) {
        super(2108, "/1.0/account/invite");
        this.contacts = contacts;
        this.inviteType = inviteType;
        this.source = source;
        this.fromNumber = fromNumber;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        if (inviteType != null) {
            body.put("inviteType", inviteType.getValue());
        }
        if (contacts != null) {
            body.put("contacts", new JSONArray(contacts));
        }
        if (source != null) {
            body.put("source", source);
        }
        if (fromNumber != null) {
            body.put("fromNumber", fromNumber);
        }
        return body;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        msg.obj = new Response(result.optString("message", null));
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

    /** The invite text the server made. */
    public class Response extends RequestHolder<ContactInviteRequest> {
        private final String message;

        public Response(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
