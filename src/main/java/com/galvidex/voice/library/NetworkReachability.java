package com.galvidex.voice.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.system.NetworkMonitor;

import java.util.logging.Level;

/**
 * Watches CONNECTIVITY_ACTION broadcasts and passes changes of the active network to the native
 * handler. All state is read and written under this object's lock.
 */
public final class NetworkReachability implements NetworkMonitor {

	/**
	 * The network type being tracked by the Softphone.
	 */
	private NetworkType mNetworkType;
	
	// Members used for watching connectivity state changes.
	private final Context mContext;
	private final PTAPILoggerDecorator mLogger;
	private final BroadcastReceiver mConnectivityReceiver;
	private NetworkInfo mLastActiveNetworkInfo;
	private boolean mIsMonitoring;
	
	/**
	 * Returns the network type that the Softphone detects to be used for its network communication.
	 * @return The network type that the Softphone detects it is using.
	 */
	public synchronized NetworkType getNetworkType() {
		return mNetworkType;
	}
	
	/**
	 * Sets the network type that the Softphone detects to be used to perform the network operations.
	 * @param networkType The network type that the Softphone detects it is using.
	 */
	public synchronized void setNetworkType(NetworkType networkType) {
		mNetworkType = networkType;
	}
	
	/**
	 * Null or disconnected info maps to NOT_CONNECTED, and all mobile variants map to MOBILE. Only
	 * called from onNetworkInfoChanged, which already holds the lock.
	 */
	private NetworkType getNetworkType(NetworkInfo networkInfo) {
		if (networkInfo == null || !networkInfo.isConnected()) {
			return NetworkType.NOT_CONNECTED;
		} else {
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				return NetworkType.MOBILE;
			case ConnectivityManager.TYPE_WIFI:
				return NetworkType.WIFI;
			default:
				// Any other network type is treated as Wi-Fi
				mLogger.log(Level.INFO, "getNetworkType : Mapping unknown network type value = "
						+ Integer.toString(networkInfo.getType()) + " to " + NetworkType.WIFI.toString());
				return NetworkType.WIFI;
			}
		}
	}
	
	/**
	 * Constructor.
	 * @param context The Android application context.
	 */
	public NetworkReachability(Context context) {
		super();
		
		mContext = context;
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), NetworkReachability.class.getSimpleName() + " : ");
		
		mConnectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A NetworkInfo object for the active network is passed in
				final NetworkInfo activeNetworkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				onNetworkInfoChanged(activeNetworkInfo);
			}
		};
		
		mNetworkType = NetworkType.UNKNOWN;
		mLastActiveNetworkInfo = null;
		mIsMonitoring = false;
	}
	
	/**
	 * Compares against the previous active network. Both null counts as no change. Otherwise
	 * connection state, type, subtype and extra info are checked in turn. Extra info counts only
	 * when both sides are non-null, so a switch to or from null extra info is not a change.
	 */
	private boolean didActiveNetworkChange(NetworkInfo activeNetworkInfo) {
		boolean didActiveNetworkChange = false;
		
		if (activeNetworkInfo == null && mLastActiveNetworkInfo == null) {
			// No active network before and no active network now
			didActiveNetworkChange = false;
		} else if ((activeNetworkInfo != null && mLastActiveNetworkInfo == null)
				|| (activeNetworkInfo == null && mLastActiveNetworkInfo != null)) {
			// Either there was no active network before but there is one now  or
			// there was an active network before but now there is none
			didActiveNetworkChange = true;
		} else if (activeNetworkInfo.isConnected() != mLastActiveNetworkInfo.isConnected()) {
			// There was an active network before & now but there's been a change to it's connectivity
			didActiveNetworkChange = true;
		} else if (activeNetworkInfo.getType() != mLastActiveNetworkInfo.getType()) {
			// There was an active network before & now but it is of a different type
			didActiveNetworkChange = true;
		} else if (activeNetworkInfo.getSubtype() != mLastActiveNetworkInfo.getSubtype()) {
			// There was an active network before & now but it is of a different subtype
			didActiveNetworkChange = true;
		} else if (activeNetworkInfo.getExtraInfo() != null
				&& mLastActiveNetworkInfo.getExtraInfo() != null
				&& activeNetworkInfo.getExtraInfo().compareTo(mLastActiveNetworkInfo.getExtraInfo()) != 0) {
			// There was an active network before & now but its extra info has changed
			didActiveNetworkChange = true;
		}
		
		return didActiveNetworkChange;
	}
	
	private synchronized void onNetworkInfoChanged(NetworkInfo activeNetworkInfo) {
		try {
			// Get the latest active network info
			final ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The intent's NetworkInfo is replaced by a fresh query, so the decision uses what
			// ConnectivityManager reports now.
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			
			mNetworkType = getNetworkType(activeNetworkInfo);
			
			// Must run before mLastActiveNetworkInfo is overwritten, because it compares against
			// the previous value.
			final boolean didActiveNetworkChange = didActiveNetworkChange(activeNetworkInfo);
			
			mLastActiveNetworkInfo = activeNetworkInfo;
			mLogger.log(Level.FINEST, "onNetworkInfoChanged : Active network type = " + mNetworkType.toString() +
					(didActiveNetworkChange ? " (changed)" : "") +
					". NetworkInfo  = {" + ((activeNetworkInfo != null) ? activeNetworkInfo.toString() : "null") + "}");
			
			// A broadcast handled after stop() still updates the state but never reaches the
			// native handler.
			if (mIsMonitoring && didActiveNetworkChange) {
				handleNetworkChange();
			}
		} catch (Exception e) {
			mLogger.log(Level.SEVERE, e);
		}
	}
	
	/**
	 * Method that handles the network change event. This is called automatically when a network change occurs.
	 */
	public synchronized native void handleNetworkChange();
	
	@Override
	public synchronized void start() {
		mLogger.log(Level.FINEST, " : Starting Network Reachability Monitor...");
		
		// Unregisters first, so a repeated start() does not register the same receiver twice.
		if (mIsMonitoring) {
			stop();
		}
		
		mNetworkType = NetworkType.UNKNOWN;
		// With no previous network, the first broadcast after start reports a change whenever any
		// network is present.
		mLastActiveNetworkInfo = null;
		
		final IntentFilter connectionIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mConnectivityReceiver, connectionIntentFilter);
		mIsMonitoring = true;
	}

	@Override
	public synchronized void stop() {
		// unregisterReceiver throws for a receiver that is not registered, so it is only called
		// while monitoring.
		if (mIsMonitoring) {
			mContext.unregisterReceiver(mConnectivityReceiver);
			mIsMonitoring = false;
		}

		mNetworkType = NetworkType.UNKNOWN;
		mLastActiveNetworkInfo = null;
	}
}
