/*
 * Sends a JSON POST request and handles its JSON reply. writeRequest sends a body built by the
 * subclass's buildPayload along with a method-name header. handleStream reads the whole reply,
 * parses it and routes it by its top-level keys. Successful replies go to the subclass's
 * handleResult, while system errors and other errors fill the Message's arg1, arg2 and obj. Any
 * JSON or I/O failure is rethrown as a plain HandleException, which Request2 records as arg1 -5.
 */
package net.rentarex;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import app.misadex.log.AdLog;
import app.model2.Credentials2;
import http.HttpConnector;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest extends HttpRequest2 {
    @Override
    protected void handleStream(InputStream inputStream, Message message) throws HandleException {
        String responseBody = null;
        try {
            byte[] contents = readFully(inputStream, getBufferSize());
            // The bytes are decoded with the platform's default charset.
            responseBody = new String(contents);
            logRequest("ResponseBody: " + responseBody);
            parseJsonBody(responseBody, message);
        } catch (JSONException e) {
            if (shouldLog()) {
                AdLog.debugLog(getLogLevel(), "Content is: " + responseBody);
            }
            throw new HandleException(e);
        } catch (IOException e) {
            throw new HandleException(e);
        }
    }

    @Override
    public void writeRequest(HttpConnector connector) throws Exception {
        connector.addHeader("x-rest-method", getMethodName());
        connector.addHeader("Content-Type", "application/json");
        connector.loadReportHeaders();
        String json = getPayloadString();
        // A null payload writes no body, so the request carries only headers.
        if (json != null) {
            byte[] payload = json.getBytes();
            connector.writeBody(payload);
        }
    }

    protected int getBufferSize() {
        return 32768;
    }

    /**
     * @return The JSON object to be written to the connection body
     */
    protected abstract JSONObject buildPayload() throws JSONException;

    /**
     * @return The payload as JSON String
     */
    protected String getPayloadString() throws JSONException {
        JSONObject payload = buildPayload();
        // An empty JSONObject counts as null: if buildPayload returns {}, no body is sent at all.
        String body = (payload == null || payload.length() == 0) ? null : payload.toString();
        AdLog.debugLog(getLogLevel(), " Payload: " + body);
        return body;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    protected abstract String getMethodName();

    protected void parseJsonBody(String responseBody, Message message)
            throws JSONException, HandleException {
        dispatchJson(new JSONObject(responseBody), message);
    }

    protected void handleErrorBody(JSONObject result, Message message)
            throws JSONException, HandleException {
        // -6 marks an error body. errMsg fills obj. When an info object is present, obj is
        // replaced by a Credentials2 that pairs that message (null if errMsg was absent) with
        // info's userMessage, which defaults to an empty string.
        message.arg1 = -6;
        if (result.has("errNo")) {
            message.arg2 = result.getInt("errNo");
        }
        if (result.has("errMsg")) {
            message.obj = result.getString("errMsg");
        }
        if (result.has("info")) {
            JSONObject info = result.getJSONObject("info");
            String userMessage = "";
            if (info.has("userMessage")) {
                userMessage = info.getString("userMessage");
            }
            message.obj = new Credentials2((String) message.obj, userMessage);
        }
    }

    protected void dispatchJson(JSONObject result, Message message) throws JSONException, HandleException {
        // Routing order: a nested "result" object comes first, then a top-level "success" passes
        // the whole object, then "sysError"; anything else is treated as an error body. For
        // example, {"success":true} reaches handleResult unchanged.
        if (result.has("result")) {
            handleResult(result.getJSONObject("result"), message);
        } else if(result.has("success")) {
            handleResult(result, message);
        } else if (result.has("sysError")) {
            handleSysError(result, message);
        } else {
            handleErrorBody(result, message);
        }
    }

    protected abstract void handleResult(JSONObject result, Message message) throws JSONException,
            HandleException;

    protected void handleSysError(JSONObject result, Message message) throws JSONException,
            HandleException {
        message.arg1 = -7;
        String systemError = result.getString("sysError");
        // Both keys are required: a missing userMessage throws JSONException, which handleStream
        // rethrows as HandleException.
        String userMessage = result.getString("userMessage");
        Credentials2 credentials2 = new Credentials2(systemError, userMessage);
        message.obj = credentials2;
    }
}
