/*
 * Publishes the full state as a snapshot, with the task's timestamp, to the publisher of each ad
 * session whose id is in sessionIds. Unlike the change-checking task, doInBackground always
 * returns the state's JSON and never reads or updates the listener's last state.
 */
package reporting;

import java.util.HashSet;

import org.json.JSONObject;

import registry.SessionRegistry;

import sessions.AdSession;

public class ImpressionReportTask extends ReportTask {
    public ImpressionReportTask(AsyncReportTask.Listener listener, HashSet<String> sessionIds, JSONObject state, long timestamp) {
        super(listener, sessionIds, state, timestamp);
    }

    private void sendToTrackers(String stateJson) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            for (AdSession session : registry.getSessions()) {
                if (this.sessionIds.contains(session.getAdSessionId())) {
                    session.getPublisher().publishSnapshot(stateJson, this.timestamp);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is sent without an emptiness check, since doInBackground always returns the
        // JSON string.
        sendToTrackers(result);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Object... args) {
        return this.state.toString();
    }
}
