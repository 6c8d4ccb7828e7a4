/*
 * Turns Android battery broadcasts into a BatteryInfo made of a state and a percentage level,
 * keeps the last value, and reports changes to the native layer and to an IBatteryStateReceiver.
 * start registers this object for battery-changed and power connect/disconnect broadcasts. Each
 * delivery goes through onReceive, which derives the state with getBatteryState, then the level
 * with getBatteryLevel, and compares both with the cached value. Only a change in state or level
 * replaces the cache, and only while running does it trigger notification. start calls stop first
 * when already running, so the receiver is never registered twice.
 */
package com.galvidex.voice.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.galvidex.voice.IBatteryStateReceiver;
import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.system.BatteryInfo;
import com.galvidex.voice.system.BatteryState;

/**
 * Class monitoring battery state
 */
public class BatteryMonitor extends BroadcastReceiver {

    /**
     * Initial battery level
     */
    private static final int DEFAULT_INITIAL_BATTERY_LEVEL = 100;

    /**
     * Context required for monitoring
     */
    private final Context mContext;

    /**
     * Holds current battery state
     */
    private BatteryInfo mLastBatteryInfo;

    /**
     * Indicates whether the monitor is currently running.
     */
    private boolean mIsRunning;

    /**
     * The battery state receiver
     */
    private final IBatteryStateReceiver mBatteryStateReceiver;

    /**
     * Logger instance
     */
    private final PTAPILoggerDecorator mLogger;

    /**
     * @param context Application context
     * @param receiver The battery state receiver
     */
    public BatteryMonitor(Context context, IBatteryStateReceiver receiver) {
        mContext = context;
        mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), BatteryMonitor.class.getSimpleName() + " : ");
        // Until the first broadcast arrives, callers of getBatteryInfo see state UNKNOWN at level
        // 100.
        mLastBatteryInfo = new BatteryInfo(BatteryState.UNKNOWN, DEFAULT_INITIAL_BATTERY_LEVEL);
        mBatteryStateReceiver = receiver;
    }

    /**
     * Returns current battery state
     */
    public BatteryInfo getBatteryInfo() {
        return mLastBatteryInfo;
    }

    /**
     * Returns current battery level
     */
    @SuppressLint("Assert")
    protected int getBatteryLevel(Context context, BatteryState aState) {
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything.
        Intent lBatteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int lLevel = lBatteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int lScale = lBatteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to a percentage and truncated by the int cast: level 45 of scale 50
        // gives 90.0, which returns 90. An UNKNOWN state forces 0 whatever the extras say.
        float lBatteryPercent = aState != BatteryState.UNKNOWN ? lLevel / (float) lScale * 100 : 0.0f;
        return (int) lBatteryPercent;
    }

    /**
     * Returns current battery state
     */
    protected BatteryState getBatteryState(Intent aIntent) {
        int lStatus = aIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int lPlugged = aIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        BatteryState lBatteryState;
        // FULL is checked before CHARGING. Any other status falls through to the plug check, where
        // a missing plug extra (-1) or 0 counts as UNPLUGGED.
        if (lStatus == BatteryManager.BATTERY_STATUS_FULL) {
            lBatteryState = BatteryState.FULL;
        } else if (lStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            lBatteryState = BatteryState.CHARGING;
        } else if (lPlugged == BatteryManager.BATTERY_PLUGGED_AC || lPlugged == BatteryManager.BATTERY_PLUGGED_USB
                || lPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            // plugged in, but neither charging nor full
            lBatteryState = BatteryState.UNKNOWN;
        } else {
            // this is an actual discharging scenario
            lBatteryState = BatteryState.UNPLUGGED;
        }
        return lBatteryState;
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        // Power connected and disconnected intents carry no battery extras, so for them the
        // current sticky battery intent is fetched instead.
        Intent lStateIntent = Intent.ACTION_BATTERY_CHANGED.equals(aIntent.getAction()) ? aIntent
                : aContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryState lBatteryState = getBatteryState(lStateIntent);
        int lBatteryLevel = getBatteryLevel(aContext, lBatteryState);
        BatteryInfo lNewBatteryInfo = new BatteryInfo(lBatteryState, lBatteryLevel);

        if (mLastBatteryInfo == null) {
            mLastBatteryInfo = lNewBatteryInfo;
        } else if (mLastBatteryInfo.getBatteryState() != lNewBatteryInfo.getBatteryState()
                || mLastBatteryInfo.getBatteryLevel() != lNewBatteryInfo.getBatteryLevel()) {
            mLastBatteryInfo = lNewBatteryInfo;
        } else {
            // no change; ignore
            return;
        }
        // The cache is updated even when not running, so getBatteryInfo stays current. The native
        // hook runs before the Java receiver is told.
        if (mIsRunning) {
            handleBatteryChanged();
            mBatteryStateReceiver.handleBatteryStateChanged(mLastBatteryInfo);
        }
    }

    public void start() {
        if (mIsRunning) {
            stop();
        }

        IntentFilter lIntentFilter = new IntentFilter();
        lIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        lIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        lIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // Battery-changed is a sticky broadcast, so the current value is normally delivered to
        // onReceive soon after registering.
        mContext.registerReceiver(this, lIntentFilter);
        mIsRunning = true;
    }

    public void stop() {
        // The guard matters because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (mIsRunning) {
            mContext.unregisterReceiver(this);
            mIsRunning = false;
        }
    }

    private static native void handleBatteryChanged();
}
