/*
 * Background task that only clears the shared payload's json, so a later ErrorTask no longer
 * compares against the last stored report.
 */
package task;

public class RequestTask extends CallbackTask {
    public RequestTask(JsonSource payload) {
        super(payload);
    }

    @Override
    protected String doInBackground(Object... params) {
        payload.setJson(null);
        return null;
    }
}
