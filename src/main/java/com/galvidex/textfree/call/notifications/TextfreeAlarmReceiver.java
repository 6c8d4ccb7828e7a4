/*
 * Schedules a one-shot alarm for the reserved-number expiry and, when that broadcast arrives,
 * shows an expired-number notification only if the application has finished initializing and the
 * user is not logged in. Both fields are set by the matching member injector.
 */
package com.galvidex.textfree.call.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.controller.AlarmScheduler;
import com.galvidex.textfree.call.app.TFService;

import javax.inject.Inject;

import app.receivers.BaseInjectingReceiver;

public class TextfreeAlarmReceiver extends BaseInjectingReceiver {

    @Inject
    PingerNotificationManager notificationManager;

    @Inject
    TFService tfService;

    /**
     * reserveNumberAge is a delay in milliseconds added to the current time, so an age of 3600000
     * fires about one hour from now; no extras are attached.
     */
    public static void scheduleReserveNumberExpiration(Context context, long reserveNumberAge) {
        AlarmScheduler.INSTANCE.scheduleAlarm(context, "com.galvidex.textfree.NOTIFICATION_RESERVE_NUMBER_EXPIRED", System.currentTimeMillis() + reserveNumberAge, null, 0, 0, 0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the injected fields are read in the check below.
        super.onReceive(context, intent);
        if (PingerApplication.getInstance().isInitialized() && !tfService.isLoggedIn()) {
            notificationManager.showAssignNumberExpiredNotification();
        }
    }
}
