package com.galvidex.textfree.call.util.helpers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import app.resources.BoolRes
import app.resources.StringIds
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.contacts.nab.NabContactDetailsActivity
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.SubscriptionsPreferences
import com.galvidex.common.store.preferences.flag.DevFlag
import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.activities.ContactDetailsActivity
import com.galvidex.textfree.call.activities.WebViewActivity
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.beans.Contact2
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.contacts.domain.ContactConverter
import com.galvidex.textfree.call.deeplinks.DeeplinkHandler
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.notifications.messages.view.AbstractProductIntentProvider
import com.galvidex.textfree.call.purchases.presentation.PopupPurchaseActivity
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.calling.SipRegistrationController
import com.galvidex.textfree.call.util.deeplink.DirectDeeplinkParser
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.navigation.ActivityStarter
import com.galvidex.utilities.navigation.NativeEmailNavigator
import com.galvidex.utilities.navigation.RingTonePickerNavigator
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.IntentProvider
import events.AnalyticsEvent
import app.analytics2.TrackingRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.WebLinkNavigator
import debug.Assertions
import config.BuildConfig
import debug.Preconditions
import toothpick.Lazy
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NavigationHelper @Inject internal constructor(
    private val application: Application,
    private val pingerLogger: PingerLogger,
    internal val phoneNumberValidator: PhoneNumberValidator,
    internal val phoneNumberHelper: PhoneNumberHelper,

    private val profile: UserProfile,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val networkUtils: NetworkUtils,
    internal val dialogHelper: DialogHelper,
    private val subscriptionsPreferences: SubscriptionsPreferences,
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val logUtil: LogUtil,
    private val intentProvider: IntentProvider,
    private val requestService: RequestService,
    private val emergencyCallHandler: EmergencyCallHandler,
    private val pingerBillingClient: PingerBillingClient,
    private val sipRegistrationController: SipRegistrationController,
    private val ringTonePickerNavigator: RingTonePickerNavigator,
    private val nativeEmailNavigator: NativeEmailNavigator,
    private val activityStarter: ActivityStarter,
    internal val callStateChecker: CallStateChecker,
    private val versionProvider: VersionProvider,
    internal val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val analytics: Analytics,
    private val contactConverter: ContactConverter,
    private val purchaseIntentProvider: AbstractProductIntentProvider,
    private val buildManager: BuildManager,
    internal val requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs,
    internal val sdkChecker: SdkChecker,
    internal val permissionChecker: PermissionChecker,
    private val directDeeplinkParser: DirectDeeplinkParser,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker,
    private val commonDeeplinkHandler: Lazy<DeeplinkHandler>,
    private val pToneAsyncLoader: Lazy<PToneAsyncLoader>,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val flagPreferences: FlagPreferences,
) :
    WebLinkNavigator {

    /**
     * If it's possible to start a call, starts it
     *
     * @param activity         Activity on which call can be started
     * @param callingNumber    Number to call
     * @param contactName      Contact name to pass to call screen
     * @param startConversationAfterCall Whether conversation screen should be started after the call is finished
     */
    private fun startCallWithChecks(
        activity: FragmentActivity,
        callingNumber: String,
        contactName: String?,
        sharedElementTransitionsBundle: Bundle?,
        startConversationAfterCall: Boolean
    ) {
        // An incoming call in progress while a carrier network is available blocks the call. The
        // user only sees the end-current-call dialog.
        val isThereOngoingVoLTECall =
            VoiceManager.getInstance().isIncomingCallInProgress() && carrierNetworkUtils.isCarrierNetworkAvailable()
        // Order matters: the ongoing-call check runs before the connection check, so a blocked
        // attempt never starts SIP registration.
        when {
            isThereOngoingVoLTECall ->
                dialogHelper.createAlertDialog()
                    .setTitleResource(StringIds.end_current_call_title)
                    .setMessageResource(StringIds.end_current_call_message)
                    .showIn(activity.supportFragmentManager)
            // Only a good connection opens the call screen directly. Otherwise registration is
            // started with the number and name instead of the screen being opened.
            VoiceManager.getInstance().hasGoodConnection() -> {
                startCallScreen(
                    activity,
                    callingNumber,
                    contactName,
                    sharedElementTransitionsBundle,
                    startConversationAfterCall
                )
            }
            else -> {
                // No good connection yet, so start the registration first
                sipRegistrationController.startRegistration(activity, callingNumber, contactName)
            }
        }
    }

    /**
     * Starts a call screen to dial a number
     *
     * @param activity         Activity on which call can be started
     * @param callingNumber    Number to call
     * @param contactName      Contact name to pass to call screen
     */
    internal fun startCallScreen(
        activity: FragmentActivity,
        callingNumber: String?,
        contactName: String?,
        sharedElementTransitionsBundle: Bundle?,
        startConversationAfterCall: Boolean
    ) {
        Preconditions.assertTrue(
            BuildConfig.DEBUG && callingNumber != null && callingNumber.isNotEmpty(),
            "calling number should be valid!"
        )
        // Emergency numbers always go to emergencyCallHandler and never open CallScreen. A null
        // number skips this check and falls through to CallScreen.
        if (callingNumber != null && phoneNumberValidator.isEmergencyNumber2(callingNumber)) {
            emergencyCallHandler.handleEmergencyCall(activity, callingNumber)
        } else {
            val intent = Intent(activity, CallScreen::class.java).apply {
                putExtra(
                    "navigate_to_call_contact_address",
                    contactConverter.convertContact(
                        Contact2(
                            callingNumber,
                            callingNumber,
                            1
                        )
                    )
                )
                // The target chosen here decides whether a conversation follows the call or the
                // user returns to the previous screen.
                if (startConversationAfterCall) {
                    ActivityTarget.GOTO_CALL_THEN_CONVERSATION.infest(this)
                } else {
                    ActivityTarget.GOTO_CALL_THEN_RETURN.infest(this)
                }
                putExtra("contact_address_address", callingNumber)
                putExtra("contact_address_name", contactName)
                // The transition flag is set only for a non-null, non-empty bundle. A null or
                // empty bundle still starts the screen, just without that flag.
                if (sharedElementTransitionsBundle != null && sharedElementTransitionsBundle.size() > 0) {
                    putExtra("key_had_activity_transition", true)
                }
            }
            activity.startActivity(intent, sharedElementTransitionsBundle)
        }
    }

    /**
     * Checks if we can start a direct subscription for a certain sku.
     * If callbacks are given, they are told when the subscription is already active.
     *
     * @return true if a subscription for the sku is already active
     */
    fun canStartDirectPurchase(callbacks: FlavoredLinkHandler.DeeplinkCallbacks?, sku: String): Boolean {
        // Local subscription preferences are checked first, then the billing client. Either match
        // triggers the callback and returns true. An unknown sku (fromSku returns null) skips the
        // billing check and returns false.
        if (subscriptionsPreferences.isActive(sku)) {
            pingerLogger.logInfo("DeepLinkHandler:  Cannot start direct purchasing flow for: $sku, since we already have the subscription")
            callbacks?.triggerOnSubscriptionAlreadyActiveDialog()
            return true
        } else {
            val subscriptionProduct = FlavoredSubscriptionProduct.findBySku(sku)
            if (subscriptionProduct != null && pingerBillingClient.isSubscribed(subscriptionProduct)) {
                pingerLogger.logInfo("DeepLinkHandler: Cannot start direct purchasing flow for: $sku, since we already have one subscription coresponding to: $subscriptionProduct")
                callbacks?.triggerOnSubscriptionAlreadyActiveDialog()
                return true
            }
        }
        return false
    }

    // Callers that don't specify get the app chooser by default.
    fun openUrl(activity: Activity?, url: String) {
        openUrl(activity, url, true)
    }

    fun openUrlWithChooser(activity: Activity?, url: String, openChooser: Boolean) {
        openUrl(activity, url, openChooser)
    }

    fun openUrl(
        activity: Activity?,
        url: String,
        openChooser: Boolean,
        shouldLog: Boolean = true
    ) {
        // With a null activity the deeplink handler is never consulted, so the URL always opens
        // externally.
        if (activity == null || !commonDeeplinkHandler.get().canHandleUri(activity, url)) {
            openExternalUrl(activity, url, openChooser)
        } else {
            openDeeplinkOrPurchase(activity, url, shouldLog)
        }
    }

    fun openUrlInBrowser(url: String) {
        openUrl(null, url, true)
    }

    fun openExternalUrl(activity: Activity?, url: String, openChooser: Boolean) {
        // Uri.parse does not validate the URL, so a malformed string fails only when the intent is
        // resolved.
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (openChooser) {
            intent = createAppChooser(intent, null)
        }
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK,
            // or Android throws at start time.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        }
    }

    /**
     * Attempts to open an internal deeplink or direct purchase
     *
     * @param activity context for actions to take place in
     * @param url URL to open or parse
     */
    fun openDeeplinkOrPurchase(
        activity: Activity,
        url: String, shouldLog: Boolean = true
    ) {

        // First look for deeplink and handle it if found
        if (!commonDeeplinkHandler.get().handleUrl(activity, url)) {

            // Then look for direct deep link to start purchase automatically
            val billingProduct = directDeeplinkParser.parseDirectLink(Uri.parse(url), activity)
            // Fallback chain: first the deeplink handler, then a direct purchase link, and last a
            // relaunch of this app with the same URL.
            if (billingProduct != null) {
                Logger2.e("Launching Purchase Intent for $billingProduct")
                activity.startActivity(Intent(activity, PopupPurchaseActivity::class.java).apply {
                    putExtra("product_sku", billingProduct.sku)
                    putExtra("should_log_purchase_events", shouldLog)
                })
            } else {

                Logger2.e("Reloading app for url $url")

                // Let's try to run the application using a provided url, so we will use native deeplink handling
                val restartAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Restricting the intent to this app's own package keeps the URL from resolving to
                // another app. Native deeplink handling then gets a second attempt.
                restartAppIntent.setPackage(versionProvider.applicationId)

                activityStarter.startWithRequestCode(activity, restartAppIntent, Activity.RESULT_OK)
            }
        }
    }

    /**
     * Navigates to a tone picker window for specified type of a tone
     *
     * @param toneType    type of a ringtone to set, must be valid
     * @param pickerTitle picker windows title
     * @param activity calling activity
     */
    fun pickRingtone(toneType: Int, pickerTitle: String, activity: Activity) {
        // Any tone type other than TYPE_RINGTONE reads the notification tone.
        val previousValue =
            if (toneType == RingtoneManager.TYPE_RINGTONE) profile.getDefaultRingtone() else profile.getDefaultNotificationTone()

        // A missing stored tone is passed as an empty string, so the loader never receives null.
        pToneAsyncLoader.get().invokeAsync(toneType, previousValue ?: "") { onSuccess ->
            val intent =
                ringTonePickerNavigator.createPickerIntent(toneType, pickerTitle, onSuccess)
            // Whether the picker shows a silent option comes from a boolean resource rather than
            // from the caller.
            intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
                activity.resources.getBoolean(BoolRes.show_native_silent_in_ringtone_picker)
            )
            // Request code tells ringtone and notification tone results apart
            activityStarter.startWithRequestCode(
                activity,
                intent,
                if (toneType == RingtoneManager.TYPE_RINGTONE) 1024 else 1023
            )
        }
    }

    /**
     * Starts an Activity in given Intent, and closes all currently open activities, except target class
     *
     * @param context Context of activity that initiates action
     * @param intent  Intent with data for activity that is supposed to start
     * @param classes Array of classes of activities to exclude
     */
    fun startActivityExcludingClasses(
        context: Context, intent: Intent,
        vararg classes: Class<*>?
    ) {
        // Joins the class names with commas, with no trailing comma. For example, classes A, null
        // and B give "A,null,B", because a null class appends the text "null". An empty vararg
        // gives an empty string.
        val str = StringBuilder()
        for (i in classes.indices) {
            if (i != 0) {
                str.append(",")
            }
            str.append(classes[i]?.name)
        }
        intent.putExtra("finish_exclude_class", str.toString())
        // These extras are the only part of the close-other-activities behaviour done here. This
        // method itself finishes no activity.
        intent.putExtra("finish_all_pinger_activities", true)
        context.startActivity(intent)
    }

    /**
     * Starts an Activity in given Intent, as it was opened from Launcher: it means, that all other (by this app) activities will be closed
     *
     * @param context Context of activity that initiates action
     * @param intent  Intent with data for activity that is supposed to start
     */
    fun startCleanActivity(context: Context, intent: Intent) {
        Logger2.e("Starting Clean Activity: $intent")
        intent.putExtra("finish_all_pinger_activities", true)
        context.startActivity(intent)
    }

    /**
     * Starts clean target Activity, as it was opened from Launcher: it means, that all other (by this app) activities will be closed
     *
     * @param context       Context of activity that initiates action
     * @param activityClass Class of [Activity] to be started
     */
    fun startCleanActivityOf(context: Context, activityClass: Class<*>) {
        startCleanActivity(context, intentProvider.createIntent(context, activityClass))
    }

    /**
     * Composes email with desired data
     *
     * @param activity current activity
     */
    fun composeEmail(activity: Activity) {
        sendEmail(activity)
    }

    /**
     * Composes email with specified data
     *
     * @param activity    Calling activity
     * @param to          Email to send
     * @param subject     Email subject
     * @param bodyMessage Email body
     */
    fun sendEmail(
        activity: Activity,
        to: String? = null, subject: String? = null, bodyMessage: String? = null
    ) {
        // Only a null body selects the overload without a body. An empty string still goes to the
        // four-argument call.
        if (bodyMessage == null) {
            nativeEmailNavigator.sendEmail(activity, to, subject)
        } else {
            nativeEmailNavigator.sendEmail(activity, to, subject, bodyMessage)
        }
    }


    /**
     * Starts purchasing Pinger product
     *
     * @param context       Context to use when starting activity
     * @param product       Product to purchase
     * @param isPopup       Whether activity used for purchasing is a popup, or the full screen activity
     * @param startPoint    Where the purchase was started from
     */
    fun startProductPurchase(
        context: Context,
        product: BillingProduct2?,
        isPopup: Boolean,
        startPoint: AnalyticsEvent
    ) {
        Assertions.assertTrue(BuildConfig.DEBUG && product != null, "Product should not be null")
        // A null product starts nothing.
        if (product != null) {
            context.startActivity(
                purchaseIntentProvider.buildProductIntent(
                    context,
                    product,
                    isPopup,
                    startPoint
                )
            )
        }
    }

    /** Opens the purchase screen of a subscription; see [startProductPurchase]. */
    fun openSubscriptionScreen(
        context: Context,
        product: BillingProduct2?,
        startPurchaseImmediately: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(context, product, startPurchaseImmediately, startPoint)

    /** Same as [openSubscriptionScreen]. */
    fun openSubscriptionPurchase(
        context: Context,
        product: BillingProduct2?,
        startPurchaseImmediately: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(context, product, startPurchaseImmediately, startPoint)

    /** Same as [openSubscriptionScreen]. */
    fun openPurchaseFlow(
        context: Context,
        product: BillingProduct2?,
        startPurchaseImmediately: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(context, product, startPurchaseImmediately, startPoint)

    /** Same as [openSubscriptionScreen]. */
    fun navigateToSubscription(
        context: Context,
        product: BillingProduct2?,
        startPurchaseImmediately: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(context, product, startPurchaseImmediately, startPoint)

    /** Same as [startProductPurchase]. */
    fun startPurchaseScreen(
        activity: Activity,
        product: BillingProduct2?,
        shouldStartPurchase: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(activity, product, shouldStartPurchase, startPoint)

    /** Same as [startProductPurchase], under the parameter names its screen callers use. */
    fun openPurchaseScreen(
        activity: Activity,
        product: BillingProduct2?,
        shouldStartPurchase: Boolean,
        startPoint: AnalyticsEvent
    ) = startProductPurchase(activity, product, shouldStartPurchase, startPoint)

    /**
     * Opens link in the in-App WebView
     *
     * @param activity current activity or Application if not available
     * @param url      address
     * @param title    title to be used in toolbar when loading website
     */
    override fun openLinkInWebView(activity: Activity?, url: String, title: String?) {
        // We should not use Application context here; but if we don't become Activity (but for some reason only Application context is passed)
        // we should pass Application context
        val intent = Intent(activity ?: application.baseContext, WebViewActivity::class.java)
        intent.putExtra("web_url", url)
        intent.putExtra("web_view_title", title)
        if (activity == null) {
            // An Application context has no task of its own, so the new-task flag is required
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activityStarter.startFromApplication(application, intent, Activity.RESULT_OK)
        } else {
            activityStarter.startWithRequestCode(activity, intent, Activity.RESULT_OK)
        }
    }

    /**
     * Checks network and outbound restrictions, logs the call and then starts it on the main thread
     */
    fun callNumber(
        activity: FragmentActivity,
        callingNumber: String,
        contactName: String?,
        sharedElement: View? = null,
        startConversationAfterCall: Boolean = false
    ) {
        // The checks, logging and analytics run on the IO dispatcher. Only the dialog and the
        // activity start switch to the main dispatcher. Any early return below means no call
        // screen, registration or analytics event for this attempt.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            if (!networkUtils.isNetworkConnected()) {
                withContext(coroutineDispatcherProvider.mainDispatcher) {
                    dialogHelper.createAlertDialog()
                        .setMessageResource(StringIds.error_no_network)
                        .showIn(activity.supportFragmentManager)
                }
                return@launch
            }

            // Returns without showing anything from this method, so any feedback for a blocked
            // account must come from the checker itself.
            if (outboundCommunicationsRestrictionChecker.accountHasBlockedCommunications(true)) {
                return@launch
            }

            // Braze gets this event at most once a day, while the Firebase event below is logged
            // on every call attempt that passes the checks.
            analytics
                .event(TrackingRegistry.eventNames.CALL_INITIATED)
                .into(Braze).logOnceADay()
            analytics.event("Call_initiated").into(Firebase).log()

            pingerAdjustLogger.trackWithCallbacks(activity.getString(StringIds.call_token))
            pingerAdjustLogger.trackCallEvent()
            with(logUtil) {
                onSignupActive()
                onLoginActive(profile.userId)
            }
            withContext(coroutineDispatcherProvider.mainDispatcher) {
                // The shared element, if any, animates into the call screen
                val sharedElementTransitionsBundle = sharedElement?.let {
                    // The scene transition uses the view's own transitionName. It is built on the
                    // main dispatcher, next to the activity start it belongs to.
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, it.transitionName).toBundle()
                }
                startCallWithChecks(
                    activity,
                    callingNumber,
                    contactName,
                    sharedElementTransitionsBundle,
                    startConversationAfterCall
                )
            }
        }
    }

    /** Same as [callNumber]. */
    fun startCall(
        activity: FragmentActivity,
        callingNumber: String,
        contactName: String?,
        sharedElement: View?,
        startConversationAfterCall: Boolean
    ) = callNumber(activity, callingNumber, contactName, sharedElement, startConversationAfterCall)

    // Builds a chooser that leaves out packages rejected by buildManager.isExcludedPackage. Each
    // remaining handler gets its own explicit intent. The last one becomes the chooser's main
    // intent and the rest go in EXTRA_INITIAL_INTENTS. For example, with 3 handlers and 1
    // excluded, 2 intents are built: the second is the main target and the first goes in the
    // extra.
    fun createAppChooser(prototype: Intent, title: String?): Intent {
        val targetedShareIntents: MutableList<Intent> = ArrayList()
        val resInfo =
            PingerApplication.getInstance().packageManager.queryIntentActivities(prototype, 0)
        if (!resInfo.isEmpty()) {
            for (info in resInfo) {
                if (buildManager.isExcludedPackage(info.activityInfo.applicationInfo.packageName)) continue
                // Cloned so that setting the package and class on one target never changes the
                // prototype or the other targets.
                val targeted = prototype.clone() as Intent
                targeted.setPackage(info.activityInfo.packageName)
                targeted.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                targetedShareIntents.add(targeted)
            }
            if (targetedShareIntents.size > 0) {
                val chooserIntent =
                    Intent.createChooser(targetedShareIntents.removeAt(targetedShareIntents.size - 1), title)
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toTypedArray<Parcelable>()
                )
                return chooserIntent
            }
        }
        // Reached when nothing resolves, or when every handler was excluded. The prototype is then
        // wrapped as is, with no per-package filtering.
        return Intent.createChooser(prototype, title)
    }

    fun createContactDetailsIntent(
        companyServerId: String?,
        numberToHighlight: String?,
        nativeContactId: Long,
        contactId: Long
    ): Intent {
        // The dev flag picks only the activity class. Both classes receive the same extras.
        val activityClass = if (flagPreferences.isFlagEnabled(DevFlag.Release.ContactDetailsRewrite)) {
            NabContactDetailsActivity::class.java
        } else {
            ContactDetailsActivity::class.java
        }
        val intent = intentProvider.createIntent(
            application,
            activityClass
        )
        // isEmpty treats both null and "" as absent, so the company id extra is omitted for
        // either. The other three extras are always put, even a null numberToHighlight.
        if (!TextUtils.isEmpty(companyServerId)) {
            intent.putExtra("company_server_id", companyServerId)
        }
        intent.putExtra("number_to_highlight", numberToHighlight)
        intent.putExtra("native_contact_id", nativeContactId)
        intent.putExtra("contact_id", contactId)
        return intent
    }

    companion object
}
