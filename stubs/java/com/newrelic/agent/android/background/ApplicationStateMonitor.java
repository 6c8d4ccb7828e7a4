// Stand-in for the New Relic Android agent, a monitoring service that may not be reached here: nothing is sent
// anywhere. Written from the app's callers (code the agent's build plugin adds): traces are kept in memory and
// instrumented calls run as they are.
package com.newrelic.agent.android.background;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts started activities to tell whether the app is in the foreground. */
public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private final AtomicInteger startedActivities = new AtomicInteger();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
        startedActivities.incrementAndGet();
    }

    public void activityStopped() {
        startedActivities.updateAndGet(count -> Math.max(0, count - 1));
    }

    public boolean isForegrounded() {
        return startedActivities.get() > 0;
    }
}
