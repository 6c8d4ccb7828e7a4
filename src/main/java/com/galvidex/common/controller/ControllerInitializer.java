package com.galvidex.common.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Brings the app's controllers back when the process starts: an alarm that {@link AlarmScheduler}
 * noted and that has not fired yet is set again, since alarms do not outlive a reboot.
 */
public final class ControllerInitializer {

    public static final ControllerInitializer instance = new ControllerInitializer();

    private static final String ALARM_PREFERENCES_NAME = "alarm_preferences";

    private ControllerInitializer() {
    }

    /**
     * Alarms are set again without extras; a noted time that is not a number is skipped.
     */
    public void initialize(Context context) {
        SharedPreferences alarms = context.getSharedPreferences(ALARM_PREFERENCES_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> alarm : alarms.getAll().entrySet()) {
            long triggerAtMillis;
            try {
                triggerAtMillis = Long.parseLong(String.valueOf(alarm.getValue()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (triggerAtMillis > now) {
                AlarmScheduler.INSTANCE.scheduleAlarm(context, alarm.getKey(), triggerAtMillis, null, 0, 0, 0,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }
    }
}
