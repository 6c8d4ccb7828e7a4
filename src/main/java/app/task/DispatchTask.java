/*
 * Serializes the request and reports the result as a dispatch to each registered adapter whose
 * type is in the task's network-type set, with no duplicate check.
 */
package app.task;

import java.util.HashSet;

import org.json.JSONObject;

import adapters.AdNetworkAdapter;
import registry.AdRegistry;

public class DispatchTask extends RequestTask {

    public DispatchTask(Listener listener, HashSet<String> networkTypes, JSONObject request, long startTime) {
        super(listener, networkTypes, request, startTime);
    }

    private void notifyListeners(String message) {
        AdRegistry registry = AdRegistry.getInstance();
        if (registry == null) return;

        for (AdNetworkAdapter adapter : registry.getAdapters()) {
            // Membership is plain string equality between the adapter's type and the entries in
            // networkTypes.
            if (networkTypes.contains(adapter.getType())) {
                adapter.getTracker().trackDispatch(message, startTime);
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        DispatchTask.this.notifyListeners(message);
        super.onPostExecute(message);
    }

    @Override
    protected String doInBackground(Object... objects) {
        return request.toString();
    }
}
