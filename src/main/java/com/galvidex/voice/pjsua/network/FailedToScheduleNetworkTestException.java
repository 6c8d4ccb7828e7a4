/*
 * Checked exception thrown by NetworkTestScheduler.run when creating, running or awaiting its
 * probe thread pool fails.
 */
package com.galvidex.voice.pjsua.network;

public class FailedToScheduleNetworkTestException extends Exception {
    private static final long serialVersionUID = 5192021386393432680L;

    public FailedToScheduleNetworkTestException(String details) {
        // The details are wrapped in single quotes inside a fixed prefix.
        super("Failed to schedule a network test = \'" + details + "\'.");
    }
}
