/*
 * Tracks whether the app is in the foreground by registering an activity lifecycle tracker on the
 * Application when the singleton is built. Only PingerBaseActivity instances that call themselves
 * foreground screens are counted: the first counted start while in background runs the entered
 * hooks, and the count dropping to zero runs the exited hooks. The tracker also keeps the latest
 * resumed activity and the single ListenerActivity registered with RequestService. It times app
 * start from a start mark to the next ListenerActivity resume, labelled cold or warm. Activities
 * forward finish, new-intent and restart events through the public on... methods, because
 * lifecycle callbacks have no such events.
 */
package com.galvidex.common.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.background.utils.BackgroundRestrictor
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.activities.base.ListenerActivity
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.braze.logging.BrazeSessionMonitor
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.util.UserInteractionManager
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.activities.ConversationActivity
import com.galvidex.textfree.call.analytics.AdjustAnalytics
import com.galvidex.textfree.call.location.PingerLocationManager
import com.galvidex.textfree.call.util.helpers.SessionHelper
import com.galvidex.textfree.call.util.support.BuildTypeUtils
import com.galvidex.utilities.ScreenUtils
import config.BuildConfig
import debug.Preconditions
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import navigation.HomeScreenNavigator
import app.background.BackgroundRestrictor2

@Singleton
class LifecycleHandler @Inject constructor(
    application: Application,
    private val pingerLogger: PingerLogger,
    private val backgroundRestrictor: BackgroundRestrictor,
    private val libraryBackgroundRestrictor: BackgroundRestrictor2,
    private val profile: UserProfile,
    private val sessionHelper: SessionHelper,
    private val buildTypeUtils: BuildTypeUtils,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val logAggregator: LogAggregator,
    private val pingerLocationManager: PingerLocationManager,
    private val permissionChecker: PermissionChecker,
    private val userInteractionManager: UserInteractionManager,
    private val analytics: Analytics,
    private val brazeSessionMonitor: BrazeSessionMonitor,
    private val mainNavigation: HomeScreenNavigator,
    private val screenUtils: ScreenUtils
) {
    /**
     * Prefixed to logInfo messages with no separator between the tag and the text.
     */
    private val tag = LifecycleHandler::class.java.simpleName
    /**
     * Counted activities between onStart and onStop; it is clamped back to 0 when the app moves to
     * background.
     */
    private var visibleActivityCount = 0

    /**
     * Starts true, so the first counted activity start runs onApplicationEntered.
     */
    var isInBackground = true
        private set

    fun isInForeground() = !isInBackground
    /**
     * Set on every resume, including activities that are not PingerBaseActivity; nothing here
     * clears it.
     */
    var currentActivity: Activity? = null
        private set
    /**
     * The one listener registered with RequestService; it is swapped on each ListenerActivity
     * resume and cleared by handleFinish.
     */
    var currentListenerActivity: ListenerActivity? = null
        private set

    /**
     * Simple class name of the activity that brought a logged-in user to the foreground; consumed
     * by the next ListenerActivity resume.
     */
    private var pendingSourceName: String? = null
    /**
     * SystemClock.elapsedRealtime() mark for app-start timing; a value of 0 or less means no mark
     * has been set.
     */
    private var startTime = 0L
    /**
     * Becomes false the first time a foreground entry has to take its own timestamp, and nothing
     * sets it back to true.
     */
    private var coldStart = true

    private val activityLifecycleTracker = ActivityLifecycleTracker()

    init {
        application.registerActivityLifecycleCallbacks(activityLifecycleTracker)
    }

    /**
     * Called on moving to background, so the next entry takes a fresh timestamp and is labelled
     * warm.
     */
    fun resetStartTime() {
        startTime = 0L
    }

    /**
     * If this runs before the first counted start, onActivityStarted keeps this mark and coldStart
     * stays true, so the start is logged as cold.
     */
    fun markStartTime() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Builds the label from the type plus a source suffix; for example, a warm start whose source
     * is the home activity class name gives "App start warm From Inbox", and an unknown source
     * keeps "App start warm " with its trailing space.
     */
    fun logAppStart(sourceName: String?) {
        val type = if (coldStart) "App start cold " else "App start warm "
        val typeWithSource = when (sourceName) {
            mainNavigation.getHomeActivityClass().simpleName -> "${type}From Inbox"
            ConversationActivity::class.java.simpleName -> "${type}From Notification"
            else -> type
        }
        logAggregator.logPerformanceEvent(startTime, typeWithSource)
    }

    fun onActivityFinish(activity: PingerBaseActivity) {
        activityLifecycleTracker.handleFinish(activity)
    }

    fun onActivityNewIntent(activity: PingerBaseActivity) {
        activityLifecycleTracker.handleNewIntent(activity)
    }

    fun onActivityRestart(activity: PingerBaseActivity) {
        activityLifecycleTracker.handleRestart(activity)
    }

    inner class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Opted-out activities are excluded on both start and stop, so the count stays balanced as
         * long as an activity's answer does not change.
         */
        private fun isCountedAsForeground(activity: PingerBaseActivity): Boolean {
            return if (activity.isConsideredAsForegroundScreen().not()) {
                pingerLogger.logInfo("$tag" + "Activity NOT counted towards foreground/background logic. Name=${activity::class.java.simpleName}")
                false
            } else {
                true
            }
        }

        // A missing application scope only counts as not ready in debug builds.
        private fun isServiceReady(): Boolean {
            // The resolved Context is thrown away; only whether the lookup throws
            // IllegalStateException matters, and any other exception propagates.
            return try {
                PingerApplication.getInstance().getAppScope().getInstance(Context::class.java)
                true
            } catch (e: IllegalStateException) {
                !buildTypeUtils.isDebugBuild()
            }
        }

        /**
         * Runs once per background-to-foreground switch. The lint suppression covers the location
         * request, which is gated by PermissionChecker and needs either coarse or fine location.
         */
        @SuppressLint("MissingPermission")
        private fun onApplicationEntered() {
            analytics.event("Launched_App")
                .into(Firebase)
                .log()

            pingerLogger.logInfo("$tag" + "onApplicationEntered ! ! ! ")
            userInteractionManager.onAppForeground()
            backgroundRestrictor.onAppForeground()
            libraryBackgroundRestrictor.onAppForeground()
            sessionHelper.recordSessionStart(false)
            if (permissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                pingerLocationManager.requestLocationUpdate()
            }
            RequestService.getInstance().sendMessage(1024)
            brazeSessionMonitor.start()

            // Logged once with logOnce, formatted short side by long side, for example 1080x2340.
            val shortSide = screenUtils.getShortSide()
            val longSide = screenUtils.getLongSide()

            analytics.event("Screen_resolution")
                .into(Firebase)
                .param("resolution_value", "${shortSide}x$longSide")
                .logOnce()
        }

        /**
         * If this returns early, the caller has already set isInBackground and zeroed the count,
         * so the state still switches; only these side effects are skipped.
         */
        private fun onApplicationExited() {
            if (!isServiceReady()) return

            pingerLogger.logInfo("$tag" + "onApplicationExited ! ! ! ")
            pingerLogger.onLifecycleStateChanged(Lifecycle.State.DESTROYED)
            crashlyticsLogger.log2("user action: application exited")
            userInteractionManager.onAppBackground()
            backgroundRestrictor.onAppBackground()
            libraryBackgroundRestrictor.onAppBackground()
            sessionHelper.recordSessionStart(true)
            RequestService.getInstance().sendMessage(1025)
        }

        fun handleFinish(activity: PingerBaseActivity) {
            pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onFinish")
            // Unregisters the activity only when it is the current listener and is not already
            // finishing.
            if (!activity.isFinishing && currentListenerActivity === activity) {
                RequestService.getInstance().removeListener(currentListenerActivity, false)
                currentListenerActivity = null
            }
        }

        /**
         * Only writes a log entry.
         */
        fun handleNewIntent(activity: PingerBaseActivity) {
            pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onNewIntent")

        }

        /**
         * Logs the restart and reports a Resumed_Screen event keyed by the activity's simple class
         * name.
         */
        fun handleRestart(activity: PingerBaseActivity) {
            val screenName = activity::class.java.simpleName

            pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onRestart")
            analytics.event("Resumed_Screen")
                .into(Firebase)
                .param("Screen", screenName)
                .log()
        }

        /**
         * Only logs creation of PingerBaseActivity screens.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onCreate")

            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onStart")
                crashlyticsLogger.log2("user action: opened ${activity::class.java.simpleName} screen")

                if (isCountedAsForeground(activity)) {
                    visibleActivityCount++
                    pingerLogger.logInfo("$tag" + "Incrementing visible activities to :$visibleActivityCount")
                    // The switch from 0 to 1 visible activities moves the logger's lifecycle state
                    // to RESUMED, and onActivityStopped sets it to DESTROYED on exit.
                    if (visibleActivityCount == 1) {
                        pingerLogger.onLifecycleStateChanged(Lifecycle.State.RESUMED)
                    }

                    // Keyed on isInBackground rather than on the count, so entry runs once even if
                    // the count is above 1.
                    if (isInBackground) {
                        if (profile.isLoggedIn()) {
                            pendingSourceName = activity::class.java.simpleName
                            // With no prior markStartTime, the start is timed from here and marked
                            // warm. For example, on returning from background resetStartTime has
                            // left 0, so this branch runs.
                            if (startTime <= 0L) {
                                startTime = SystemClock.elapsedRealtime()
                                coldStart = false
                            }
                        }
                        pingerLogger.logInfo("$tag" + "Was in background. Change the flag to foreground.")
                        analytics.event("App_onApplicationEntered")
                            .into(Firebase)
                            .param("started by", activity::class.java.simpleName)
                            .log()

                        // The flag is flipped before onApplicationEntered runs, so code it calls
                        // already sees the app as foreground.
                        isInBackground = false
                        onApplicationEntered()
                    }
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onResume")

                if (activity is ListenerActivity) {
                    // Removes the previous listener, which may be null, before adding the new one,
                    // so at most one ListenerActivity is registered at a time.
                    RequestService.getInstance().removeListener(currentListenerActivity, false)
                    currentListenerActivity = activity
                    RequestService.getInstance().addListener(currentListenerActivity)
                    // Pending start timing is logged once, on the first ListenerActivity resume
                    // after a logged-in foreground entry, even if a different activity started the
                    // app.
                    if (!TextUtils.isEmpty(pendingSourceName)) {
                        logAppStart(pendingSourceName)
                        pendingSourceName = null
                    }
                }

                // Paired with AdjustAnalytics.onPause in onActivityPaused, for PingerBaseActivity
                // screens only.
                AdjustAnalytics.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onPause")

                AdjustAnalytics.onPause()
            }
        }

        /**
         * Mirrors onActivityStarted: for example, with two counted screens visible, the first stop
         * leaves 1 and nothing happens, and the second leaves 0 and moves the app to background.
         */
        override fun onActivityStopped(activity: Activity) {
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onStop")

                if (isCountedAsForeground(activity)) {
                    visibleActivityCount--
                    Preconditions.checkState(
                        BuildConfig.DEBUG && visibleActivityCount >= 0,
                        "Activity count getting below 0. Count: $visibleActivityCount"
                    )

                    pingerLogger.logInfo("$tag" + "Reducing nr of visible activities to :$visibleActivityCount")
                    // The isInBackground check makes the exit run once, even if stray stops push
                    // the count below zero.
                    if (visibleActivityCount <= 0 && isInBackground.not()) {
                        pingerLogger.logInfo("$tag" + "Visible activities reached 0 or sub-zero. Moving to background!")

                        // Clamps a negative count so the next counted start goes from 0 to 1
                        // again.
                        visibleActivityCount = 0
                        resetStartTime()
                        isInBackground = true
                        onApplicationExited()
                    }
                }
            }
        }

        /**
         * Saving instance state needs no tracking.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        /**
         * Only logs destruction of PingerBaseActivity screens.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is PingerBaseActivity) {
                pingerLogger.logToUnifiedLogger(Level.INFO, "${activity::class.java.simpleName}.onDestroy")

            }
        }
    }
}
