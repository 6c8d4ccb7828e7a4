/*
 * Runs the launch screen: it holds the system splash screen, works out whether start-up data must
 * be fetched, and then opens a launch destination. onCreate may bring an existing task forward or
 * finish early; otherwise it registers for the UDID reply and calls startInitFlow, which either
 * proceeds at once or sends a batch of start-up requests guarded by a timeout. The UDID reply in
 * onSuccessMessage, an IO error in onErrorMessage, the timeout and logout confirmation all lead to
 * next. next cancels the pending timeout and defers to the base class, and resolveNextDestination
 * and openDestination override the base hooks that choose and open the target.
 */
package com.galvidex.textfree.call.activities

import app.analytics3.AnalyticsHelper
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.galvidex.base.component.LogEventFlow.LogFlowState
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.activities.base.ListenerActivity
import com.galvidex.common.activities.base.Splash
import com.galvidex.common.app.startup.AutoLoginCheck
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.BaseUrlRequest
import com.galvidex.common.net.requests.account.CheckUdidRequest
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences.OnboardingOptimization
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.abtest.AbTestManager
import com.galvidex.textfree.call.abtest.AbTestingCodes
import com.galvidex.textfree.call.beans.PreLoginInfo
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContactJavaCompat
import com.galvidex.textfree.call.deeplinks.DeeplinkHandler
import com.galvidex.textfree.call.launch.AppLaunchDestinationUseCase
import com.galvidex.textfree.call.launch.LaunchOption
import com.galvidex.textfree.call.notifications.CallNotificationListener
import com.galvidex.textfree.call.onboarding.DNXControlFlow
import com.galvidex.textfree.call.onboarding.OnboardingControlFlow
import com.galvidex.textfree.call.onboarding.OnboardingStep
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow
import com.galvidex.textfree.call.util.deeplink.DirectDeeplinkParser
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.textfree.call.util.helpers.VCardParserHelper
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import java.util.logging.Level
import logging.Logger2
import login.LoginIntentFactory
import navigation.DeepLinkNavigator
import navigation.HomeScreenNavigator
import incomingcall.IncomingCallNotificationPresentation
import messaging.registry.ClassRegistry
import app.resources.Styles
import toothpick.Lazy

/**
 * Extends Splash and overrides its message callbacks, next and destination hooks; because onPause
 * finishes the activity, leaving the splash always ends it.
 */
class TFSplash : Splash() {

    @Inject
    lateinit var applicationPreferences: ApplicationPreferences

    @Inject
    lateinit var requestService: RequestService

    /**
     * Called like a function in startInitFlow, only on the path that has no login or account yet.
     */
    @Inject
    lateinit var checkForAutoLoginData: AutoLoginCheck

    @Inject
    lateinit var persistentUserPreferences: PersistentUserPreferences

    @Inject
    lateinit var persistentDevicePreferences: PersistentDevicePreferences

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    /**
     * Resolved only when onCreate calls get(), which resets the onboarding flow before the init
     * flow starts.
     */
    @Inject
    lateinit var onboardingControlFlow: Lazy<OnboardingControlFlow>

    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var isUserLoggedIn: IsUserLoggedIn

    /**
     * Its classes are copied into the listener registration that sendListenerRegistration sends.
     */
    @Inject
    lateinit var splashActivityFilterFactory: ClassRegistry

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var incomingCallNotificationPresentation: IncomingCallNotificationPresentation

    @Inject
    lateinit var launchDestinationUseCase: AppLaunchDestinationUseCase

    @Inject
    lateinit var appStateRepository: AppStateRepository

    @Inject
    lateinit var vCardParserHelper: VCardParserHelper

    @Inject
    lateinit var notificationManager: CallNotificationListener

    @Inject
    lateinit var sidelinePreferences: SidelinePreferences

    @Inject
    lateinit var persistentRateUsPreferences: PersistentRateUsPreferences

    @Inject
    lateinit var phoneNumberNormalizer: PhoneNumberNormalizer

    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    @Inject
    lateinit var getOrInsertContactJavaCompat: GetOrInsertContactJavaCompat

