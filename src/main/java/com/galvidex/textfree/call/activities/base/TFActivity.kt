/*
 * Serves as the shared base for the app's signed-in screens. It wraps each subclass layout in a
 * toolbar frame that also holds an active-call indicator and a blocking spinner, checks on every
 * start that the user is signed in, and reacts to request-service messages by showing dialogs,
 * routing links and tracking call state. A TFActivityViewModel created in onCreate feeds
 * TFActivityState into onStateChange while the screen is at least STARTED, and its commands go to
 * TFActivityCommandHandler. Most UI work triggered from callbacks is posted through runSafely, and
 * logout runs in the nested LogoutTask, which ends in doAfterLogout. Subclasses must call
 * setContentView only after super.onCreate, because content goes into a container that onCreate
 * looks up.
 */
package com.galvidex.textfree.call.activities.base

import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads2.AdsIntents
import app.resources.AnimRes
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import app.resources.Styles
import app.ui.ext.finishTaskOrBack
import registration.AssignNumberMode
import attributes.UserAttributes
import cleanup.SessionCleanup
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.app.usersession.ContextConsumer
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.common.store.preferences.CallSummaryPreferences
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.store.preferences.VoicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.util.UserInteractionManager
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.abtest.AbTestManager
import com.galvidex.textfree.call.activities.BaseTextFreeActivity
import com.galvidex.textfree.call.activities.SearchContacts
import com.galvidex.textfree.call.activities.TFSplash
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.v3.providers.BillingDialogInfoProvider
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest
import com.galvidex.textfree.call.notifications.CallNotificationListener
import com.galvidex.textfree.call.ui.ActiveCallIndicatorView
import com.galvidex.textfree.call.ui.TFToolbar
import com.galvidex.textfree.call.ui.runnables.SafeActivityRunnable
import com.galvidex.textfree.call.util.CallCouldNotConnectDialogAction
import com.galvidex.textfree.call.util.FeatureChecker
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import com.galvidex.textfree.call.util.WeakPayloadRunnable
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.SessionHelper
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.helpers.UiHandler
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.navigation.ActivityStarter
import com.galvidex.utilities.navigation.NativeCallNavigator
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.voice.system.CallDisposition
import com.galvidex.voice.CallState
import com.galvidex.voice.PTAPICallBase
import kotlinx.coroutines.launch
import logging.Logger2
import login.LoginIntentFactory
import logout.LogoutRequest
import navigation.HomeScreenNavigator
import events.AnalyticsEvent
import ui.state.Destination
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * The super-class for all TextFree enabled activities.
 */
