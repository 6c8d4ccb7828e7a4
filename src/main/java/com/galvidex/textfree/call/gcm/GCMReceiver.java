/*
 * Handles incoming push broadcasts: a RECEIVE intent that carries extras may first trigger the
 * application's pending work, then its extras are forwarded to RequestService as message 1040. A
 * RETRY intent only logs an event through GcmRegistrationHelper, and any other action is ignored.
 */
package com.galvidex.textfree.call.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.a.k;

import com.galvidex.common.logger.Logger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.app.BaseApplication;

public class GCMReceiver extends k {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            handleMessage(intent);
        } else if (action.equals("com.google.android.c2dm.intent.RETRY")) {
            handleRetry();
        }
    }

    private void handleMessage(Intent intent) {
        Logger.getInstance().info("GCM: Message Received!");
        Bundle extras = intent.getExtras();
        // A received message without extras is dropped, so nothing is forwarded.
        if (extras != null) {
            // Pending work is processed before the new push is queued, and only when the
            // application reports it is ready to receive.
            if (BaseApplication.getInstance().isReadyToReceive()) {
                BaseApplication.getInstance().processPending();
            }
            Message message = new Message();
            message.what = 1040;
            message.obj = extras;
            RequestService.getInstance().sendMessage(message);
        }
    }

    private void handleRetry() {
        GcmRegistrationHelper.getInstance().logEvent("Handle Retry");
    }
}