    @Inject
    lateinit var stringToEnumConverter: StringToEnumConverter

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var onboardingNavigation: DeepLinkNavigator

    @Inject
    lateinit var loginIntentFactory: LoginIntentFactory

    @Inject
    lateinit var directDeeplinkParser: DirectDeeplinkParser

    @Inject
    lateinit var dnxControlFlow: DNXControlFlow

    @Inject
    internal lateinit var abTestManager: AbTestManager

    @Inject
    lateinit var abTestingCodes: AbTestingCodes

    /**
     * A null or blank onboarding option means none is stored yet; sendInitRequests and
     * onFetchTimeout both branch on this.
     */
    @Inject
    lateinit var abTestingOnboardingOptimizationPreferences: OnboardingOptimization

    @Inject
    lateinit var registrationLogFlow: RegistrationLogFlow

    /**
     * Kept as one instance so that removeCallbacks in sendInitRequests and next cancels exactly
     * the task that was posted.
     */
    private val timeoutRunnable = Runnable { onFetchTimeout() }

    /**
     * Brings an existing task of the app to the front instead of starting a new one.
     *
     * @return the task that was moved to the front, or null if there was none
     */
    private fun moveExistingTaskToFront(): ActivityManager.AppTask? {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Only move a task to the front if several tasks exist and this is a main launch.
        val appTask = manager.appTasks.takeIf {
            // With two tasks and an ACTION_MAIN intent, the first task is chosen; with one task,
            // or any other action, the result is null.
            it.size > 1 && intent.action == Intent.ACTION_MAIN
        }?.firstOrNull()
        return try {
            appTask?.moveToFront()
            appTask
        } catch (e: Exception) {
            // If moving fails, the task is removed on a best-effort basis, a second failure is
            // swallowed, the first one is recorded, and null sends onCreate down its normal path.
            try {
                appTask?.finishAndRemoveTask()
            } catch (ignored: Exception) {
            }
            crashlyticsLogger.recordException(e)
            null
        }
    }

    private fun startInitFlow() {
        // && binds tighter than ||, so a logged-in user always proceeds, while a stored account
        // proceeds only when the upsell extra is absent.
        if (isUserLoggedIn.isLoggedIn() || profile.account != null && !isStartedForUpsell()) {
            next()
        } else {
            // Without login or account, the auto-login check runs, then the listener registration
            // is sent, then the timed request batch.
            checkForAutoLoginData()
            sendListenerRegistration()
            sendInitRequests()
        }
    }

    /**
     * A missing intent or extra counts as false.
     */
    private fun isStartedForUpsell(): Boolean =
        intent?.getBooleanExtra("started_for_upsell", false) ?: false

    private fun sendListenerRegistration() {
        // The listener config names this activity, every class from the registry, and TFSplash
        // itself, and is sent as the object of a message through requestService.
        val config = ListenerActivity.ListenerActivityConfig()
        config.activity = this
        config.classes = hashSetOf()
        config.classes.addAll(splashActivityFilterFactory.classes)
        config.classes.add(TFSplash::class.java)

        val message = Message()
        message.what = 1048
        message.arg2 = 10
        message.obj = config
        requestService.sendMessage(message)
    }

    private fun initListeners() {
        // Registers this activity for replies to CHECK_UDID, so the check sent from
        // sendInitRequests reaches onSuccessMessage or onErrorMessage.
        requestService.registerListener(CHECK_UDID, this, -1)
    }

    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun onErrorMessage(message: Message): Boolean {
        // A failed UDID check still leaves an empty PreLoginInfo on the profile rather than the
        // earlier value.
        if (message.what == CHECK_UDID) {
            profile.preLoginInfo = PreLoginInfo()
        }

        // Only IO errors advance at once; after any other error, progress waits for another reply
        // or the fetch timeout.
        if (MessageHelper.isIOError(message)) {
            pingerLogger.logToUnifiedLogger(
                Level.INFO,
                "TFSplash onErrorMessage moving on after: ${SystemClock.elapsedRealtime()}"
            )
            next()
        }
        return super.onErrorMessage(message)
    }

    override fun onLogoutConfirmed() {
        next()
    }

