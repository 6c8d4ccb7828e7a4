/*
 * Publishes a changed viewability state as an update to the publisher of each ad session whose id
 * is in sessionIds. doInBackground compares the state with the listener's last state, stores it as
 * the new last state and returns its JSON only when it differs. onPostExecute then sends that
 * string, skipping null or empty results, before the superclass handling runs.
 */
package reporting;

import android.text.TextUtils;

import java.util.HashSet;

import json.JsonUtils;

import org.json.JSONObject;

import registry.SessionRegistry;

import sessions.AdSession;

public class ClickReportTask extends ReportTask {
    public ClickReportTask(AsyncReportTask.Listener listener, HashSet<String> sessionIds, JSONObject state, long timestamp) {
        super(listener, sessionIds, state, timestamp);
    }

    private void sendToTrackers(String stateJson) {
        SessionRegistry registry = SessionRegistry.getInstance();
        // Without a registry the update is dropped.
        if (registry != null) {
            for (AdSession session : registry.getSessions()) {
                // Sessions are matched by id, so ids with no live session are skipped.
                if (this.sessionIds.contains(session.getAdSessionId())) {
                    session.getPublisher().publishUpdate(stateJson, this.timestamp);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            sendToTrackers(result);
        }
        super.onPostExecute(result);
    }

    // Only reports when the state differs from the last stored one.
    @Override
    protected String doInBackground(Object... args) {
        if (JsonUtils.isEqual(this.state, this.listener.getLastState())) {
            return null;
        }
        this.listener.setLastState(this.state);
        return this.state.toString();
    }
}
