/*
 * Serializes each ErrorReport from the param as one JSON object in an errorReports array and posts
 * it over https at security type 4. When the answer comes, it finds the latest timestamp among the
 * same reports and uses it as the fallback when the response carries none. The result is a
 * Response set as the message's obj.
 */
package com.galvidex.textfree.call.net.requests.log;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.call.errorreports.ErrorReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import params.ErrorReportRequestParam;

/**
 * Uploads the stored error reports (message 2111). The response says up to which timestamp the
 * server took them; without one, every report that was sent counts as taken.
 */
public class ErrorReportRequest extends BaseSecureRequest {

    /**
     * Read twice, once when building the body and once when handling the answer. The fallback only
     * matches what was sent if getErrorReports gives the same reports both times.
     */
    private final ErrorReportRequestParam param;

    public ErrorReportRequest(ErrorReportRequestParam param) {
        super(2111, "/1.0/log/errorReports");
        this.param = param;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        // An empty report list still sends {"errorReports": []}.
        JSONArray reports = new JSONArray();
        for (ErrorReport report : param.getErrorReports()) {
            JSONObject json = new JSONObject();
            json.put("timestamp", report.getTimestamp());
            json.put("utcDate", report.getUtcDate());
            json.put("errorName", report.getErrorName());
            json.put("errorCode", report.getErrorCode());
            json.put("errorMessage", report.getErrorMessage());
            json.put("operation", report.getOperation());
            // JSONObject.put drops a key whose value is null, so a report without parameters or
            // body sends no such field.
            json.put("parameters", report.getParameters());
            json.put("body", report.getBody());
            json.put("version", report.getVersion());
            reports.put(json);
        }
        return new JSONObject().put("errorReports", reports);
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // Starts at 0, so with no reports the fallback is 0. For example, reports stamped 1000 and
        // 2500 give 2500, and an answer without a timestamp yields a Response of 2500.
        long latestSent = 0L;
        for (ErrorReport report : param.getErrorReports()) {
            latestSent = Math.max(latestSent, report.getTimestamp());
        }
        // A timestamp the server does send wins, even when it is lower than latestSent.
        msg.obj = new Response(jsonObject.optLong("timestamp", latestSent));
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

    public class Response extends Request.RequestHolder<ErrorReportRequest> {
        private final long timestamp;

        public Response(long timestamp) {
            super();
            this.timestamp = timestamp;
        }

        /** Reports up to and including this time were taken by the server. */
        public long getTimestamp() {
            return timestamp;
        }
    }
}
