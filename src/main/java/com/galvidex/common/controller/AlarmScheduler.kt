package com.galvidex.common.controller

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Schedules one-shot alarms that are delivered as a broadcast of their action to this app's
 * receivers. Each scheduled action is noted in the "alarm_preferences" file until it fires.
 */
object AlarmScheduler {

    private const val PREFERENCES_NAME = "alarm_preferences"

    /**
     * Sets an alarm of [alarmType] (0 is [AlarmManager.RTC_WAKEUP]) that sends [action] with
     * [extras] at [triggerAtMillis]. An alarm for the same action and [requestCode] is replaced when
     * [pendingIntentFlags] holds [PendingIntent.FLAG_CANCEL_CURRENT] or
     * [PendingIntent.FLAG_UPDATE_CURRENT].
     */
    fun scheduleAlarm(
        context: Context,
        action: String,
        triggerAtMillis: Long,
        extras: Bundle?,
        requestCode: Int,
        alarmType: Int,
        intentFlags: Int,
        pendingIntentFlags: Int
    ) {
        val intent = Intent(action).apply {
            setPackage(context.packageName)
            if (extras != null) {
                putExtras(extras)
            }
            addFlags(intentFlags)
        }
        val mutability = if (pendingIntentFlags and PendingIntent.FLAG_MUTABLE != 0) 0 else PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, pendingIntentFlags or mutability)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(alarmType, triggerAtMillis, pendingIntent)
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(action, triggerAtMillis.toString())
            .apply()
    }

    /**
     * Forgets the noted alarm for [action] once it has fired.
     */
    fun handleStoredAlarm(context: Context, action: String) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(action)
            .apply()
    }
}
