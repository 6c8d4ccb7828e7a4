// Stand-in for the New Relic Android agent, a monitoring service that may not be reached here: nothing is sent
// anywhere. Written from the app's callers (code the agent's build plugin adds): traces are kept in memory and
// instrumented calls run as they are.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

/** A class that holds the agent's current trace. */
public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
