package com.galvidex.voice.system;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks after a delay. Once stopped, new tasks are ignored.
 */
public interface ScheduledTaskRunner {
    boolean isStopped();

    void schedule(Runnable runnable, int delay, TimeUnit timeUnit);

    void stop();
}