    override fun onSuccessMessage(message: Message): Boolean {
        if (message.what == CHECK_UDID) {
            val response = message.obj as CheckUdidRequest.Response
            // For a valid response with the primary name available, the primary username is used;
            // if it isn't available, the fallback username is used; an invalid response gives an
            // empty PreLoginInfo.
            profile.preLoginInfo = if (response.isValid) {
                val primaryNumber =
                    if (response.isPrimaryAvailable) response.primaryUsername else response
                        .fallbackUsername
                PreLoginInfo(
                    primaryNumber, response.registeredNumber,
                    response.assignedNumber, response.product
                )
            } else {
                PreLoginInfo()
            }
            pingerLogger.logToUnifiedLogger(
                Level.INFO,
                "TFSplash got UDID and init pingerService after: ${SystemClock.elapsedRealtime()}"
            )
            next()
        }

        return super.onSuccessMessage(message)
    }

    /**
     * Read only by the splash keep-on-screen condition: ready means logged in, or a user is on the
     * profile and the remote config sync state is SYNCED.
     */
    private fun isAppReady(): Boolean = isUserLoggedIn.isLoggedIn() ||
            (
                    profile.user != null && appStateRepository.currentState().firebaseConfigSyncState == SyncState.SYNCED
                    )

    private fun sendInitRequests() {
        // Removing before posting keeps a single timeout pending when this runs again through
        // onNewIntent.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, FETCH_TIMEOUT_MILLIS)
        val pendingRequests: MutableList<BaseUrlRequest> = mutableListOf(
            CheckUdidRequest(persistentDevicePreferences.getDeviceId())
        )

        // The tracking request is added only when no onboarding option is stored and the feature
        // flag is non-blank; a null request leaves just the UDID check in the batch.
        if (abTestingOnboardingOptimizationPreferences.onBoardingOptimizationOption.isNullOrBlank() &&
            abTestingCodes.onboardingTestCodes.featureFlag.isNotBlank()
        ) {
            abTestManager.createTrackingRequest(abTestingCodes.onboardingTestCodes.featureFlag)?.let { request ->
                pendingRequests.add(request)
            }
        }

        // Posting to the handler sends the batch on a later turn of its queue, after the current
        // call returns.
        handler.post {
            requestService.sendBatch(pendingRequests)
        }
    }

    /**
     * Always false.
     */
    override fun fromNotification(): Boolean {
        return false
    }

    private fun onFetchTimeout() {
        // Only when no option was stored: option A is assigned and "Timeout" is recorded as its
        // sub-event; an option that is already stored is left as it is.
        if (abTestingOnboardingOptimizationPreferences.onBoardingOptimizationOption.isNullOrBlank()) {
            abTestingOnboardingOptimizationPreferences.setOnboardingOptimizationOption(abTestingCodes.onboardingTestCodes.optionA)
            persistentLoggingPreferences.setSubEventOptionAOnboarding("Timeout")
        }
        pingerLogger.logInfo("Taking too long to fetch the info. Proceed to next with default values.")
        next()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the old one, so isStartedForUpsell and the launch destination
        // use case read it.
        setIntent(intent)
        startInitFlow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies when the base activity is created.
        setTheme(Styles.AppTheme)
        super.onCreate(savedInstanceState)
        // If we have multiple tasks saved of a main action ignore the creation.
        moveExistingTaskToFront()?.let {
            // On this path the method returns before installing the splash screen, registering
            // listeners or resetting onboarding, and runs only the init flow.
            onNewIntent(intent)
            return
        } ?: run {
            val currentActivity = lifecycleHandler.currentActivity
            // A launcher tap while another live activity, other than an onboarding step, is
            // current just closes this splash.
            if (currentActivity != null && currentActivity !is OnboardingStep &&
                intent.action == Intent.ACTION_MAIN &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                !currentActivity.isDestroyed
            ) {
                finish()
                return
            }
        }

        val splashScreen: SplashScreen = installSplashScreen()
        // Start time for the minimum display window checked below.
        val start = SystemClock.elapsedRealtime()

        AnalyticsHelper.getInstance().logEventWithParams(
            "pinger_startup",
            "warm_start"
        )

        // The listener must be registered before startInitFlow sends the UDID check, so that its
        // reply is handled.
        initListeners()
        onboardingControlFlow.get()
            .reset()
        startInitFlow()

        // Example: at 1000 ms, while the app is not ready, the splash stays; at 3000 ms or later
        // it is released whatever the state.
        splashScreen.setKeepOnScreenCondition {
            val elapsedTime = SystemClock.elapsedRealtime() - start
            (!isAppReady() || isActivityInForeground) && elapsedTime < MIN_SHOW_TIME
        }
    }

