package com.galvidex.voice.pjsua.network;

/**
 * The criteria for the test runners to notify their observers. Currently two of them
 * are supported:
 * 1. The network tester needs to notify its subscribed observers when the first successful test results
 * come through.
 * 2. The network tester needs to notify its subscribed observers when all the test results
 * come through.
 */
public enum ResultNotificationCriteria
{
    // The notifications are first sent for the first successful test
    NOTIFY_FIRST_SUCCESS,
    // The notifications are first sent when the entire test has completed.
    NOTIFY_ALL_TESTS_COMPLETION
}
