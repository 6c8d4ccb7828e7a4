/*
 * Base activity that sends every startActivity call through the injected navigation controller,
 * reports lifecycle events to an injected handler and logger, and starts app upgrade checks. It
 * also keeps flags that subclasses can read: whether the activity was freshly created or reached
 * through a new intent, whether the user had sent it to the background before it started again,
 * and whether the keyguard was locked shortly after it stopped. The background flag is set in
 * onUserLeaveHint, moved into place in onStart and carried across recreation through the saved
 * state bundle.
 */
package com.galvidex.common.activities.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.common.app.LifecycleHandler
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.controller.NavigationController
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.net.LookupKey
import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.textfree.call.app.upgrade.GooglePlayAppUpgradeManager
import com.galvidex.textfree.call.util.KeyguardHelper
import java.util.logging.Level
import javax.inject.Inject

@LookupKey("WztIozXvYWV38rbkfOivzkSNLAD")
open abstract class PingerActivity : PingerBaseActivity() {

    @Inject
    lateinit var lifecycleHandler: LifecycleHandler

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var navigationController: NavigationController

    @Inject
    lateinit var persistentLoggingPreferences: PersistentLoggingPreferences

    @Inject
    lateinit var googlePlayAppUpgradeManager: GooglePlayAppUpgradeManager

    @Inject
    lateinit var flagPreferences: FlagPreferences

    @Inject
    lateinit var profile: FlavorProfile

    /**
     * True only after an onCreate with no saved state, and cleared again by onStop or onNewIntent.
     */
    var isNewlyCreatedActivity = false
        private set

    /**
     * True from onNewIntent until the next onStop, and onCreate resets it.
     */
    var isNewIntent = false
        private set

    /**
     * Written by a check that onStop posts, so it trails the stop by KEYBOARD_CHECK_DELAY
     * milliseconds.
     */
    private var keyguardActivatedAfterExit = false

    /**
     * Set by onUserLeaveHint, then read and cleared in onStart.
     */
    private var userLeftActivity = false

    /**
     * The value activityStartAfterUserBackground reports. onStart copies it from userLeftActivity,
     * and onCreate restores it from saved state.
     */
    private var activityStartOnUserBackground = false

    @Inject
    lateinit var uiThreadHandler: Handler

    /**
     * Whether or not, when onStop is called for this activity the keyguard was
     * activated or not.
     */
    fun keyguardActivatedAfterExit() = keyguardActivatedAfterExit

    /**
     * Passes a null bundle so the single-argument form also goes through the navigation
     * controller.
     */
    override fun startActivity(intent: Intent) {
        startActivity(intent, null)
    }

    /**
     * Start an activity via NavigationController
     */
    override fun startActivity(intent: Intent, args: Bundle?) {
        // Both startActivity overloads end here, so a plain platform launch must go through
        // startActivityActual.
        navigationController.navigate(this, intent, args)
    }

    /**
     * Start an activity without using NavigationController
     * @see startActivity
     */
    open fun startActivityActual(intent: Intent, args: Bundle?) {
        // Calls the platform implementation directly, which skips this class's override.
        super.startActivity(intent, args)
    }

    /**
     * In case we decide we don't want the app upgraded in certain cases
     **/
    open fun canShowUpdatableActivity(): Boolean {
        return true
    }

    abstract fun fromNotification(): Boolean

    private fun checkForUpdates() {
        // Subclasses turn off the upgrade check by returning false from canShowUpdatableActivity.
        if (canShowUpdatableActivity()) {
            googlePlayAppUpgradeManager.checkForUpdate(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh start. A non-null bundle means the activity was recreated,
        // and the background flag is restored from it.
        if (savedInstanceState == null) {
            // We are entering this activity for the first time
            isNewlyCreatedActivity = true
        } else {
            isNewlyCreatedActivity = false
            activityStartOnUserBackground = savedInstanceState.getBoolean(ACTIVITY_START_ON_USER_BACKGROUND, false)
        }
        isNewIntent = false
        // Runs on every onCreate, including recreation after a configuration change.
        checkForUpdates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for request code 3301 that is not RESULT_OK triggers another update check.
        // Every other result goes to super unchanged.
        if (requestCode == 3301 && resultCode != RESULT_OK) {
            checkForUpdates()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleHandler.onActivityNewIntent(this)

        // A new intent reaching an existing instance means the activity is not newly created.
        isNewlyCreatedActivity = false
        isNewIntent = true
    }

    override fun onRestart() {
        super.onRestart()
        lifecycleHandler.onActivityRestart(this)
    }

    /**
     * Logging for when an activity changes state
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        pingerLogger.logToUnifiedLogger(Level.INFO, javaClass.simpleName + ".onConfigurationChanged")
    }

    /**
     * Logging for when an activity changes state
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        pingerLogger.logToUnifiedLogger(Level.INFO, javaClass.simpleName + ".onRestoreInstanceState")
    }

    /**
     * Logging for when an activity changes state
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)

        // Stored under the companion key so onCreate can restore it after recreation.
        outState.putBoolean(ACTIVITY_START_ON_USER_BACKGROUND, activityStartOnUserBackground)

        pingerLogger.logToUnifiedLogger(Level.INFO, javaClass.simpleName + ".onSaveInstanceState")
    }

    override fun onStart() {
        super.onStart()
        // For example, pressing Home calls onUserLeaveHint and sets userLeftActivity to true. On
        // return, onStart copies true here and clears the source, so a later start without a leave
        // hint reports false.
        activityStartOnUserBackground = userLeftActivity
        userLeftActivity = false
    }

    override fun onStop() {
        super.onStop()

        // Both flags describe only the session that has just ended.
        isNewlyCreatedActivity = false
        isNewIntent = false

        // Record whether or not the keyguard is active, checked after a delay.
        uiThreadHandler.postDelayed(
                { keyguardActivatedAfterExit = KeyguardHelper.isLocked(applicationContext) },
                KEYBOARD_CHECK_DELAY
        )
    }

    override fun finish() {
        // The lifecycle handler is told before the platform finish runs.
        lifecycleHandler.onActivityFinish(this)
        super.finish()
    }

    /**
     * Marks that the user sent this activity to the background.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        userLeftActivity = true
    }

    /**
     * Logging for when an activity changes state
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        pingerLogger.logToUnifiedLogger(Level.INFO, javaClass.simpleName + ".onWindowFocusChanged = " + hasFocus)
    }

    /**
     * @return true if the activity was started after user interaction triggered the stopped status
     */
    fun activityStartAfterUserBackground() = activityStartOnUserBackground

    companion object {

        /**
         * Wait in milliseconds between onStop and the keyguard check.
         */
        private const val KEYBOARD_CHECK_DELAY = 500L

        /**
         * Bundle key for activityStartOnUserBackground.
         */
        private const val ACTIVITY_START_ON_USER_BACKGROUND = "ACTIVITY_START_ON_USER_BACKGROUND_KEY"
    }

}
