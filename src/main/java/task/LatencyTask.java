/*
 * Sends a latency JSON, with the ad price, to the report listener of each subscriber whose id is
 * in subscriberIds. Unlike ErrorTask it has no duplicate check, and the background step only turns
 * json into a string.
 */
package task;

import session.SessionManager;

import subscriber.Subscriber;

import java.util.HashSet;

import org.json.JSONObject;

public class LatencyTask extends ReportTask {
    public  LatencyTask(JsonSource payload, HashSet<String> subscriberIds, JSONObject jsonObject, long adPriceForReport) {
        super(payload, subscriberIds, jsonObject,adPriceForReport);
    }

    private void notifySubscribers(String data) {
        SessionManager sessionManager = SessionManager.getInstance();

        // Without a SessionManager instance nobody is told, but the task still completes.
        if (sessionManager != null) {
            for (Subscriber sub : sessionManager.getSubscribers()) {
                String s = sub.getId();
                if (subscriberIds.contains(s)) {
                    sub.getReportListener().onLatencyReport(data, adPriceForReport);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String data) {
        // Notifies on every run, then calls super so that the task listener fires last.
        notifySubscribers(data);
        super.onPostExecute(data);
    }

    @Override
    protected String doInBackground(Object... params) {
        return json.toString();
    }
}
