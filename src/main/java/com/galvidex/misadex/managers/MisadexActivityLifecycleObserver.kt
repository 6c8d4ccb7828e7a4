/*
 * Observes activity lifecycles and passes the start, resume, pause and stop events of Activity
 * owners to the impression tracker. Each event gets a debug log before the call and an always-on
 * log after it. onStart also records the owner as the current activity, which getCurrentActivity
 * returns. Owners that are not activities are only logged as errors. onResume also runs the inbox
 * native ad refresh check after the tracker is told.
 */
package com.galvidex.misadex.managers

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import misadex.support.AdLogger
import misadex.support.DeviceInfo
import app.misadex.log.AdLog
import app.misadex.log.AdLog.LogArea.BASIC
import ad.refresh.InboxNativeAdHandler

class MisadexActivityLifecycleObserver : DefaultLifecycleObserver {

    companion object {
        /**
         * Set only in onStart and never cleared, so it keeps the last started activity even after
         * that activity stops. With standard Android ordering, a newly started activity replaces
         * it before the previous one's onStop runs.
         */
        private var currentActivity: Activity? = null

        /**
         * Returns the last Activity passed to onStart.
         */
        @JvmStatic
        fun getCurrentActivity(): Activity? = currentActivity
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        @Suppress("CascadeIf")
        if (owner is Activity) {
            AdLog.debugLog(BASIC, "[MisadexActivityLifecycleObserver] [onStart] $owner")
            currentActivity = owner
            AdManager.getImpressionTracker().forwardActivityStarted(owner)
            AdLogger.logAlways("[OnActivityStart=${DeviceInfo.getActivityName(owner)}]")
        } else {
            AdLog.errorLog(BASIC, "[MisadexActivityLifecycleObserver] [onStart] $owner is not an Activity!")
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        @Suppress("CascadeIf")
        if (owner is Activity) {
            AdLog.debugLog(BASIC, "[MisadexActivityLifecycleObserver] [onResume] $owner")
            AdManager.getImpressionTracker().forwardActivityResumed(owner)

            // Runs on every resume of any activity, after the impression tracker has seen the
            // resume.
            InboxNativeAdHandler.handleNativeAdRefreshCheck()

            AdLogger.logAlways("[OnActivityResume=${DeviceInfo.getActivityName(owner)}]")
        } else {
            AdLog.errorLog(BASIC, "[MisadexActivityLifecycleObserver] [onResume] $owner is not an Activity!")
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        @Suppress("EqualsBetweenInconvertibleTypes", "CascadeIf")
        if (owner is Activity) {
            AdLog.debugLog(BASIC, "[MisadexActivityLifecycleObserver] [onPause] $owner")
            AdManager.getImpressionTracker().forwardActivityPaused(owner)
            AdLogger.logAlways("[OnActivityPause=${DeviceInfo.getActivityName(owner)}]")
        } else {
            AdLog.errorLog(BASIC, "[MisadexActivityLifecycleObserver] [onPause] $owner is not an Activity!")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        @Suppress("EqualsBetweenInconvertibleTypes", "CascadeIf")
        if (owner is Activity) {
            AdLog.debugLog(BASIC, "[MisadexActivityLifecycleObserver] [onStop] $owner")
            AdManager.getImpressionTracker().forwardActivityStopped(owner)
            AdLogger.logAlways("[OnActivityStop=${DeviceInfo.getActivityName(owner)}]")
        } else {
            AdLog.errorLog(BASIC, "[MisadexActivityLifecycleObserver] [onStop] $owner is not an Activity!")
        }
    }
}
