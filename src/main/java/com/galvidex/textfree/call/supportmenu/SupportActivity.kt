/*
 * Shows a developer support menu whose entries depend on the account type passed in the launching
 * intent, and runs whichever entry is tapped. onCreate builds the option set and a ComposeView
 * whose NavHost starts on the options list and can switch to the release-flag or dialog-test
 * screens. Taps go to onOptionSelected, which starts other activities, shows dialogs, flips
 * preferences or navigates inside the NavHost. The performance test is a round trip: the dialog
 * calls onGenerate, which shows a loading dialog, and performanceHelper later calls onComplete to
 * hide it.
 */
package com.galvidex.textfree.call.supportmenu

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.resources.StringIds
import com.airbnb.android.showkase.ui.ShowkaseBrowserActivity
import com.galvidex.background.activities.RestrictionWSActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.common.net.S7
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.common.store.preferences.LoggerPreferences
import com.galvidex.common.store.preferences.flag.DevFlag
import com.galvidex.common.support.mediasample.view.MediaTranscodingSampleActivity
import com.galvidex.textfree.call.abtest.AbTestsSupportActivity
import com.galvidex.textfree.call.activities.CacheHelperActivity
import com.galvidex.textfree.call.activities.DbHelperActivity
import com.galvidex.textfree.call.activities.ExtraOptionsActivity
import com.galvidex.textfree.call.activities.FCMSupportScreen
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.activities.LoggerStressTestActivity
import com.galvidex.textfree.call.activities.Logs
import com.galvidex.textfree.call.activities.Servers
import com.galvidex.textfree.call.activities.TestBillingActivity
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.support.call.CallSettingsActivity
import com.galvidex.textfree.call.support.errorreport.ErrorReportsSupportScreen
import com.galvidex.textfree.call.ui.AccountType
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PerformanceHelper
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.support.BuildTypeUtils
import com.galvidex.textfree.call.util.support.SecretMenuHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.voice.ui.PTAPIPreferenceActivity
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.textfree.call.supportmenu.screens.DevFlagValue
import com.galvidex.textfree.call.supportmenu.screens.DialogTestScreen
import com.galvidex.textfree.call.supportmenu.screens.ReleaseFlagsControlsScreen
import app.ads2.AdsIntents
import crash.CrashTrigger
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger2 as Logger
import model.SecretMenuOption
import ui.dialogs.PerformanceTestDialog
import java.util.logging.Level
import javax.inject.Inject

/**
 * Open so that subclasses can override buildOptionsFor and onOptionSelected. It implements
 * PerformanceTestDialog.GenerateListener through onGenerate and PerformanceHelper.Callback through
 * onComplete.
 */
