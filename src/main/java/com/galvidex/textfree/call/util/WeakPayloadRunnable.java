/*
 * Runs a task on a payload held only by a soft reference.
 */
package com.galvidex.textfree.call.util;

import android.os.Message;

import java.lang.ref.SoftReference;

import debug.Assertions;
import config.BuildConfig;
import logging.Logger2;

public abstract class WeakPayloadRunnable<T> implements Runnable  {

    /**
     * The referent can be cleared under memory pressure before run is called.
     */
    private final SoftReference<T> payloadRef;

    public WeakPayloadRunnable(T payload) {
        Assertions.assertTrue(BuildConfig.DEBUG && payload != null, "Payload should not be null. Please use the other runnable.");

        payloadRef = new SoftReference<>(payload);

        // Message objects are rejected with an IllegalArgumentException.
        if (payload instanceof Message) {
            throw new IllegalArgumentException("No, really, this is the very purpose of this class, to pass the message payload instead of the object itself, because it can get purged when calling Message.obtain()");
        }
    }

    protected abstract void onPayload(T payload);

    @Override
    public final void run() {
        // Once the payload has been cleared, only a log line is written and onPayload is not
        // called.
        if (payloadRef == null || payloadRef.get() == null) {
            Logger2.log("Payload was collected by GC");
            return;
        }

        onPayload(payloadRef.get());
    }
}
