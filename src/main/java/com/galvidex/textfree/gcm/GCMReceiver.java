/*
 * Receives GCM broadcasts and routes them by action. Registration results update
 * ActiveCallTracker, received pushes go onto EventBus as a Message that carries the intent extras,
 * and retry requests go to PushManager. Actions other than these three are ignored.
 */
package com.galvidex.textfree.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.WakefulBroadcastReceiver;

import core.ActiveCallTracker;
import core.AppLogger2;
import core.EventBus;
import core.PushManager;
import core.RegistrationClient;

public class GCMReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        }

        else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            handleMessage(intent);
        }
        else if (action.equals("com.google.android.c2dm.intent.RETRY")) {
            handleRetry();
        }
    }



    /**
     * Each intent is handled for one outcome only, checked in the order error, unregistered,
     * registration id. An intent with none of these extras only triggers the refresh below.
     */
    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        if (error != null) {
            handleRegistrationError(error);
            AppLogger2.getInstance().info("GCM: Registration Error: " + error);
        } else if (unregistered != null) {
            handleUnregistered();
            AppLogger2.getInstance().info("GCM: Unregistered: " + unregistered);
        } else if (registrationId != null) {

            handleRegistered(registrationId);
            AppLogger2.getInstance().info("GCM: Registered: " + registrationId);
        }

        // Runs after every registration intent, whatever the outcome was.
        PushManager.getInstance().refresh();
    }

    /**
     * The sync time, id and registered flag are stored in the tracker before the sender id is
     * registered through RegistrationClient.
     */
    private void handleRegistered(String registrationId) {

        ActiveCallTracker.getInstance().setLastSyncTime(System.currentTimeMillis());
        ActiveCallTracker.getInstance().setRegistrationId(registrationId);
        ActiveCallTracker.getInstance().setRegistered(true);
        RegistrationClient.getInstance().register(RegistrationClient.getInstance().getSenderId(), false);
    }

    private void handleUnregistered() {
        ActiveCallTracker.getInstance().clearRegistration();
    }

    private void handleRegistrationError(String error) {
        // Only AUTHENTICATION_FAILED changes state. SERVICE_NOT_AVAILABLE, ACCOUNT_MISSING and any
        // other error fall through and leave the registration flags as they were.
        if (error.equals("SERVICE_NOT_AVAILABLE")) {
            // no action
        } else if (error.equals("ACCOUNT_MISSING")) {
            // no action
        } else if (error.equals("AUTHENTICATION_FAILED")) {
            ActiveCallTracker.getInstance().setRegistrationFailed(true);
        }
    }

    private void handleMessage(Intent intent) {
        AppLogger2.getInstance().info("GCM: Message Received!");
        Bundle extras = intent.getExtras();
        // An intent without extras is logged but posts nothing.
        if (extras != null) {

            Message m = new Message();
            // event id for a received push message
            m.what = 1040;
            m.obj = extras;
            EventBus.getInstance().post(m);
        }
    }

    private void handleRetry() {
        PushManager.getInstance().retry();
    }

}
