/*
 * Starts the event service on any broadcast it receives, including the retry alarm that service
 * schedules, but only while events may be sent.
 */
package tv.melsadex.teadsevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.EventUtils;

import tv.melsadex.teadsevent.service.EventService;

public class StartServiceReceiver extends BroadcastReceiver
{

	/**
	 * Receiver for launching EventService
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (EventUtils.canSendEvents(context)) context.startService(new Intent(context, EventService.class));
	}
}
