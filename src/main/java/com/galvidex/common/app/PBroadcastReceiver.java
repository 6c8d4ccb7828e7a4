/*
 * Logs the action and extras of each broadcast it gets. For connectivity changes only, it posts a
 * message with the current connection state to the shared MessageHub. Boot completion is matched
 * but does nothing.
 */
package com.galvidex.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.debug.AppLog;
import o.MessageHub;
import com.galvidex.textfree.call.util.helpers.AppUtils;

public class PBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		AppLog.getLogger().info("Intent Action: " + intent.getAction());
		AppLog.getLogger().info("Extras: " + intent.getExtras());

		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// nothing to do on boot
		} else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// Message.obtain reuses a pooled Message. The code 1049 tags the event, and obj holds
			// the connection state read at the moment the broadcast arrived.
			Message message = Message.obtain();
			message.what = 1049;
			message.obj = AppUtils.Connectivity.isConnected();
			
			MessageHub.getInstance().send(message);
		}
	}
}