@S7(value = "android")
open class SupportActivity : TFActivity(), PerformanceTestDialog.GenerateListener,
    PerformanceHelper.Callback {

    @Inject
    lateinit var localNavigationHelper: NavigationHelper

    @Inject
    lateinit var loggerPreferences: LoggerPreferences

    @Inject
    lateinit var versionProvider: VersionProvider

    @Inject
    lateinit var buildTypeUtils: BuildTypeUtils

    @Inject
    lateinit var fcmManager: FCMManager

    /**
     * This wrapper and the auto-login one below have the same type and are told apart only by
     * their qualifiers. Both go to dumpPreferences.
     */
    @AppPreferencesQualifier
    @Inject
    lateinit var preferencesWrapper: SharedPreferencesWrapper

    @AutoLoginPreferencesQualifier
    @Inject
    lateinit var persistentPreferencesWrapper: SharedPreferencesWrapper

    @Inject
    lateinit var pingerFileProvider: PingerFileProvider

    /**
     * Its signed-in state decides which menu items are enabled, through isItemEnabled.
     */
    @Inject
    lateinit var tfService: TFService

    @Inject
    lateinit var secretMenuHandler: SecretMenuHandler

    @Inject
    lateinit var performanceHelper: PerformanceHelper

    @Inject
    lateinit var analyticsPreferences: AnalyticsPreferences

    /**
     * Kept as a field because the dialog-test route calls showContextMenu on this same view, and
     * onCreate registers it for context menus.
     */
    private lateinit var composeView: ComposeView

    /**
     * Route strings for the NavHost in Routing. SupportOptions is the start destination, and the
     * other two are reached only through navController.navigate in onOptionSelected.
     */
    sealed class SupportRoute(val route: String) {
        object DialogTest : SupportRoute("DialogTest")
        object ReleaseFlags : SupportRoute("ReleaseFlags")
        object SupportOptions : SupportRoute("SupportOptions")
    }

    /**
     * Assigned once in onCreate before setContent and read by Routing when the options screen is
     * composed.
     */
    protected lateinit var availableOptions: Set<SecretMenuOption>

    /**
     * A missing "userType" extra falls back to AccountType.USER, so a plain launch gets the
     * restricted menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountType: AccountType =
            AccountType.fromValue(
                intent.getIntExtra(
                    "userType",
                    AccountType.USER.value
                )
            )

        // For USER, whatever buildOptionsFor returns, including additions from a subclass, is cut
        // down to options whose accountType() is USER. Every other account type keeps the full
        // set. buildList and toSet keep the original order.
        availableOptions = buildOptionsFor(accountType)
        if (accountType == AccountType.USER) {
            availableOptions = buildList {
                availableOptions.filter {
                    it.accountType() == AccountType.USER
                }.forEach {
                    add(it)
                }
            }.toSet()
        }
        // The same string is logged and also passed into the Compose tree for display.
        val versions = buildVersionString()
        Logger.info(versions)
        composeView = ComposeView(baseContext).apply {
            setContent {
                BaseTheme {
                    Routing(versions)
                }
            }
        }
        setContentView(composeView)
        // Without this registration, the showContextMenu call from the dialog-test screen would
        // never reach onCreateContextMenu.
        registerForContextMenu(composeView)
    }

    /**
     * Fills the app_version_number pattern with the version name and a fixed build label.
     * trimIndent then removes shared leading indentation if the resource spans several lines.
     */
    private fun buildVersionString(): String {
        val string = getString(StringIds.app_version_number)
        val format = String.format(string, versionProvider.versionName, "RC_v.69")
        return format.trimIndent()
    }

    /**
     * An item is disabled only when nobody is signed in and the option reports requiresLogin().
     * For example, signed out with requiresLogin() true gives false, so the item is disabled.
     */
    private fun isItemEnabled(secretMenuOption: SecretMenuOption): Boolean {
        return tfService.isSignedIn || !secretMenuOption.requiresLogin()
    }

    /**
     * Every account type gets ShareLogs, and PINGER also gets the long list below. buildSet keeps
     * insertion order, which is the order the menu shows.
     */
    protected open fun buildOptionsFor(userType: AccountType): Set<SecretMenuOption> = buildSet {
        add(SecretMenuOption.ShareLogs)
        if (userType == AccountType.PINGER) {
            add(SecretMenuOption.Servers)
            add(SecretMenuOption.AdsIntents)
            add(SecretMenuOption.PerformanceTest)
            add(SecretMenuOption.FcmSupport)
            add(SecretMenuOption.PtapiPreferences)
            add(SecretMenuOption.CallSettings)
            add(SecretMenuOption.DbHelper)
            add(SecretMenuOption.RestrictionWs)
            add(SecretMenuOption.TestBilling)
            add(SecretMenuOption.ExtraOptions)
            add(SecretMenuOption.Crash)
            add(SecretMenuOption.DumpPreferences)
            add(SecretMenuOption.CacheHelper)
            add(SecretMenuOption.LoggerStress)
            add(SecretMenuOption.AbTests)
            add(SecretMenuOption.AnalyticsToggle)
            add(SecretMenuOption.ErrorReports)
            add(SecretMenuOption.Showkase)
            add(SecretMenuOption.MediaTranscode)
            add(SecretMenuOption.NativeCrash)
            add(SecretMenuOption.ReleaseFlags)
            add(SecretMenuOption.DialogTest)
            add(SecretMenuOption.WebViewCrash)
        }
    }

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.title = "Support"
    }

    /**
     * Left empty so that whatever TFActivity does in this hook does not run for this screen.
     */
    override fun ensureLoggedInAndNavigateIfNot() {
    }

    override fun showExtraScreensIfNeeded() {
    }

    /**
     * Inner class so it can reach the activity's dialogHelper, preferences and startActivity.
     * onPreExecute and onPostExecute run on the main thread around doInBackground. The
     * "tag_loading" tag has to match in both, or the progress dialog is never dismissed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class LogExportTask : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // shows a loading dialog
            val builder = dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS).setTag("tag_loading")
            builder.showIn(supportFragmentManager)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // The file check runs off the main thread, and its result is not used to decide
            // whether Logs opens.
            secretMenuHandler.hasFile(loggerPreferences.getFileLogPath())
            return null
        }

        override fun onPostExecute(status: Void?) {
            super.onPostExecute(status)
            // hide the loading dialog
            dialogHelper.dismissDialog(supportFragmentManager, "tag_loading")
            val intent = Intent(this@SupportActivity, Logs::class.java)
            intent.putExtra("log_file_path", loggerPreferences.getFileLogPath())
            // Levels are sent as their names. Level.OFF and Level.INFO are the values handed to
            // the two getters.
            intent.putExtra("log_level", loggerPreferences.getLoggerLevel(Level.OFF).name)
            intent.putExtra("file_log_level", loggerPreferences.getFileLoggerLevel(Level.INFO).name)
            startActivity(intent)
        }
    }

    /**
     * Receives the NavHost's controller because ReleaseFlags and DialogTest navigate inside this
     * activity instead of starting new ones. Options that match no branch are only logged.
     */
    open fun onOptionSelected(option: SecretMenuOption, navController: NavController) {
        when (option) {
            SecretMenuOption.ShareLogs -> LogExportTask().execute()
            SecretMenuOption.Servers -> startActivity(Intent(this, Servers::class.java))
            SecretMenuOption.AdsIntents -> AdsIntents.createAdsIntent(this).let(::startActivity)
            SecretMenuOption.PerformanceTest -> {
                val dialogFragment = PerformanceTestDialog.newInstance()
                dialogHelper.show(
                    dialogFragment,
                    supportFragmentManager,
                    "performanceTestDialog"
                )
            }

            SecretMenuOption.FcmSupport -> startActivity(Intent(this, FCMSupportScreen::class.java))
            SecretMenuOption.PtapiPreferences -> startActivity(Intent(this, PTAPIPreferenceActivity::class.java))
            SecretMenuOption.CallSettings -> startActivity(Intent(this, CallSettingsActivity::class.java))
            SecretMenuOption.DbHelper -> startActivity(Intent(this, DbHelperActivity::class.java))
            SecretMenuOption.RestrictionWs -> startActivity(Intent(this, RestrictionWSActivity::class.java))
            SecretMenuOption.TestBilling -> startActivity(Intent(this, TestBillingActivity::class.java))
            SecretMenuOption.ExtraOptions -> {
                val intent = Intent(this, ExtraOptionsActivity::class.java)
                ActivityTarget.EXTRA_OPTIONS_ACTIVITY.infest(intent)
                startActivity(intent)
            }

            // The toast is shown first, and the crash is posted 1000 ms later on handler, so the
            // message can appear before the process goes down.
            SecretMenuOption.Crash -> {
                Toast.makeText(this, "There is nothing here, bye!", Toast.LENGTH_SHORT).show()
                handler.postDelayed(Runnable { CrashTrigger().trigger() }, 1000L)
            }

            SecretMenuOption.DumpPreferences -> {
                SharedPreferencesWrapper.dumpPreferences(
                    this,
                    preferencesWrapper,
                    persistentPreferencesWrapper,
                    "",
                    pingerFileProvider
                )
                Toast.makeText(this, "Shared Preferences dumped!", Toast.LENGTH_SHORT).show()
            }

            SecretMenuOption.CacheHelper -> startActivity(Intent(this, CacheHelperActivity::class.java))
            SecretMenuOption.LoggerStress -> startActivity(Intent(this, LoggerStressTestActivity::class.java))
            SecretMenuOption.AbTests -> startActivity(Intent(this, AbTestsSupportActivity::class.java))
            // Flips the stored flag, then reads it back to choose the message. If it was off, it
            // becomes on and the toast says "Enabled".
            SecretMenuOption.AnalyticsToggle -> {
                analyticsPreferences.setAnalyticsDebugLogging(!analyticsPreferences.isAnalyticsDebugLogging())
                Toast.makeText(
                    this, if (analyticsPreferences.isAnalyticsDebugLogging())
                        "Enabled Analytics event logging" else
                        "Disabled Analytics event logging", Toast.LENGTH_SHORT
                ).show()
            }

            SecretMenuOption.WebViewCrash -> localNavigationHelper.openUrl(this, "chrome://crash")
            SecretMenuOption.ErrorReports -> startActivity(Intent(this, ErrorReportsSupportScreen::class.java))
            SecretMenuOption.Showkase -> {
                val intent = Intent(applicationContext, ShowkaseBrowserActivity::class.java)
                // Names the root module that the Showkase browser loads its catalogue from.
                intent.putExtra("SHOWKASE_ROOT_MODULE", "com.galvidex.common.app.AppShowkaseRoot")
                startActivity(intent)
            }

            SecretMenuOption.MediaTranscode -> startActivity(Intent(this, MediaTranscodingSampleActivity::class.java))
            SecretMenuOption.NativeCrash -> {
                // Can return null, which the toast reports as the client not being awake. The
                // native crash is triggered only when a softphone instance exists.
                val softphoneAsync = voiceManager.getSoftphoneAsync()
                if (softphoneAsync == null) {
                    Toast.makeText(this, "Client is not awake", Toast.LENGTH_LONG).show()
                } else {
                    softphoneAsync.triggerNativeCrash()
                }
            }

            // Passes null options and null extras, so navigation uses the NavHost defaults.
            SecretMenuOption.ReleaseFlags -> navController.navigate(
                SupportRoute.ReleaseFlags.route,
                null,
                null
            )

            SecretMenuOption.DialogTest -> navController.navigate(
                SupportRoute.DialogTest.route,
                null,
                null
            )

            else -> Logger.error("Unknown option: $option")
        }
    }

    /**
     * Example: cli "10" and duration "5" become 10 and 5 and the insert starts. cli "ten" becomes
     * null and only the toast appears.
     */
    override fun onGenerate(
        cli: String,
        duration: String,
        hasVideo: Boolean,
        host: String,
        startCallApi: Boolean
    ) {
        // Both cli and duration must be non-empty integer text; anything else shows the
        // invalid-input toast.
        val cliCount = cli.toIntOrNull()
        val durationValue = duration.toIntOrNull()
        if (cliCount != null && durationValue != null) {
            // The loading dialog stays up until performanceHelper calls onComplete.
            setLoadingDialogVisible(true)
            // The indexed variant is chosen when startCallApi is true, and it takes no hasVideo
            // argument, so that flag only reaches the plain insert.
            if (startCallApi) {
                performanceHelper.insertDummyIndexedConversationItems(
                    this,
                    cliCount,
                    durationValue,
                    3.toByte(),
                    host
                )
            } else {
                performanceHelper.insertDummyConversationItems(
                    this,
                    cliCount,
                    durationValue,
                    3.toByte(),
                    hasVideo,
                    host
                )
            }
        } else {
            Toast.makeText(this, getString(StringIds.invalid_input), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Called by performanceHelper when the inserts finish, closing the loading dialog that
     * onGenerate opened.
     */
    override fun onComplete() {
        setLoadingDialogVisible(false)
    }

    /**
     * Returns true for every item, so selections are consumed without further dispatch.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return true
    }

    /**
     * Builds the menu that composeView.showContextMenu opens from the dialog-test screen: a header
     * and two items with ids 1 and 2 in group 0.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        view: View?,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, view, menuInfo)
        menu.setHeaderTitle("Title of Dialog")
        menu.add(0, 1, 0, "Menu Item 1");
        menu.add(0, 2, 0, "Menu Item 2");
    }

    /**
     * Hosts the three SupportRoute destinations. The options screen gets click and enabled
     * callbacks that call back into this activity.
     */
    @Composable
    fun Routing(versions: String) {
        val navController = rememberNavController()
        NavHost(navController = navController, startDestination = SupportRoute.SupportOptions.route) {
            composable(SupportRoute.SupportOptions.route) {
                // The metadata is rebuilt whenever this destination composes, so the FCM
                // registration state and version values are read at that moment.
                SupportMenuScreen(
                    onItemClick = { onOptionSelected(it, navController) },
                    isItemEnabled = ::isItemEnabled,
                    supportMenuScreenMetadata = SupportMenuScreenMetadata(
                        items = availableOptions.toList(),
                        versions = versions,
                        isFCMActive = fcmManager.isRegistered(),
                        versionCode = versionProvider.versionCode,
                        isBuildObfuscated = buildTypeUtils.isReflectionBlocked(),
                    )
                )
            }
            // Pairs each DevFlag with its current stored value and sorts the pairs by title.
            composable(SupportRoute.ReleaseFlags.route) {
                val items = MutableStateFlow(
                    DevFlag.getFlags()
                        .map { flag -> DevFlagValue(flag, flagPreferences.isFlagEnabled(flag)) }
                        .sortedBy { it.devFlag.title }
                )
                // remember keeps the search text across recompositions of this destination.
                var searchText by remember { mutableStateOf("") }
                var flagValues = items.collectAsState().value
                // search matches title, ticket or description, ignoring case
                if (searchText.isNotBlank()) {
                    // searchText.trim() is applied before matching, so leading or trailing spaces
                    // do not stop a match.
                    flagValues = flagValues.filter {
                        it.devFlag.title.contains(searchText.trim(), ignoreCase = true) ||
                            it.devFlag.jiraTicket.contains(searchText.trim(), ignoreCase = true) ||
                            it.devFlag.description.contains(searchText.trim(), ignoreCase = true)
                    }
                }
                ReleaseFlagsControlsScreen(
                    flagValues,
                    searchText,
                    remember { { text: String -> searchText = text } },
                    { flag: DevFlag, enabled: Boolean ->
                        flagPreferences.setFlag(enabled, flag)
                        // Only the entry with an equal devFlag gets a copy with the new isActive,
                        // and every other entry is kept as it is.
                        items.value = items.value.map {
                            if (it.devFlag == flag) it.copy(isActive = enabled) else it
                        }
                    }
                )
            }
            // Gets the activity's dialogHelper and fragment manager so test dialogs show over this
            // activity.
            composable(SupportRoute.DialogTest.route) {
                DialogTestScreen(
                    dialogHelper,
                    supportFragmentManager,
                    onShowContextMenu = { composeView.showContextMenu() })
            }
        }
    }

    companion object
}
