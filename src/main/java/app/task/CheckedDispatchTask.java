/*
 * Serializes the request unless it repeats the listener's last request. If a message results, it
 * reports that message as a failure to each registered adapter whose type is in the task's
 * network-type set.
 */
package app.task;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import device.DeviceUtils;
import adapters.AdNetworkAdapter;
import registry.AdRegistry;

public class CheckedDispatchTask extends RequestTask {

    public CheckedDispatchTask(Listener listener, HashSet<String> networkTypes, JSONObject request, long startTime) {
        super(listener, networkTypes, request, startTime);
    }

    private void notifyListeners(String message) {
        AdRegistry registry = AdRegistry.getInstance();
        // Without a registry instance no adapter is told.
        if (registry == null) return;

        for (AdNetworkAdapter adapter : registry.getAdapters()) {
            if (networkTypes.contains(adapter.getType())) {
                adapter.getTracker().trackFailure(message, startTime);
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        // A duplicate request yields null from doInBackground, and this check skips tracking for
        // it.
        if (!TextUtils.isEmpty(message)) {
            CheckedDispatchTask.this.notifyListeners(message);
        }

        super.onPostExecute(message);
    }

    @Override
    protected String doInBackground(Object ... objects) {
        if (DeviceUtils.isDuplicate(request, listener.getLastRequest())) {
            return null;
        }

        // Recording the request before returning is what lets the next identical request be caught
        // as a duplicate.
        listener.setLastRequest(request);
        return request.toString();
    }
}
