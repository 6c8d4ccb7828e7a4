/*
 * Clears the listener's last recorded request in the background step and returns no message.
 */
package app.task;

public class EmptyRequestTask extends BaseTask {

    public EmptyRequestTask(BaseTask.Listener listener) {
        super(listener);
    }

    @Override
    protected String doInBackground(Object... objects) {
        listener.setLastRequest(null);
        return null;
    }
}
