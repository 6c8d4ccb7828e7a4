/*
 * Sends an error JSON to the selected subscribers, but only when it differs from the json last
 * stored in the shared payload. The background step compares and stores the json, and the
 * main-thread step passes the string and the ad price to the matching subscribers.
 */
package task;

import android.text.TextUtils;

import device.util.UrlUtils;

import session.SessionManager;

import subscriber.Subscriber;

import java.util.HashSet;

import org.json.JSONObject;

public class ErrorTask extends ReportTask {

    public ErrorTask(JsonSource payload, HashSet<String> subscriberIds, JSONObject jsonObject, long adPriceForReport) {
        super(payload, subscriberIds, jsonObject,adPriceForReport);
    }

    private void notifySubscribers(String data) {
        SessionManager sessionManager = SessionManager.getInstance();

        if (sessionManager != null) {
            for (Subscriber sub : sessionManager.getSubscribers()) {
                String s = sub.getId();
                if (subscriberIds.contains(s)) {
                    sub.getReportListener().onErrorReport(data, adPriceForReport);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String data) {
        // A null result marks a duplicate, so no subscriber is told, but the task listener still
        // fires.
        if (!TextUtils.isEmpty( data )) {
            notifySubscribers( data );
        }

        super.onPostExecute(data);
    }

    @Override
    protected String doInBackground(Object... params) {
        // nothing to report when the stored json is unchanged
        synchronized (payload) {
            if (UrlUtils.isSameJson(json, payload.getJson())) {
                return null;
            }

            payload.setJson(json);
        }
        return json.toString();
    }
}
