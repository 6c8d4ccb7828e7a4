/*
 * Base for background tasks that share a JsonSource payload and tell an optional listener when
 * they finish. Subclasses do their work in doInBackground.
 */
package task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class CallbackTask extends AsyncTask<Object, Void, String> {
    public interface JsonSource {

        /**
         * Returns the current json.
         */
        JSONObject getJson();

        /**
         * Replaces the current json.
         */
        void setJson(JSONObject json);
    }

    protected final JsonSource payload;

    public interface TaskListener {
        void onComplete(CallbackTask task);
    }

    private TaskListener listener;

    public CallbackTask(JsonSource payload) {
        this.payload = payload;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener set the task ends silently. Otherwise the listener is called on the
        // main thread after doInBackground returns.
        if (listener != null) {
            listener.onComplete(this);
        }
    }

    public void execute(ThreadPoolExecutor executor) {
        // Runs with no params, so doInBackground receives an empty array, and an AsyncTask can be
        // executed only once.
        executeOnExecutor(executor);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
