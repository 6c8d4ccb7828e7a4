/*
 * Turns system and SDK broadcasts into support work. A boot-completed action schedules jobs
 * through SupportJobManager, and actions starting with verve_job_ are forwarded to
 * VerveSupportIntentService via ServiceLauncher. Broadcasts that arrive while the SDK is off, or
 * while broadcasts are to be ignored, are dropped.
 */
package com.garrotor.advert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrotor.advert.internal.SdkUtils;
import com.garrotor.advert.internal.ServiceLauncher;

public final class VerveSupportReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (!VerveAdSDK.isOn(context)) {
            return;
        }

        if (SdkUtils.shouldIgnoreBroadcasts(context)) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The action is matched by substring, so any action containing BOOT_COMPLETED triggers
        // scheduling.
        if (action.contains("BOOT_COMPLETED")) {
            SupportJobManager.schedule(context, false, 4000, 60000L);
        } else if (action.startsWith("verve_job_")) {
            Intent jobIntent = new Intent(context, VerveSupportIntentService.class);
            jobIntent.setAction(action);
            ServiceLauncher.getInstance().start(context, jobIntent);
        }
    }
}