abstract class TFActivity : BaseTextFreeActivity(),
    DialogInterface.OnClickListener,
    DialogInterface.OnDismissListener,
    DialogInterface.OnKeyListener,
    DialogListener,
    ActiveCallIndicatorView.Callbacks,
    FlavoredLinkHandler.DeeplinkCallbacks {

    @Inject
    lateinit var applicationPreferences: ApplicationPreferences

    @Inject
    lateinit var pingerBrazeLogger: PingerBrazeLogger

    @Inject
    lateinit var nativeCallNavigator: NativeCallNavigator

    @Inject
    lateinit var firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger

    @Inject
    lateinit var accountUtils: AccountUtils

    @Inject
    lateinit var logAggregator: LogAggregator

    @Inject
    lateinit var uiHandler: UiHandler

    @Inject
    lateinit var callSummaryPreferences: CallSummaryPreferences

    @Inject
    lateinit var textfreeGateway: TextfreeGateway

    @Inject
    lateinit var userInteractionManager: UserInteractionManager

    @Inject
    lateinit var brazePreferences: BrazePreferences

    @Inject
    lateinit var bsmGateway: BSMGateway

    @Inject
    lateinit var sidelinePreferences: SidelinePreferences

    @Inject
    lateinit var persistentApplicationPreferences: PersistentApplicationPreferences

    @Inject
    lateinit var persistentUserPreferences: PersistentUserPreferences

    @Inject
    lateinit var billingDialogInfoProvider: BillingDialogInfoProvider

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var threadHandler: ThreadHandler

    @Inject
    lateinit var featureChecker: FeatureChecker

    /**
     * Supplies the signed-in checks, the profile, the ad-hiding switch and the reset used during
     * logout.
     */
    @Inject
    lateinit var pingerService: TFService

    @Inject
    lateinit var loginIntentFactory: LoginIntentFactory

    @Inject
    lateinit var linkHelper: LinkHelper

    /**
     * showExtraScreensIfNeeded attaches this activity to it on every onStart.
     */
    @Inject
    lateinit var stateChecker: ContextConsumer

    @Inject
    lateinit var abTestManager: AbTestManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var pingerDateUtils: PingerDateUtils

    @Inject
    lateinit var callSummaryScreenStarter: CallSummaryScreenStarter

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    @Inject
    lateinit var phoneNumberHelper: PhoneNumberHelper

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var voicePreferences: VoicePreferences

    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var activityStarter: ActivityStarter

    @Inject
    lateinit var nativeSettingsNavigator: NativeSettingsNavigator

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    /**
     * Receives each command the ViewModel emits; the link is set up in onCreate.
     */
    @Inject
    lateinit var commandHandler: TFActivityCommandHandler

    @Inject
    lateinit var sessionHelper: SessionHelper

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var screenUtils: ScreenUtils

    @Inject
    lateinit var buildManager: BuildManager

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var callCouldNotConnectDialogAction: CallCouldNotConnectDialogAction

    @Inject
    lateinit var permissionPreferences: PermissionPreferences

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var notificationManager: CallNotificationListener

    @Inject
    lateinit var pingerBillingClient: PingerBillingClient

    /**
     * Found in onCreate and locked closed there; its listener locks it again each time it closes,
     * so it stays locked closed by default.
     */
    protected lateinit var drawerLayout: DrawerLayout

    /**
     * Created in onCreate from viewModelFactory; it is both the source of TFActivityState and the
     * target of navigation intents.
     */
    lateinit var tfActivityViewModel: TFActivityViewModel

    /**
     * Found in onCreate; its visibility and timer are driven only through
     * updateActiveCallVisibility.
     */
    private lateinit var activeCallIndicator: ActiveCallIndicatorView

    /**
     * Creates the default activity theme which displays a status bar and a small actionbar.
     */
    protected open val activityTheme: Int
        get() = Styles.AppTheme

    /**
     * False from onStart until onStop, then true until the next onStart.
     */
    val isActivityStopped: Boolean
        get() = _isActivityStopped

    protected lateinit var toolbar: TFToolbar

    val actionbar: ActionBar?
        get() = supportActionBar

    /**
     * The blocking spinner; showBlockingUISpinner toggles it between VISIBLE and GONE from
     * state.isBlockingSpinnerVisible.
     */
    private lateinit var progressSwitchAccount: RelativeLayout
    /**
     * expiredPopupShowing and onKey compare against this dialog; while it is null, no
     * expired-number popup counts as showing.
     */
    protected var adExpiredNumber: AlertDialog? = null
    /**
     * Holds whatever view the subclass passes to setContentView; it is valid only after onCreate
     * has looked it up.
     */
    private lateinit var contentLayout: FrameLayout
    private var _isActivityStopped = false
    /**
     * Read by configureActionBar to decide whether the up button is shown.
     */
    protected open val isBackButtonEnabled = true

    /**
     * With the default false, updateActiveCallVisibility returns before touching the indicator, so
     * subclasses must override this to get the active-call badge.
     */
    protected open fun canDisplayActiveCallBadge(): Boolean {
        return false
    }

    /**
     * When an override returns true, onResume stops call notifications each time the screen
     * resumes.
     */
    protected open fun clearNotifications(): Boolean {
        return false
    }

    /**
     * Configures the action bar's up button and title.
     */
    protected open fun configureActionBar() {
        // onCreate calls this right after setSupportActionBar, so the action bar exists at that
        // point; if it is null, nothing is configured.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(isBackButtonEnabled)
            setTitle(getString(StringIds.app_name))
        }
    }

    protected open fun displayCallSummaryActivity(call: PTAPICallBase) {
        // Calls with a null or empty number never get a summary screen.
        if (!call.phoneAddress?.number.isNullOrEmpty()) {
            val callDisposition = call.callStatistics?.callDisposition
            // Calls ended because emergency calls are not supported get no summary
            if (callDisposition != CallDisposition.TERMINATED_BY_NO_EMERGENCY_CALLS) {
                // The preference is read when the posted runnable runs, not when the call ends, so
                // a change made in between still takes effect.
                runSafely(
                    Runnable {
                        if (callSummaryPreferences.isShouldShowScreen) {
                            val establishedDate =
                                call.callEstablishedDate?.time ?: System.currentTimeMillis()
                            val callDuration = call.callStatistics.callDurationSeconds
                            val phoneNumber = call.phoneAddress.number
                            val callType = call.callType
                            callSummaryScreenStarter.startCallSummary(
                                establishedDate,
                                callDuration,
                                phoneNumber,
                                callType
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Runs a logout in three steps: onPreExecute shows a progress dialog and starts a timer,
     * doInBackground sends the request and wipes session data off the main thread, and
     * onPostExecute or onCancelled finishes up on the main thread. It holds the activity only
     * weakly, so every step must cope with the activity being gone. The services it needs are
     * passed in, so that most of the work does not depend on the activity.
     */
    class LogoutTask(
        activity: TFActivity,
        private val abTestManager: AbTestManager,
        private val includePreviousUsername: Boolean,
        private val isForcedLogout: Boolean = false,
        private val isDeactivateAccount: Boolean = false,
        private val source: String,
        private val mustHaveServerConfirmation: Boolean = false,
        private var isFromServerChange: Boolean = false,
        private val shouldFreshStartTheApp: Boolean = false,
        private val persistentUserPreferences: PersistentUserPreferences,
        private val crashlyticsLogger: CrashlyticsLogger,
        private val persistentApplicationPreferences: PersistentApplicationPreferences,
        private val logAggregator: LogAggregator,
        private val bsmGateway: BSMGateway,
        private val sessionHelper: SessionHelper,
        private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger
    ) : AsyncTask<Void?, Void?, String?>() {

        /**
         * Each step reads this again and skips its activity work if the activity has been
         * collected.
         */
        private val activityRef = WeakReference(activity)
        /**
         * Set only when a logout request was actually sent; onCancelled uses it to show the error
         * alert.
         */
        private var logoutResponse: Message? = null
        /**
         * Set in onPreExecute and read in onPostExecute to measure the whole logout in seconds.
         */
        private var startTime: Long = 0

        init {
            // Ads stay hidden for the whole logout; onPostExecute or onCancelled turns them back
            // on if the activity is still alive.
            activity.pingerService.setAdsHidden(true)
        }

        /**
         * Returns true when local data should be wiped and false when the task should be
         * cancelled.
         */
        @Throws(Exception::class)
        private fun sendLogoutRequest(): Boolean {
            // The request should not be sent quickly
            sleepIfNecessary2()
            // If the activity is gone or the profile has no user id, no request is sent and the
            // result is false, which cancels the task.
            val activity = activityRef.get()
            if (activity != null) {
                val userId = activity.pingerService.profile.userId
                if (!userId.isNullOrEmpty()) {
                    // A blocking call, allowed here because this runs from doInBackground on a
                    // worker thread.
                    val response = LogoutRequest().call()
                    logoutResponse = response
                    val gotNoResponse = response == null
                    // A missing response is treated the same as an error message.
                    val error = gotNoResponse || MessageHelper.isError(response)
                    firebaseAnalyticsEventsLogger.logLogout(source, error)
                    // When confirmation is not required, an error still reaches the final return
                    // true, so the local logout goes ahead.
                    if (error && mustHaveServerConfirmation) {
                        // Only a confirmed logout is accepted here.
                        Logger2.error("LogoutAsyncTask. doBeforeWipingData(). Got error on Logout WS, Can't let this slide!")
                        return false
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Ends the process after a server change, so the next launch starts with nothing left in
         * memory.
         */
        private fun forceExit() {
            System.exit(0)
            // Reached only if System.exit returns; the throw makes sure execution never continues
            // past this point.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }

        private fun showLoggingOutDialog(activity: TFActivity) {
            // The tag is shared with the dismissDialog calls in onPostExecute and onCancelled,
            // which find the dialog by it.
            activity.dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setMessageResource(StringIds.logging_out)
                .setTag(TAG_LOGGING_OUT_DIALOG)
                .showIn(activity.supportFragmentManager)
        }

        /**
         * Does nothing if the user has been logged in for 30 sec. Otherwise waits with a minimum
         * of 5 sec and a max of 20 sec.
         */
        private fun sleepIfNecessary2() {
            val lastSuccessfulAuth = persistentUserPreferences.getTimeOfSuccessfulAuth()
            val now = System.currentTimeMillis()
            val inSessionSoFar = now - lastSuccessfulAuth
            val minRequiredInSession = 30000L // 30 seconds
            // Example: a session 28 s old leaves 2000 ms, which is raised to 5000; one 3 s old
            // leaves 27000, which is cut to 20000; one 12 s old sleeps 18000 ms. A session 30 s or
            // older does not sleep at all.
            if (minRequiredInSession > inSessionSoFar) {
                var sleepAmount = minRequiredInSession - inSessionSoFar
                if (sleepAmount < 5000) {
                    sleepAmount = 5000L
                }
                if (sleepAmount > 20000) {
                    sleepAmount = 20000L
                }
                Logger2.info("sleepIfNecessary() Detected too little logged in time. Go to sleep for: [" + sleepAmount + " ms]")
                try {
                    Thread.sleep(sleepAmount)
                    Logger2.info("sleepIfNecessary() Yuhu, it's morning!")
                } catch (e: InterruptedException) {
                    Logger2.error("sleepIfNecessary() Could not find enough rest!")
                }
            } else {
                Logger2.info("sleepIfNecessary() No sleep required. Stayed enough time logged in!")
            }
        }

        /**
         * Returns the identity from before logout, or null when it was not asked for or the logout
         * did not go ahead.
         */
        override fun doInBackground(vararg voids: Void?): String? {
            var usernameBeforeLogout: String? = null
            // Set before the request is sent; onLogoutConfirmed reads it to avoid starting a
            // second task, and onCancelled clears it.
            persistentApplicationPreferences.setLogoutInProgress(true)
            val loggedOut = sendLogoutRequest()
            if (loggedOut) {
                if (includePreviousUsername) {
                    // Read before the service is reset, so the value comes from the session that
                    // is ending.
                    usernameBeforeLogout = sessionHelper.getUserIdentity()
                }
                val activity = activityRef.get()
                activity?.pingerService?.reset(true, true)
                abTestManager.trackDefaultIfUnset()
                // Stored message threads are cleared only after the server has accepted the logout
                // or an error was tolerated.
                bsmGateway.clearThreads()
                if (isFromServerChange) {
                    // Only after a server change are all features tracked again, on top of the
                    // defaults tracked just above.
                    abTestManager.trackAllFeatures()
                }
            } else {
                // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so none of
                // the clean-up below runs.
                cancel(true)
            }
            return usernameBeforeLogout
        }

        override fun onPostExecute(usernameBeforeLogout: String?) {
            super.onPostExecute(usernameBeforeLogout)
            Logger2.info("LogoutAsyncTask.onPostExecute(): Proceeding to final clean-up.")
            // Example: a start of 10000 ms and an end of 17400 ms gives 7.4 s, which is recorded.
            // Anything that is not strictly between 0 and 20 s, such as 25 s, is reported to
            // Crashlytics instead.
            val elapsedTime = (SystemClock.elapsedRealtime() - startTime) / 1000f
            if ((elapsedTime > 0) && (elapsedTime < 20)) {
                logAggregator.recordValue(elapsedTime, "Logout")
            } else {
                crashlyticsLogger.logThrowable(
                    AssertionError("LogoutDurationOutOfBounds"),
                    "Logout duration out of bounds. " + elapsedTime
                )
            }
            startTime = 0

            persistentUserPreferences.setLastLogoutSource(source)

            // If the activity is gone, the Braze attribute, dialog dismissal, navigation and ad
            // restore are skipped, but the ad reset and the forced exit still happen.
            activityRef.get()?.apply {
                analytics.attributes().into(Braze).param(UserAttributes.Keys.IS_LOGGED_IN, false)
                    .log()
                pingerBrazeLogger.flushBrazeData()
                // The progress dialog is dismissed before doAfterLogout starts the next screen.
                dialogHelper.dismissDialog(supportFragmentManager, TAG_LOGGING_OUT_DIALOG)
                doAfterLogout(
                    usernameBeforeLogout,
                    isForcedLogout,
                    isDeactivateAccount,
                    shouldFreshStartTheApp
                )
                pingerService.setAdsHidden(false)
            }
            AdsIntents.resetAds()
            if (isFromServerChange) {
                // onPostExecute runs on the main thread, so this Handler posts to the main looper;
                // the 1000 ms delay lets the navigation above begin before the process ends.
                Handler().postDelayed(
                    {
                        forceExit()
                    },
                    1000
                )
            }
        }

        /**
         * Reached when doInBackground cancelled itself; it undoes the in-progress flag, the ad
         * hiding and the progress dialog.
         */
        override fun onCancelled() {
            super.onCancelled()
            Logger2.info("LogoutAsyncTask.onCancelled(): due to an error in Logout ws")
            persistentApplicationPreferences.setLogoutInProgress(false)
            activityRef.get()?.let {
                it.pingerService.setAdsHidden(false)
                it.dialogHelper.dismissDialog(it.supportFragmentManager, TAG_LOGGING_OUT_DIALOG)
                // No alert appears when the task was cancelled before any request was sent.
                logoutResponse?.let { response -> it.showNetworkErrorAlert(response) }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // elapsedRealtime is monotonic, so changes to the wall clock do not affect the
            // duration measured in onPostExecute.
            startTime = SystemClock.elapsedRealtime()
            // The dialog is posted rather than shown directly, so it appears after the work
            // already queued on the main thread.
            activityRef.get()?.let { activity ->
                activity.runSafely(Runnable { showLoggingOutDialog(activity) })
            }
        }
    }

    /**
     * Posts the action wrapped in a SafeActivityRunnable built from this activity and uiHandler,
     * so it runs later on the UI handler and not inline.
     */
    protected fun runSafely(action: Runnable) {
        uiThreadHandler.post(
            object : SafeActivityRunnable(this, uiHandler) {
                override fun onRun() {
                    action.run()
                }
            }
        )
    }

    /**
     * Same posting as the Runnable overload, for actions of type WeakPayloadRunnable.
     */
    protected fun <T> runSafely(action: WeakPayloadRunnable<T>) {
        uiThreadHandler.post(
            object : SafeActivityRunnable(this, uiHandler) {
                override fun onRun() {
                    action.run()
                }
            }
        )
    }

    /**
     * Delayed form of runSafely; the delay is in milliseconds.
     */
    protected fun runSafelyDelayed(action: Runnable, delay: Long) {
        uiThreadHandler.postDelayed(
            object : SafeActivityRunnable(this, uiHandler) {
                override fun onRun() {
                    action.run()
                }
            },
            delay
        )
    }

    /**
     * Initializes the loading dialog visibility. Used to show the loading dialog in the center
     * of the activity.
     *
     * @param isVisible boolean indicating whether to show or hide the Loading dialog
     */
    fun setLoadingDialogVisible(isVisible: Boolean) {
        // The loading dialog is cancellable by default.
        setLoadingDialogVisible(isVisible, true)
    }

    /**
     * Initializes the loading dialog visibility. Used to show the loading dialog in the center
     * of the activity.
     *
     * The dialog will be cancellable only when the @isCancelable argument is true
     *
     * @param isVisible boolean indicating whether to show or hide the Loading dialog
     */
    fun setLoadingDialogVisible(isVisible: Boolean, isCancelable: Boolean) {
        // Showing and hiding both find the dialog by TAG_LOADING_DIALOG; onStop always hides it.
        if (isVisible) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setTag(TAG_LOADING_DIALOG)
                .setCancelable(isCancelable)
                .showIn(supportFragmentManager)
        } else {
            dialogHelper.dismissDialog(supportFragmentManager, TAG_LOADING_DIALOG)
        }
    }

    override fun setContentView(layoutResId: Int) {
        // Inflating with a null parent means the root view's layout_* attributes from XML are not
        // applied inside contentLayout.
        val contentView = LayoutInflater.from(this).inflate(layoutResId, null)
        refreshLayout(contentView)
    }

    /**
     * Both overloads put subclass content inside contentLayout, keeping the toolbar frame set up
     * in onCreate.
     */
    override fun setContentView(view: View) {
        refreshLayout(view)
    }

    private val expiredPopupShowing: Boolean
        get() = adExpiredNumber?.isShowing == true

    /**
     * Opens the URL stored under KEY_LEARN_MORE_LINK in the dialog arguments; missing arguments or
     * an empty URL do nothing.
     */
    private fun handleLearnMoreDialog(dialog: DialogFragment) {
        val args = dialog.arguments
        var learnMoreUrl: String? = null
        if (args != null) {
            learnMoreUrl = args.getString(KEY_LEARN_MORE_LINK)
        }
        learnMoreUrl?.takeIf { it.isNotEmpty() }?.let {
            navigationHelper.openUrl(
                this@TFActivity, it
            )
        }
    }

    /**
     * Flattens the toolbar; it is reached through hideActionBarShadow.
     */
    private fun hideActionBar() {
        // Hide the shadow that was originally part of the theme.
        toolbar.elevation = 0f
    }

    /**
     * Called by the collector set up in onCreate, so it runs only while the screen is at least
     * STARTED.
     */
    internal fun onStateChange(state: TFActivityState) {
        activeCallIndicator.setSpam(state.isSpam)
        updateActiveCallVisibility(state.isActiveCallVisible)
        showBlockingUISpinner(state.isBlockingSpinnerVisible)
    }

    /**
     * Removes the previous content first, so calling setContentView again swaps the content
     * instead of stacking it.
     */
    private fun refreshLayout(view: View) {
        contentLayout.removeAllViews()
        contentLayout.addView(view)
    }

    private fun showBlockingUISpinner(shouldShow: Boolean) {
        progressSwitchAccount.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * The change is posted, so an ended-then-established sequence is applied in that order on the
     * UI thread. The timer starts when the indicator is shown and stops when it is hidden.
     */
    private fun updateActiveCallVisibility(isCallActive: Boolean) {
        runSafely(
            Runnable {
                if (!canDisplayActiveCallBadge()) {
                    return@Runnable
                }
                activeCallIndicator.visibility = if (isCallActive) View.VISIBLE else View.GONE
                if (isCallActive) {
                    activeCallIndicator.startTimer()
                } else {
                    activeCallIndicator.stopTimer()
                }
            }
        )
    }

    /**
     * If the user has successfully logged out of account
     * @param usernameBeforeLogout helpful in pre-populating the username for the next login.
     */
    fun doAfterLogout(usernameBeforeLogout: String?, isForcedLogout: Boolean, isDeactivateAccount: Boolean, shouldFreshStartTheApp: Boolean) {
        // Stores a non-empty previous identity as the last username, so the login screen can fill
        // it in.
        if (!usernameBeforeLogout.isNullOrEmpty()) {
            pingerService.profile.setLastUsername(usernameBeforeLogout)
        }
        if (!isDeactivateAccount) {
            // Example: onLogoutConfirmed on a signed-out user passes the stored identity with
            // fresh start false, so a non-empty identity leads to the login screen and an empty
            // one to the splash screen.
            if (!shouldFreshStartTheApp && !usernameBeforeLogout.isNullOrEmpty()) {
                val loginIntent = loginIntentFactory.create() // go to Log in screen
                ActivityTarget.AFTER_LOGOUT.infest(loginIntent)
                // The login screen receives three extras: that it follows a logout, whether it was
                // forced, and that no deactivation happened.
                loginIntent.putExtra(KEY_FROM_LOGOUT, true)
                loginIntent.putExtra(KEY_IS_LOGOUT_FORCED, isForcedLogout)
                loginIntent.putExtra(KEY_FROM_DEACTIVATE_ACCOUNT, false)
                navigationHelper.startCleanActivity(this, loginIntent)
                SessionCleanup.clear(TFApplication.getTFApplication().applicationContext)
                abTestManager.clearStoredResponses()
            } else {
                // The splash path skips SessionCleanup and the clearing of A/B responses that the
                // login path runs.
                activityStarter.startClassActivity(this, TFSplash::class.java)
            }
        } else {

            // Deactivating the account clears the last selected account id
            persistentUserPreferences.setLastSelectedAccountId(null)

            SessionCleanup.clear(TFApplication.getTFApplication().applicationContext)
            abTestManager.clearStoredResponses()
        }
        // Runs on every path, so the Braze identifier is unlocked after any logout outcome.
        pingerBrazeLogger.setIdentifierLocked(false)
    }

    /**
     * Runs in onStart. Pending phone-number registration is checked first and sends an
     * AccountDestination to the ViewModel; otherwise a signed-out user is sent to a clean splash
     * screen.
     */
    protected open fun ensureLoggedInAndNavigateIfNot() {
        if (pingerService.needsPhoneNumberRegistration()) {
            val destination = Destination.AccountDestination(profile.userId)
            tfActivityViewModel.onIntent(destination)
        } else if (!pingerService.isSignedIn) {
            navigationHelper.startCleanActivityOf(this, TFSplash::class.java)
        }
    }

    override fun finish() {
        pingerLogger.info(" FINISH ACTIVITY fromNot ${fromNotification()}")
        // A screen opened from a notification starts the home screen before finishing, so closing
        // it lands on the home screen.
        if (fromNotification()) {
            mainNavigation.goToHomeScreen(this, HomeScreenNavigator.HomeScreenNavigationParams(), null)
        }

        super.finish()
    }

    fun finishOnUiThread() {
        // Lets code on other threads finish the activity; the finish logic above still runs on the
        // UI thread.
        runOnUiThread(
            Runnable {
                this@TFActivity.finish()
            }
        )
    }

    override fun fromNotification(): Boolean {
        // Reads the launch intent, so it reflects how this instance was first started.
        return intent.getBooleanExtra(KEY_FROM_NOTIFICATION, false)
    }

    protected open fun handleExpiredPhoneNumber() {
        // The expired message is a pair: first is the title and second is the body.
        val expiredMsg = pingerService.numberExpiredMessage
        if (!expiredPopupShowing) {

            // Not cancellable, so the user has to press the button, which onDialogButtonClick
            // handles under TAG_EXPIRED_PHONE_NUMBER.
            val expiredBuilder = dialogHelper.createAlertDialog()
                .setMessage(expiredMsg.second)
                .setTitle(expiredMsg.first)
                .setPositiveButton(StringIds.number_expired_button_text)
                .setCancelable(false)
                .setTag(TAG_EXPIRED_PHONE_NUMBER)

            expiredBuilder.showIn(supportFragmentManager)
        }
    }

    protected fun hideActionBarShadow() {
        // Uses threadHandler's runSafely rather than this class's runSafely.
        threadHandler.runSafely(Runnable { this@TFActivity.hideActionBar() })
    }

    protected open fun homeButtonPressed() {
        // The default up action finishes the task or goes back; subclasses can override it.
        finishTaskOrBack()
    }

    protected open fun initListeners() {
        // Registered once in onCreate: 2038 delivers call updates read in onRequestCompleted, 4033
        // delivers links, and 4054 shows the calling error dialog.
        RequestService.getInstance().addListener(2038, this)
        RequestService.getInstance().addListener(4033, this)
        RequestService.getInstance().addListener(4054, this)
    }

    override fun onCancel(dialog: DialogFragment) {
    }

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Dialog's buttons clicked events
    }

    override fun onLogoutConfirmed() {
        // Posted to the UI thread so that the signed-in check and the in-progress flag are read
        // just before the task is created.
        runSafely(
            Runnable {
                if (pingerService.isSignedIn) {
                    // The in-progress flag stops a second LogoutTask from starting while one is
                    // still running.
                    if (!persistentApplicationPreferences.isLogoutInProgress) {
                        // A forced logout keeps the previous username and tolerates a server
                        // error, because mustHaveServerConfirmation keeps its default of false.
                        LogoutTask(
                            this,
                            abTestManager,
                            includePreviousUsername = true,
                            isForcedLogout = true,
                            source = "Force Logout",
                            persistentUserPreferences = persistentUserPreferences,
                            crashlyticsLogger = crashlyticsLogger,
                            persistentApplicationPreferences = persistentApplicationPreferences,
                            logAggregator = logAggregator,
                            bsmGateway = bsmGateway,
                            sessionHelper = sessionHelper,
                            firebaseAnalyticsEventsLogger = firebaseAnalyticsEventsLogger
                        ).execute()
                    }
                } else {
                    // A user who is already signed out skips the request and goes straight to
                    // post-logout navigation as a forced logout.
                    doAfterLogout(sessionHelper.getUserIdentity(), true, false, false)
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, which is the point where the window picks
        // up its theme.
        setTheme(activityTheme)
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same ViewModel across configuration changes, so its state
        // outlives this instance.
        tfActivityViewModel = ViewModelProvider(this, viewModelFactory).get(TFActivityViewModel::class.java)
        tfActivityViewModel.handleCommands(this) {
            // Commands from the ViewModel are handed to commandHandler together with this
            // activity.
            commandHandler.handleCommand(this@TFActivity, it)
        }

        // Create a scope which ensures the state update is run within the correct lifecycle.
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start, so onStateChange
            // never touches views of a stopped screen.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tfActivityViewModel.stateFlow.collect { state ->
                    onStateChange(state)
                }
            }
        }
        // Runs on every create, before the layout is set up; the state it produces reaches
        // onStateChange only once collection is active.
        tfActivityViewModel.onIntent(Destination.HomeDestination)
        requestWindowFeatures()
        // The frame layout has to go through super, because the overridden setContentView needs
        // contentLayout, which is not set until the next lines.
        super.setContentView(Layouts.toolbar_layout)
        // The !! calls throw if toolbar_layout lacks any of these ids.
        toolbar = findViewById<TFToolbar>(ResourceIds.toolbar)!!
        progressSwitchAccount = findViewById<RelativeLayout>(ResourceIds.progress)!!
        contentLayout = findViewById<FrameLayout>(ResourceIds.content_layout)!!
        activeCallIndicator = findViewById<ActiveCallIndicatorView>(ResourceIds.active_call_indicator)!!
        activeCallIndicator.setCallbacks(this)
        setSupportActionBar(toolbar)
        configureActionBar()
        initListeners()
        drawerLayout = findViewById<DrawerLayout>(ResourceIds.drawer_layout)!!
        // Subclasses that open the drawer unlock it themselves; it starts locked closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
                // Locking again on close means every open has to unlock the drawer explicitly.
                this@TFActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    /**
     * Dispatches by the dialog's tag; dialogs without a tag, or with an unknown tag, are ignored.
     */
    override fun onDialogButtonClick(clickedButton: Int, dialog: DialogFragment) {
        val dialogTag = dialog.tag
        if (!dialogTag.isNullOrEmpty()) {
            when (dialogTag) {
                TAG_CONTACT_SUPPORT_FOR_DUPLICATE_PURCHASE, TAG_CONTACT_SUPPORT_FOR_BILLING_UNAVAILABLE -> {
                    if (clickedButton == DialogInterface.BUTTON_NEGATIVE) {
                        pingerLogger.debug("Contact us tapped")
                        navigationHelper.sendEmail(this, null, dialogTag)
                    }
                }

                "tag_is_invalid_product" -> {
                    if (clickedButton == DialogInterface.BUTTON_NEGATIVE) {
                        navigationHelper.sendEmail(this)
                    }
                }

                TAG_NEVER_ASK_AGAIN_DIALOG -> {
                    if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                        nativeSettingsNavigator.openAppSettings()
                    }
                }

                // Starts the subscription purchase whatever button was pressed, as the clicked
                // button is not checked here.
                TAG_FTP_CALL_UPSELL -> {
                    navigationHelper.startProductPurchase(
                        this,
                        FlavoredSubscriptionProduct.Subscription999,
                        false,
                        AnalyticsEvent.LimitedCallAttempt()
                    )
                }

                TAG_LEARN_MORE_DIALOG -> {
                    if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                        handleLearnMoreDialog(dialog)
                    }
                }

                "voice_not_ready_dialog" -> {
                    if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                        callCouldNotConnectDialogAction.showCallConnectionError(this)
                    }
                }

                // Any button on the expired-number dialog logs the event and starts number
                // selection.
                TAG_EXPIRED_PHONE_NUMBER -> {
                    analytics.event("Get_new_number_start").into(Firebase).log()

                    // From log in flow we already on select code screen
                    if (this !is AreaCodesActivity) {
                        // A clean start carries over the started_from_login flag from this
                        // screen's intent, so the new screen keeps the same login context.
                        val areaCodesIntent = AreaCodesActivity.createIntent(
                            this,
                            AssignNumberMode.NO_ASSIGNED_NUMBER
                        )
                        areaCodesIntent.putExtra(
                            "started_from_login",
                            intent.getBooleanExtra("started_from_login", false)
                        )
                        navigationHelper.startCleanActivity(this, areaCodesIntent)
                    }
                }

                else -> {
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dismissed dialog
    }

    override fun onDismiss(dialog: DialogFragment) {
        // Dismissed dialog fragment
    }

    override fun onErrorMessage(msg: Message): Boolean {
        // Every network error except those for message 2029 is reported to analytics.
        if (MessageHelper.isNetworkError(msg) &&
            2029 != msg.what
        ) {
            val online = networkUtils.isNetworkConnected()
            // The reported status is "server" when the device is online and "internet" when it is
            // not.
            val status = if (online) {
                "server"
            } else {
                "internet"
            }
            analytics.event("Network Problem").into(AnalyticsProviderId).param(
                "Network Problem",
                status
            ).log()
        }
        when (msg.what) {
            // IO errors on 2029 are consumed here; its other errors fall through to super.
            2029 -> {
                if (MessageHelper.isIOError(msg)) {
                    return true
                }
            }

            // The invite loading dialog is dismissed on both error and success, and an error also
            // shows the network alert.
            2108 -> {
                dialogHelper.dismissDialog(supportFragmentManager, "tag_invite_loading_dialog")
                showNetworkErrorAlert(msg)
                return true
            }
        }
        return super.onErrorMessage(msg)
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Swallows only the search key, and only for the expired-number dialog; every other key is
        // left to the dialog.
        return dialog === adExpiredNumber && event.keyCode == KeyEvent.KEYCODE_SEARCH
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The search key opens SearchContacts for a result with request code 1027 and mode 0,
        // sliding it in from below.
        return if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            val i = Intent(this@TFActivity, SearchContacts::class.java)
            i.putExtra("mode", 0)
            startActivityForResult(i, 1027)
            overridePendingTransition(
                AnimRes.slide_in_up,
                AnimRes.lock_screen_behind_enter
            )
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up button goes to homeButtonPressed so that subclasses can change what
            // it does.
            android.R.id.home -> {
                homeButtonPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the three registrations made in onResume, so these messages are handled only
        // while the screen is resumed.
        RequestService.getInstance().removeListener(4049, this)
        RequestService.getInstance().removeListener(4054, this)
        RequestService.getInstance().removeListener(4014, this)
    }

    override fun onRequestCompleted(req: Request, requestCompleted: Message) {
        // super runs first; the UI work below is posted, while the 2038 handling after it runs
        // inline.
        super.onRequestCompleted(req, requestCompleted)
        runSafely(
            Runnable {
                when (requestCompleted.what) {
                    // Accepts only a non-empty String object; anything else is ignored.
                    4033 -> {
                        // Handles content from a link
                        val link = requestCompleted.obj

                        (link as? String)?.takeIf { it.isNotEmpty() }?.let { validLink ->
                            when {
                                // Example: "tel:" followed by a number is stripped to the number
                                // and passed to the native dialer with request code 1012.
                                validLink.startsWith("tel:") -> {
                                    nativeCallNavigator.placeCall(this, null, phoneNumberHelper.stripTelPrefix(validLink), 1012)
                                }
                                validLink.startsWith("http://") ||
                                    validLink.startsWith("https://") -> {
                                    navigationHelper.openUrl(
                                        this@TFActivity,
                                        validLink
                                    )
                                }
                                else -> {
                                    // Do Nothing, invalid link provided
                                }
                            }
                        }
                    }
                    2151 -> showNoInternetDialog()
                    4014 -> {
                        // Pending purchases are cleared once their failure dialog is shown, so the
                        // same failure is not shown twice; if no dialog is built, they are kept.
                        pingerBillingClient.purchases?.let {
                            billingDialogInfoProvider.buildFailureDialog(it)?.let { dialogInfo ->
                                dialogHelper.createDialogFromInfo(dialogInfo).showIn(supportFragmentManager)
                                pingerBillingClient.purchases = null
                            }
                        }
                    }

                    4054 -> {
                        dialogHelper.createAlertDialog()
                            .setMessageResource(StringIds.calling_error_dialog_message)
                            .setTag(TAG_CALLING_ERROR_DIALOG)
                            .showIn(supportFragmentManager)
                    }
                }
            }
        )
        // Blocked emergency calls are handed on only when super reports a network error and the
        // device is connected.
        if (super.showNetworkError(req, requestCompleted) && networkUtils.isNetworkConnected()) {
            if (requestCompleted.what == 2038) {
                val call = requestCompleted.obj as? PTAPICallBase
                val callState = call?.callState
                if (callState == CallState.TERMINATED) {
                    // The failed call's number goes to emergencyCallHandler only for the
                    // no-emergency-calls disposition.
                    val callDisposition = call.callStatistics.callDisposition
                    if (callDisposition == CallDisposition.TERMINATED_BY_NO_EMERGENCY_CALLS) {
                        val emergencyPhoneNumber = call.phoneAddress.number
                        emergencyCallHandler.handleBlockedCall(this, emergencyPhoneNumber)
                    }
                }
            }
        }
        if (requestCompleted.what == 2038) {
            val call = requestCompleted.obj as? PTAPICallBase
            // This branch reads notifiedCallState, while the emergency check above reads
            // callState.
            when (call?.notifiedCallState) {
                CallState.TERMINATED -> {
                    // On termination the spam flag is cleared and the badge hidden before the
                    // summary screen is started.
                    tfActivityViewModel.clearSpamFlag()
                    updateActiveCallVisibility(false)
                    displayCallSummaryActivity(call)
                }
                CallState.ESTABLISHED -> {
                    updateActiveCallVisibility(true)
                    // The established call's id is passed to the ViewModel.
                    tfActivityViewModel.updateCallId(call.callStatistics.callId)
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // clearing notification if required
        if (clearNotifications()) {
            // Only subclasses that return true from clearNotifications stop notifications here.
            notificationManager.stopNotifications()
        }

        // Added on every resume and removed in onPause.
        RequestService.getInstance().addListener(4049, this)
        RequestService.getInstance().addListener(4054, this)
        RequestService.getInstance().addListener(4014, this)
    }

    override fun onStart() {
        // Reset before the login check, so code run during the redirect sees the activity as
        // started.
        _isActivityStopped = false
        // Runs before super.onStart, so a signed-out user is redirected before the base class's
        // start work.
        ensureLoggedInAndNavigateIfNot()
        showExtraScreensIfNeeded()
        super.onStart()
        // A SettingsDestination is sent to the ViewModel on every start.
        tfActivityViewModel.onIntent(Destination.SettingsDestination)
    }

    override fun onStop() {
        this._isActivityStopped = true
        super.onStop()
        // Hiding the loading dialog on stop means a spinner left showing when the screen went away
        // does not remain.
        setLoadingDialogVisible(false)
    }

    override fun onSuccessMessage(msg: Message): Boolean {
        when (msg.what) {
            2096 -> {
                val obj = msg.obj
                val result = obj as? GetNumberRequest.Result
                // The expired dialog appears only when the message carries a
                // GetNumberRequest.Result that reports an expired number.
                if (result?.isNumberExpired() == true) {
                    handleExpiredPhoneNumber()
                }
            }

            2108 -> {
                dialogHelper.dismissDialog(supportFragmentManager, "tag_invite_loading_dialog")
                // Consumed here, so super does not see this success message.
                return true
            }

            4049 -> {
                // An inactive account of the textfree type gets the expired shared-subscription
                // notice; every other case gets the limited-calling upsell.
                if (accountUtils.isTextfreeAccount() && !accountUtils.isAccountActive()) {
                    dialogHelper.createAlertDialog()
                        .setTitleResource(StringIds.shared_acct_sub_expired)
                        .setMessageResource(StringIds.shared_acct_notify_admin)
                        .showIn(supportFragmentManager)
                } else {
                    dialogHelper.createAlertDialog()
                        .setMessageResource(StringIds.ftp_limited_calling_not_allowed_dialog_message)
                        .setTag(TAG_FTP_CALL_UPSELL)
                        .showIn(supportFragmentManager)
                }
            }

            4008 -> {
                // Example: a null obj gives null and the default cancellable dialog; Boolean false
                // gives a dialog that cannot be cancelled; a non-null obj that is not a Boolean
                // counts as false.
                val show =  when (val responseObject = msg.obj) {
                    else -> {
                        if (responseObject != null) {
                            responseObject as? Boolean ?: false
                        } else {
                            null
                        }
                    }
                }
                show?.let {
                    setLoadingDialogVisible(true, it)
                } ?: run {
                    setLoadingDialogVisible(true)
                }
            }

            4009 -> {
                // Hides the loading dialog shown for message 4008.
                setLoadingDialogVisible(false)
            }
        }
        // All cases except 2108 still reach super, which can add its own handling.
        return super.onSuccessMessage(msg)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Forwards every user interaction to userInteractionManager.
        userInteractionManager.onUserInteraction()
    }

    /**
     * Allows subclasses to request extra window features.
     */
    protected open fun requestWindowFeatures() {}

    protected open fun showExtraScreensIfNeeded() {
        // Runs on every onStart, after the login check.
        stateChecker.attachContext(this)
    }

    protected fun showNoInternetDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.error_no_network)
            .setTag(TAG_NETWORK_ERROR)
            .showIn(supportFragmentManager)
    }

    override fun startActiveCallScreen() {
        // Open calling screen with current active call.
        val current = voiceManager.activeCall
        val number = current?.phoneAddress?.number
        val lastCalledUser = voicePreferences.getLastCalledContact()
        // Stops without navigating when the number cannot be normalized.
        val normalizedNumber = phoneNumberHelper.normalizeForComparison(number) ?: return
        // The last called contact from voicePreferences is passed along with the number.
        navigationHelper.callNumber(
            this, normalizedNumber, lastCalledUser, null, false
        )
    }

    override fun triggerCanStartPurchase(product: BillingProduct2) {
    }

    /**
     * The dialog has no buttons set here, so its tag has no branch in onDialogButtonClick.
     */
    override fun triggerNoInternetDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.purchases_network_error_message)
            .setTitleResource(StringIds.purchases_network_error_title)
            .setTag(TAG_PURCHASES_NETWORK_ERROR)
            .showIn(supportFragmentManager)
    }

    override fun triggerOnGoogleAccountMissingDialog() {}

    override fun triggerOnPurchaseErrorDialog() {}

    /**
     * The negative "contact support" button sends an email tagged with this dialog's tag.
     */
    override fun triggerOnSubscriptionAlreadyActiveDialog() {
        dialogHelper.createAlertDialog()
            .setMessage(getString(StringIds.iap_7_item_already_owned))
            .setNegativeButton(StringIds.contact_support)
            .setTag(TAG_CONTACT_SUPPORT_FOR_DUPLICATE_PURCHASE)
            .showIn(supportFragmentManager)
    }

    override fun triggerProductInvalidDialog(dialogInfo: DialogInfo) {
        // An empty title becomes null, so no empty title is set on the dialog.
        val dialogTitleString = dialogInfo.title.takeIf { !it.isNullOrEmpty() }
        dialogHelper.createAlertDialog()
            .setTitle(dialogTitleString)
            .setMessage(dialogInfo.message)
            .setNegativeButton(StringIds.contact_support)
            .setTag("tag_is_invalid_product")
            .showIn(supportFragmentManager)
    }

    /**
     * Extra keys and dialog tags; a tag used to show a dialog must match the tag used to dismiss
     * it or to dispatch its clicks.
     */
    companion object {
        /** Extra set on the login intent after a logout.  */
        const val KEY_FROM_LOGOUT = "from_logout"

        /** Extra set on the login intent telling whether the account was deactivated  */
        const val KEY_FROM_DEACTIVATE_ACCOUNT = "from_deactivate_account"

        /** Extra telling whether the activity was opened from a notification  */
        const val KEY_FROM_NOTIFICATION = "from_notification"

        /** Extra telling whether the forced logout happened or not  */
        const val KEY_IS_LOGOUT_FORCED = "isLoggedOutForced"

        const val TAG_PURCHASE_FAILED_DIALOG = "tag_purchase_failed_error_dialog"

        /** Tag for the purchases network error dialog  */
        const val TAG_PURCHASES_NETWORK_ERROR =
            "tag_purchases_error_network_dialog"

        /** Tag for the no internet dialog  */
        const val TAG_NETWORK_ERROR = "tag_error_network_dialog"

        /** Tag for dialog with learn more information  */
        const val TAG_LEARN_MORE_DIALOG = "tag_learn_more"

        /** Tag for loading dialog  */
        const val TAG_LOADING_DIALOG = "loading_dialog"

        /** Request an error dialog indicating that the phone number has expired.  */
        private const val TAG_EXPIRED_PHONE_NUMBER = "tag_expired_phone_number"

        /** Tag for the dialog leading to the app settings.  */
        private const val TAG_NEVER_ASK_AGAIN_DIALOG = "never_ask_again_dialog"

        /**
         * The value is also passed to sendEmail as its tag when support is contacted.
         */
        private const val TAG_CONTACT_SUPPORT_FOR_DUPLICATE_PURCHASE =
            "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"

        /** Tag for the logging out progress dialog.  */
        private const val TAG_LOGGING_OUT_DIALOG = "logging_out_dialog"

        private const val MILLISECONDS_IN_SECOND = 1000

        /**
         * Key in the dialog arguments that handleLearnMoreDialog reads the URL from.
         */
        const val KEY_LEARN_MORE_LINK = "learn_more_url"

        /**
         * Public so that other screens can show the upsell dialog and still have its click handled
         * here.
         */
        const val TAG_FTP_CALL_UPSELL = "tag_ftp_call_upsell"

        private const val TAG_CALLING_ERROR_DIALOG = "tag_calling_error_dialog"

        /**
         * Handled together with the duplicate-purchase tag: a negative click sends a support
         * email.
         */
        private const val TAG_CONTACT_SUPPORT_FOR_BILLING_UNAVAILABLE =
            "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE"
    }
}
