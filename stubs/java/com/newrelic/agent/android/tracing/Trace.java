// Stand-in for the New Relic Android agent, a monitoring service that may not be reached here: nothing is sent
// anywhere. Written from the app's callers (code the agent's build plugin adds): traces are kept in memory and
// instrumented calls run as they are.
package com.newrelic.agent.android.tracing;

/** A traced span, kept in memory. */
public class Trace {
    public final String displayName;
    public final long entryTimestamp = System.currentTimeMillis();

    public Trace() {
        this("");
    }

    public Trace(String displayName) {
        this.displayName = displayName;
    }
}
