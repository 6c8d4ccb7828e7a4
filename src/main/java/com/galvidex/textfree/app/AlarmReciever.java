/*
 * Dispatches scheduled alarm broadcasts by action string. Every action first goes to
 * AlarmScheduler.handleAlarm. After that, the push-fetch action runs a fetch, the push-tracking
 * action posts a fixed code on the event bus, and the polling action triggers polling tracking.
 */
package com.galvidex.textfree.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.AlarmScheduler;
import core.EventBus;
import core.FeatureFlags;
import core.PollingManager;
import core.PushNotificationFetcher;

/**
 * Handles the scheduled alarm broadcasts.
 */
public class AlarmReciever extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    /*
     * Handle the intent.
     */
    String action = intent.getAction();

    AlarmScheduler.handleAlarm(context, action);
    
    // The login check gates only the push-fetch action; the two tracking actions below run whether
    // or not a user is logged in.
    if(FeatureFlags.getInstance().isLoggedIn()){
      if ("com.galvidex.textfree.GET_PUSH_NOTIFICATION".equals(action))
      {
        new PushNotificationFetcher().fetch();
      }
    }

    if("com.galvidex.textfree.TRACK_PUSH_NOTIFICATION".equals(action)){
      EventBus.getInstance().sendEmptyMessage(2149);
    }

    if("com.galvidex.textfree.TRACK_POLLING_MECHANISM".equals(action))
    {
      PollingManager.trackPolling();
    }
  }

}