    override suspend fun resolveNextDestination() =
        launchDestinationUseCase(intent).also {
            Logger2.e("Launch Destination: $it")
            // Chat, create-account and intro destinations mark the registration log flow as
            // active.
            val navigatesToOnboarding = listOf(
                LaunchOption.IntentOption.ChatOption,
                LaunchOption.IntentOption.CreateAccountOption,
                LaunchOption.IntroOption
            ).contains(it)

            if(navigatesToOnboarding) {
                registrationLogFlow.transitionTo(LogFlowState.ACTIVE)
            }
        }

    override fun next() {
        // Cancels the pending timeout so that a later onFetchTimeout cannot call next a second
        // time.
        handler.removeCallbacks(timeoutRunnable)
        super.next()
    }

    override fun openDestination(destination: LaunchOption) {
        when (destination) {
            // The default destination opens the intent made by the welcome factory.
            LaunchOption.DefaultOption -> startActivity(welcomeIntentFactory.create())
            LaunchOption.IntroOption -> {
                // When start returns null (the flow was already started), the flow is advanced
                // with next instead.
                dnxControlFlow.start(this) { activity ->
                    mainNavigation.goToHomeScreen(activity)
                } ?: dnxControlFlow.next(this)
            }

            is LaunchOption.IntentOption -> {
                // Conversation options build a chat intent for their contact; create-account and
                // chat both set the blocking-subscription flag but take different service intents;
                // any other intent option gets the login intent.
                val createIntent = if (destination is LaunchOption.IntentOption.ConversationOption) {
                    conversationIntentProvider.getConversationIntent(
                        context = this,
                        contact = destination.contact
                    )
                } else if (destination == LaunchOption.IntentOption.CreateAccountOption) {
                    userPreferences.setBlockingSubscriptionStarted(true)
                    service.getIntentForContext(this, intent)
                } else if (destination == LaunchOption.IntentOption.ChatOption) {
                    userPreferences.setBlockingSubscriptionStarted(true)
                    service.getIntentForContextAlt(this, intent)
                } else {
                    loginIntentFactory.create()
                }
                // The original extras are copied before infest runs, so infest
                // can overwrite them.
                if (destination.includeOriginalExtras) {
                    intent.extras?.let { createIntent.putExtras(it) }
                }
                destination.infest(createIntent)
                startActivity(createIntent)
            }

            is LaunchOption.ActivityOption -> {
                startActivity(destination.createIntent(this, intent))
                // Whether the splash closes after starting the activity depends on the option's
                // finishStarter.
                if (destination.finishStarter) {
                    finish()
                }
            }

            is LaunchOption.SplashOption -> {
                // Opens the deep link stored on the profile.
                onboardingNavigation.openDeepLink(
                    this,
                    profile.deepLink,
                )
            }

            else -> {
                // All remaining options go home, finishing all other activities; only a HomeOption
                // passes its extras, any other option passes null.
                mainNavigation.goToHomeScreen(
                    this,
                    HomeScreenNavigator.HomeScreenNavigationParams(
                        finishAll = true,
                        skipOnBoardingChecks = destination.skipOnboarding
                    ),
                    (destination as? LaunchOption.HomeOption)?.extras
                )
            }
        }
    }

    companion object {

        /**
         * Used both to register the listener and to match the what of reply messages.
         */
        private const val CHECK_UDID = 1023

        /**
         * Delay before onFetchTimeout forces next with default values.
         */
        private const val FETCH_TIMEOUT_MILLIS = 3000L

        /**
         * The splash is held at most this long, counted from onCreate.
         */
        private const val MIN_SHOW_TIME = 3000L
    }
}
