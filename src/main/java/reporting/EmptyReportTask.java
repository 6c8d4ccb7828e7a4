/*
 * Resets the listener's last state and returns no result, so the next change-checking task
 * compares against null.
 */
package reporting;

public class EmptyReportTask extends AsyncReportTask {

    public EmptyReportTask(AsyncReportTask.Listener listener) {
        super(listener);
    }

    // Clears the last stored state.
    @Override
    protected String doInBackground(Object... args) {
        listener.setLastState(null);
        return null;
    }
}
