// Stand-in for the New Relic Android agent, a monitoring service that may not be reached here: nothing is sent
// anywhere. Written from the app's callers (code the agent's build plugin adds): traces are kept in memory and
// instrumented calls run as they are.
package com.newrelic.agent.android.instrumentation;

import android.os.AsyncTask;

/** Runs async tasks as they are. */
public final class AsyncTaskInstrumentation {
    private AsyncTaskInstrumentation() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
