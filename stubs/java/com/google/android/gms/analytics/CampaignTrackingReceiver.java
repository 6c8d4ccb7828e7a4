// Stand-in for the old Google Analytics install-referrer receiver (play-services-analytics), which may not reach
// its service here: nothing is sent anywhere. Written from the app's callers: it takes the broadcast and keeps
// nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
