/*
 * Schedules one-shot alarms through AlarmScheduler and handles them when they fire: retry alarms
 * for SIP and FCM push tests carry a retry count in their extras, and a tracking alarm sends a
 * request through RequestService. onReceive first hands any alarm still recorded in the
 * "alarm_preferences" store back to the scheduler, then branches on the intent action. The SIP and
 * FCM branches run only while the user is logged in, and the SIP one also needs voice
 * registration. The injected fields supply the logger, preferences and version provider used to
 * build test requests.
 */
package com.galvidex.textfree.call.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvidex.common.controller.AlarmScheduler;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.net.requests.test.BasePushNotificationRequest;
import com.galvidex.textfree.call.net.requests.test.PushNotificationTestRequest;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import javax.inject.Inject;

import app.receivers.BaseInjectingReceiver;

public class PushNotificationAlarmReciever extends BaseInjectingReceiver {

    @Inject
    protected PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    PingerLogger pingerLogger;

    @Inject
    TFService tfService;

    @Inject
    VersionProvider versionProvider;

    /**
     * Schedules the tracking alarm with the same cancel-current flag as the other alarms; no
     * extras are attached.
     */
    public static void scheduleTrackPushNotification(Context context, int requestID) {
        AlarmScheduler.INSTANCE.scheduleAlarm(context, "com.galvidex.textfree.TRACK_PUSH_NOTIFICATION", System.currentTimeMillis() + requestID, null, 0, 0, 0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void scheduleGcmNotification(Context context, long retryIntervalMillis, int retryCount) {
        scheduleRetryAlarm(context, retryIntervalMillis, retryCount, "com.galvidex.textfree.GET_GCM_NOTIFICATION");
    }

    /**
     * Shared by the SIP and FCM schedulers: the count travels in the "retry.count" extra, which
     * onReceive reads back to build the test request. Example: an interval of 30000 and a count of
     * 2 fire about 30 seconds later with retry.count set to 2.
     */
    private static void scheduleRetryAlarm(Context context, long retryIntervalMillis, int retryCount, String notificationAction) {
        Bundle retryExtras = new Bundle();
        retryExtras.putInt("retry.count", retryCount);
        AlarmScheduler.INSTANCE.scheduleAlarm(context, notificationAction, System.currentTimeMillis() + retryIntervalMillis, retryExtras, 0, 0, 0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void scheduleSipNotification(Context context, long retryIntervalMillis, int retryCount) {
        scheduleRetryAlarm(context, retryIntervalMillis, retryCount, "com.galvidex.textfree.GET_SIP_NOTIFICATION");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Private preferences file where a non-empty string stored under an action's own name
        // marks an alarm that is still recorded.
        SharedPreferences alarmPreferences = context.getSharedPreferences(
                "alarm_preferences", Context.MODE_PRIVATE);
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // An alarm still stored for this action is handed back to the scheduler
        if (!TextUtils.isEmpty(alarmPreferences.getString(action, null))) {
            AlarmScheduler.INSTANCE.handleStoredAlarm(context, action);
        }

        // Read once before the switch, so both push-test branches see the same login state.
        boolean isServiceConnected = tfService.isLoggedIn();
        switch (action) {
            case "com.galvidex.textfree.GET_SIP_NOTIFICATION":
                if (isServiceConnected) {
                    // Only sends the SIP test when VoiceManager reports registration; otherwise it
                    // logs, sends nothing, and schedules no new retry here.
                    if (VoiceManager.getInstance().isRegistered()) {
                        PushNotificationTestRequest sipNotificationTestRequest = new PushNotificationTestRequest(extras.getInt(
                                "retry.count"),
                                BasePushNotificationRequest.PushType.SIP, persistentApplicationPreferences, versionProvider);
                        sipNotificationTestRequest.send();
                    } else {
                        pingerLogger.info("Skipping SIP test push notification since the app is not SIP registered ");
                    }

                }
                break;
            // Same as the SIP branch but with the FCM push type and no registration check.
            case "com.galvidex.textfree.GET_GCM_NOTIFICATION":
                if (isServiceConnected) {
                    PushNotificationTestRequest sipNotificationTestRequest = new PushNotificationTestRequest(extras.getInt(
                            "retry.count"),
                            BasePushNotificationRequest.PushType.FCM, persistentApplicationPreferences, versionProvider);
                    sipNotificationTestRequest.send();
                }
                break;
            // Runs regardless of login state, unlike the two test branches above.
            case "com.galvidex.textfree.TRACK_PUSH_NOTIFICATION":
                RequestService.getInstance().send(2149);
                break;
            // Any other action is ignored after the stored-alarm handling above.
            default:
                break;
        }
    }
}
