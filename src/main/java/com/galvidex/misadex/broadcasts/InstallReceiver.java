/*
 * Hands each received broadcast, unchanged, to a new Adjust referrer receiver and then a new
 * Google Analytics campaign receiver, so both libraries see one intent.
 */
package com.galvidex.misadex.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		(new AdjustReferrerReceiver()).onReceive(context, intent);
		(new CampaignTrackingReceiver()).onReceive(context, intent);
	}
}
