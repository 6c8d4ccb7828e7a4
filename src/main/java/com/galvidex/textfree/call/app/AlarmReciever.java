package com.galvidex.textfree.call.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvidex.textfree.call.store.TFSettings;

import common.AnalyticsTracker;
import common.BroadcastLogger;
import common.PollingTracker;
import common.PushSyncTask;

/**
 * AlarmReciever, receives broadcasts for TF. The intents received by this receiver are a Push request, polling tracking, and push tracking
 *
 */
public class AlarmReciever extends BroadcastReceiver {

    /**
     * The three actions are checked separately. A push sync starts only when logged in with a
     * stored GCM registration id. Both tracking actions run regardless of login.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	final String action = intent.getAction();
        // Every broadcast is logged, including actions this receiver does not handle.
        BroadcastLogger.log(context, action);

    	// CREATE TASK according to ALARM
    	if (TFService.getTFInstance().isLogged() && "com.galvidex.textfree.GET_PUSH_NOTIFICATION".equals(action)) {
            // Nothing is requested until a GCM registration id exists.
            if (!TextUtils.isEmpty(TFSettings.getTFInstance().getGCMRegistrationId())) {
                new PushSyncTask().start();
            }
        }
        // send tracking event
        if("com.galvidex.textfree.TRACK_PUSH_NOTIFICATION".equals(action)) {
            AnalyticsTracker.getInstance().trackEvent(2149);
        }
        if("com.galvidex.textfree.TRACK_POLLING_MECHANISM".equals(action)) {
            PollingTracker.INSTANCE.track();
        }
    }

}
