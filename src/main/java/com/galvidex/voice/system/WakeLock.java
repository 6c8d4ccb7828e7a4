/*
 * Holds the device awake during calls. The constructor reads the wake-lock flags once and creates
 * only the locks whose bits are set. acquire and release then act on just those locks. Every lock
 * is created non-reference-counted, so one release undoes any number of acquires. Both methods are
 * synchronized on this object, so an acquire and a release never interleave.
 */
package com.galvidex.voice.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.galvidex.voice.exceptions.SettingsParseException;

/**
 * Keeps the device awake while calls are in progress. The locks taken follow the device setting
 * getWakeLockFlags: 4 = CPU, 8 = screen dim, 1 = Wi-Fi, 2 = Wi-Fi multicast.
 */
public class WakeLock {
    private static final String TAG = "PTAPI:WakeLock";

    private PowerManager.WakeLock mCpuLock;
    private PowerManager.WakeLock mScreenDimLock;
    private WifiManager.WifiLock mWifiLock;
    private WifiManager.MulticastLock mMulticastLock;

    @SuppressWarnings("deprecation")
    @SuppressLint("WakelockTimeout")
    public WakeLock(DeviceSettings deviceSettings, Context context) {
        int flags;
        try {
            // The flags are read only here, so a later change to the device setting takes effect
            // only through a new WakeLock.
            flags = deviceSettings.getWakeLockFlags();
        } catch (SettingsParseException e) {
            // An unparsable setting counts as 0: no lock is created, and acquire and release do
            // nothing.
            flags = 0;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The Wi-Fi manager is taken from the application context, so it does not hold on to the
        // caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (powerManager != null) {
            // Each bit is tested on its own. For example, flags 12 (8 | 4) give the CPU and
            // screen-dim locks and no Wi-Fi locks, and flags 3 give only the two Wi-Fi locks.
            if ((flags & 4) != 0) {
                mCpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":cpu");
                // Not reference counted, so acquiring twice and then releasing once frees the
                // lock.
                mCpuLock.setReferenceCounted(false);
            }
            if ((flags & 8) != 0) {
                mScreenDimLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG + ":screen");
                mScreenDimLock.setReferenceCounted(false);
            }
        }
        if (wifiManager != null) {
            if ((flags & 1) != 0) {
                mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG + ":wifi");
                mWifiLock.setReferenceCounted(false);
            }
            if ((flags & 2) != 0) {
                mMulticastLock = wifiManager.createMulticastLock(TAG + ":multicast");
                mMulticastLock.setReferenceCounted(false);
            }
        }
    }

    /**
     * The locks are taken with no timeout, so they stay held until release is called.
     */
    @SuppressLint("WakelockTimeout")
    public synchronized void acquire() {
        if (mCpuLock != null) {
            mCpuLock.acquire();
        }
        if (mScreenDimLock != null) {
            mScreenDimLock.acquire();
        }
        if (mWifiLock != null) {
            mWifiLock.acquire();
        }
        if (mMulticastLock != null) {
            mMulticastLock.acquire();
        }
    }

    public synchronized void release() {
        // Locks that are not held are skipped, so calling release twice, or before acquire, does
        // nothing.
        if (mCpuLock != null && mCpuLock.isHeld()) {
            mCpuLock.release();
        }
        if (mScreenDimLock != null && mScreenDimLock.isHeld()) {
            mScreenDimLock.release();
        }
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }
}
