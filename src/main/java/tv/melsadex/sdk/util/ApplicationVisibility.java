/*
 * Listens for the screen turning off and the user unlocking the device, and forwards each
 * broadcast to a listener callback. Registration happens in the constructor, and unregister clears
 * the listener and detaches the receiver.
 */
package tv.melsadex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import common.SdkLog;

public class ApplicationVisibility extends BroadcastReceiver
{

	protected Context                     context;
	protected ApplicationVisibility.VisibilityListener listener;


	public ApplicationVisibility(final Context context, final VisibilityListener visibilityListener)
	{
		listener = visibilityListener;
		this.context = context;
		// One receiver instance is registered for both actions, so the single unregisterReceiver
		// call detaches both filters.
		this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_USER_PRESENT));
		this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}


	public void unregister()
	{
		listener = null;
		try
		{
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e)
		{
			// A repeated unregister throws IllegalArgumentException, which is logged here rather
			// than propagated.
			SdkLog.log("ApplicationVisibility", "unregisterReceiver exception : " + e);
		}
	}


	@Override public void onReceive(final Context context, final Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
		{
			listener.onUserPresent();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			listener.onScreenOff();
		}
	}

	public interface VisibilityListener
	{
		public void onUserPresent();

		public void onScreenOff();

	}
}
