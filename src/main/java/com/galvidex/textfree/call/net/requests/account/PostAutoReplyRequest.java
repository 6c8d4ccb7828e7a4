package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.beans.AutoReplyBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates or updates one auto reply on the server (message 2186). A reply without an id is
 * created; the id the server gives back is set on the reply, which is the message's obj.
 */
public class PostAutoReplyRequest extends BaseSecureRequest {

    private final AutoReplyBean autoReply;

    public PostAutoReplyRequest(AutoReplyBean autoReply) {
        super(2186, "/1.0/account/obritra");
        this.autoReply = autoReply;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = autoReply.toJson();
        if (body == null) {
            body = new JSONObject();
        }
        // The server keeps the text and the call replies in two lists.
        body.put("type", autoReply.isTextReply() ? "text" : "call");
        return body;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        String id = result.optString("autoreplyId", null);
        if (id != null && !id.isEmpty()) {
            autoReply.setId(id);
        }
        msg.obj = autoReply;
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
