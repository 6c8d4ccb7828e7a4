/*
 * Routes incoming deep links to screens and actions of the app. handleIntent asks LinkMaster to
 * resolve the intent's data URI. An InfoBarText result is handled by handleDeeplinkAction's large
 * when. A TextActionSource is handed to FlavoredLinkHandler, which is initialized and given
 * callbacks first, and its UTM tags are logged only when that handler succeeds. handleUrl wraps a
 * URL string in an otherwise empty Intent and reuses handleIntent, and canHandleUri runs the same
 * resolution without acting on it. Many branches first call showUpsellIfEligible, which may start
 * the home screen before the branch starts its own target screen.
 */
package com.galvidex.textfree.call.deeplinks

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.resources.AnimRes
import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.Toaster
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity
import com.galvidex.textfree.call.activities.DenyPermissionActivity
import com.galvidex.textfree.call.activities.DialpadActivity
import com.galvidex.textfree.call.activities.HelpActivity
import com.galvidex.textfree.call.activities.ManageItemsActivity
import com.galvidex.textfree.call.activities.MyAccountActivity
import com.galvidex.textfree.call.activities.SearchContacts
import com.galvidex.textfree.call.activities.SettingsActivity
import com.galvidex.textfree.call.activities.SupportLogin
import com.galvidex.textfree.call.activities.base.AreaCodesActivity
import com.galvidex.textfree.call.activities.base.BaseInboxActivity
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.beans.InfoBarText
import com.galvidex.textfree.call.changenumber.view.ChangePingerNumberActivity
import com.galvidex.textfree.call.contentpreferences.view.ContentPreferencesActivity
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.help.SystemStatusNavigator
import com.galvidex.textfree.call.help.SystemStatusUrlProvider
import com.galvidex.textfree.call.logging.UtmTagsJSONEventLogger
import com.galvidex.textfree.call.nativereview.NativeReviewRequest
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.TextActionSource
import com.galvidex.textfree.call.util.deeplink.BrazeDeeplinkLogger
import com.galvidex.textfree.call.util.deeplink.BrazeDeeplinkParser
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.ManageVoicemailGreetingsActivity
import com.galvidex.textfree.call.zendesk.ZendeskMessageStarter
import com.galvidex.utilities.ShareUtils
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.HomeScreenNavigator
import toothpick.Lazy
import logging.Logger2
import registration.AssignNumberMode
import javax.inject.Inject

/**
 * Has no fields besides the injected collaborators. The rarely needed ones are Toothpick Lazy
 * wrappers, and get() is called only inside the branches that use them, so a link that needs only
 * one of them leaves the others unresolved.
 */
class DeeplinkHandler @Inject constructor(
    private val linkMaster: LinkMaster,
    private val flavoredLinkHandler: FlavoredLinkHandler,
    private val mainNavigation: HomeScreenNavigator,
    private val navigationHelper: NavigationHelper,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val dialogHelper: DialogHelper,
    private val brazeDeeplinkLogger: BrazeDeeplinkLogger,
    private val brazeDeeplinkParser: BrazeDeeplinkParser,
    private val analytics: AnalyticsLogger2,
    private val profile: UserProfile,
    private val nativeSettingsNavigator: NativeSettingsNavigator,
    private val stringToEnumConverter: StringToEnumConverter,
    private val tfService: TFService,
    private val nativeShareDeeplinkHandler: Lazy<NativeShareDeeplinkHandler>,
    private val zendeskMessageStarter: Lazy<ZendeskMessageStarter>,
    private val requestNativeReview: Lazy<NativeReviewRequest>,
    private val utmTagsJSONEventLogger: Lazy<UtmTagsJSONEventLogger>,
    private val shareUtils: Lazy<ShareUtils>,
    private val messageSendingHelper: Lazy<MessageSendingHelper>,
    private val systemStatusNavigator: Lazy<SystemStatusNavigator>,
    private val systemStatusUrlProvider: Lazy<SystemStatusUrlProvider>,
    private val bsmGateway: Lazy<BSMGateway>,
    private val textConverter: Lazy<TextConverter>,
    private val persistentRateUsPreferences: Lazy<PersistentRateUsPreferences>,
    private val requestService: Lazy<RequestService>,
    private val toaster: Lazy<Toaster>,
    private val coroutineDispatcherProvider: Lazy<CoroutineDispatcherProvider>
) {
    // Passes the intent's data URI, which may be null, to LinkMaster along with the validator and
    // enum converter. The subtype of the returned LinkResult, or null, decides which branch
    // handleIntent takes.
    private fun resolveDeeplink(
        activity: Activity,
        intent: Intent
    ): LinkMaster.LinkResult? = linkMaster.resolve(
        phoneNumberValidator,
        intent.data,
        stringToEnumConverter,
        activity
    )

    // Falls back to the generic app settings screen when notification settings can't be resolved
    @SuppressLint("InlinedApi")
    private fun createAppNotificationSettingsIntent(activity: Activity): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            // The package is sent under the plain app_package key and under
            // Settings.EXTRA_APP_PACKAGE, with the uid alongside, so a settings screen reading
            // either key receives it.
            putExtra("app_package", activity.packageName)
            putExtra("app_uid", activity.applicationInfo.uid)
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        }.takeIf {
            // resolveActivity returns null when no installed activity handles the action. takeIf
            // then yields null, and the elvis operator takes over.
            it.resolveActivity(activity.packageManager) != null
        } ?: nativeSettingsNavigator.createAppSettingsIntent()
        
    // Returns nothing and only navigates. Its callers go on to start their own screen, so when the
    // condition holds two activities are started back to back.
    private fun showUpsellIfEligible(activity: Activity, isForIAPFlavor: Boolean) {
        // The home screen is requested only when the user is signed in or
        // the flavor is not IAP, and never from an inbox activity. Every caller here passes true,
        // so in practice the user must be signed in.
        if ((tfService.isSignedIn() || !isForIAPFlavor) && activity !is BaseInboxActivity) {
            mainNavigation.goToHomeScreen(
                activity,
                mainNavigation.getDefaultNavigationParams()
            )
        }
    }

    // The extra name is used twice: once as a boolean flag set to true, and once as the value of
    // deeplink_key. For example, "start_text_tone_picker" becomes start_text_tone_picker=true plus
    // deeplink_key="start_text_tone_picker". ActivityTarget.SETTINGS is applied to the intent
    // before it is started.
    private fun openSettingsWithExtra(activity: Activity, extra: String) {
        showUpsellIfEligible(activity, true)
        Intent(activity, SettingsActivity::class.java).apply {
            putExtra(extra, true)
            putExtra("deeplink_key", extra)
            ActivityTarget.SETTINGS.infest(this)
        }.also { activity.startActivity(it) }
    }

    // Launches in a new CoroutineScope on the IO dispatcher, so this call returns at once.
    // handleDeeplinkAction therefore reports true before the thread lookup has finished.
    private fun handleBsmDeeplink(activity: Activity) {
        CoroutineScope(coroutineDispatcherProvider.get().ioDispatcher).launch {
            val gateway = bsmGateway.get()
            // The thread is found by the display string of the brand_name resource, not by an id
            // taken from the link.
            val targetThread = gateway.getThreadByBrandName(activity.getString(StringIds.brand_name))
            // A missing thread passes a null backendId, and a null count is read as 0. A count of
            // 0 then sends the user to the home screen below.
            val messageCount = bsmGateway.get().getMessageCountForThread(targetThread?.backendId) ?: 0
            // Both conditions must hold to open the conversation. A thread that exists but has no
            // messages is treated like a missing one.
            if (targetThread != null && messageCount > 0) {
                Intent(activity, AdvertisementConversationActivity::class.java).apply {
                    putExtra("key_conversation_type", 0)
                    putExtra("key_title", targetThread.name)
                    putExtra("key_thread_id", targetThread.backendId)
                }.also {
                    activity.startActivity(it)
                }
            } else {
                mainNavigation.goToHomeScreen(activity, mainNavigation.getDefaultNavigationParams())
            }
        }
    }

    // Returns true for every branch, including the empty else. It returns false only when
    // BRAZE_LOGGER sees an intent with no dataString or when NATIVE_SHARE throws
    // UnsupportedOperationException. A BRAZE_LOGGER redirect returns whatever the nested call
    // returns.
    private fun handleDeeplinkAction(action: InfoBarText, activity: Activity, intent: Intent): Boolean {
        val isTargetFragmentActivity = activity is FragmentActivity
            // Both values are false or null for a plain Activity. In that case the dialog branches
            // and MASS_INVITE do nothing, yet the method still returns true.
            val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager
            // Values with no listed branch fall to the empty else and count as handled.
            when(action) {
                InfoBarText.CONTACT_US -> {
                    // Opens an email using the support_subject string, with null as the second
                    // argument.
                    navigationHelper.sendEmail(activity, null, activity.getString(StringIds.support_subject))
                }
                InfoBarText.NAME -> {
                    showUpsellIfEligible(activity, true)
                    // The lambda parameter shadows the method's intent argument inside this block
                    // only.
                    Intent(activity, MyAccountActivity::class.java).let { intent ->
                        intent.putExtra("key_name_tv_request_focus", 1040)
                        activity.startActivity(intent)
                    }
                }
                InfoBarText.EMAIL -> {
                    showUpsellIfEligible(activity, true)
                    Intent(activity, MyAccountActivity::class.java).apply {
                        putExtra(
                            "key_email_tv_request_focus",
                            1041
                        )
                    }.also { activity.startActivity(it) }
                }
                InfoBarText.EDIT_SIGNATURE -> {
                    showUpsellIfEligible(activity, true)
                    Intent(activity, SettingsActivity::class.java).apply {
                        putExtra(
                            "key_scroll_to_edit_signature",
                            1042
                        )
                        // Sets deeplink_key the same way openSettingsWithExtra does. The scroll
                        // extra here is an Int rather than a boolean true, and
                        // ActivityTarget.SETTINGS is not applied.
                        putExtra("deeplink_key", "key_scroll_to_edit_signature")
                    }.also { activity.startActivity(it) }
                }
                InfoBarText.FAVORITES -> {
                    // Builds params with the constructor's defaults instead of calling
                    // getDefaultNavigationParams().
                    mainNavigation.goToHomeScreen(
                        activity, 
                        HomeScreenNavigator.HomeScreenNavigationParams()
                    )
                }
                InfoBarText.TEXT_TONE -> {
                    openSettingsWithExtra(activity, "start_text_tone_picker")
                }
                InfoBarText.CHOOSE_PHONE_NUMBER -> {
                    // The change-number screen opens only while phone number registration is still
                    // needed. Otherwise the one-argument goToHomeScreen overload is used.
                    if (tfService.needsPhoneNumberRegistration()) {
                        activity.startActivity(Intent(activity, ChangePingerNumberActivity::class.java))
                    } else {
                        mainNavigation.goToHomeScreen(activity)
                    }
                }
                InfoBarText.VOICEMAIL_GREETING -> {
                    Intent(activity, ManageVoicemailGreetingsActivity::class.java).also {
                        activity.startActivity(it)
                    }
                }
                InfoBarText.DIALPAD -> {
                    showUpsellIfEligible(activity, true)
                    Intent(activity, DialpadActivity::class.java).apply {
                        // orEmpty turns both a missing data URI and a missing tel parameter into
                        // an empty string. An empty or non-matching tel opens a plain dialpad with
                        // neither extra set; a matching one adds the formatted number and the
                        // deeplink flag.
                        val numToDial: String = intent.data?.getQueryParameter("tel").orEmpty()
                        if (numToDial.isNotBlank() && phoneNumberValidator.matchesPhonePattern(numToDial)) {
                            this.putExtra(
                                "dial_intent_address",
                                phoneNumberFormatter.formatPhoneNumber(numToDial)
                            )
                            this.putExtra("key_is_started_from_deeplink", true)
                        }
                    }.also { activity.startActivity(it) }
                }
                InfoBarText.TELL_FRIENDS_NUMBER -> {
                    // createTextShareIntent is resolved on the ShareUtils instance through run.
                    // The body is formatted from the profile's phone number and display name, then
                    // wrapped in a chooser titled with settings_share_number.
                    shareUtils.get().run {
                        val shareMessage = activity.getString(
                            StringIds.settings_share_number_body, 
                            phoneNumberFormatter.formatPhoneNumber(profile.phoneNumber),
                            profile.displayName
                        )
                        val tellFriendsIntent = createTextShareIntent(shareMessage)
                        activity.startActivity(
                            Intent.createChooser(
                                tellFriendsIntent,
                                activity.resources.getString(StringIds.settings_share_number)
                            )
                        )
                    }
                }
                InfoBarText.MASS_INVITE -> {
                    // The invite starts only for a FragmentActivity. For any other activity
                    // nothing happens and true is still returned.
                    val massInviteActivity = if (isTargetFragmentActivity) {
                            activity as FragmentActivity
                        } else null
                    massInviteActivity?.let {
                        messageSendingHelper.get().inviteContacts(
                            it,
                            null,
                            ContactInviteRequest.InviteType.PHONE,
                            "massInvite",
                            null
                        )
                    }
                }
                InfoBarText.GET_PHONE_NUMBER -> {
                    val phoneNumber = profile.phoneNumber
                    // A user who already has a number sees a dialog showing it, and only when a
                    // fragment manager is present. A null or blank number goes to area code
                    // selection in NO_ASSIGNED_NUMBER mode, started through startCleanActivity.
                    if (!phoneNumber.isNullOrBlank()) {
                        fragmentManager?.let {
                            dialogHelper.createDialog()
                                .setMessage(activity.getString(StringIds.already_have_phone_nr, phoneNumberFormatter.formatPhoneNumber(profile.phoneNumber)))
                                .setNegativeButton(StringIds.button_ok)
                                .showIn(it)
                        }
                    } else {
                        navigationHelper.startCleanActivity(
                            activity,
                            AreaCodesActivity.createIntent(
                                activity,
                                AssignNumberMode.NO_ASSIGNED_NUMBER
                            )
                        )
                    }
                }
                InfoBarText.OPEN_SETTINGS -> {
                    showUpsellIfEligible(activity, true)
                    Intent(activity, SettingsActivity::class.java).apply {
                        ActivityTarget.SETTINGS.infest(this)
                    }.also {
                        activity.startActivity(it)
                    }
                }
                InfoBarText.OPEN_AUTO_REPLY -> {
                    Intent(activity, ManageItemsActivity::class.java).apply {
                        // OPEN_AUTO_REPLY passes 0 and OPEN_CALL_AUTO_REPLY passes 1. Both
                        // branches open the same screen, and the extra_mode value alone tells them
                        // apart.
                        putExtra("extra_mode", 0)
                    }.also {
                        activity.startActivity(it)
                    }
                }
                InfoBarText.OPEN_CALL_AUTO_REPLY -> {
                    Intent(activity, ManageItemsActivity::class.java).apply {
                        putExtra("extra_mode", 1)
                    }.also {
                        activity.startActivity(it)
                    }
                }
                InfoBarText.NEW_MESSAGE -> {
                    showUpsellIfEligible(activity, true)
                    // Both query parameters are optional. Only non-blank values become extras, so
                    // a link without them opens the contact search with nothing prefilled.
                    val text = intent.data?.getQueryParameter("body").orEmpty()
                    val number = intent.data?.getQueryParameter("tel").orEmpty()
                    Intent(activity, SearchContacts::class.java).apply {
                        putExtra("mode", 0)
                        if (text.isNotBlank()) putExtra("conversation.text", text)
                        if (number.isNotBlank()) putExtra("conversation.address_E164", number)
                    }.also { activity.startActivity(it) }
                    // Called right after startActivity, which is when Android applies a pending
                    // transition to the launch just made.
                    activity.overridePendingTransition(AnimRes.slide_in_up, AnimRes.lock_screen_behind_enter)
                }
                InfoBarText.BSM_CONVERSATION -> {
                    handleBsmDeeplink(activity)
                }
                InfoBarText.HELP -> {
                    activity.startActivity(Intent(activity, HelpActivity::class.java))
                }
                InfoBarText.RATE_US -> {
                    // Stores the rate-us state, sends the request, and then goes home. The request
                    // is only sent, so navigation does not wait for any result.
                    persistentRateUsPreferences.get().setRateUsShownState(1.toByte(), true)
                    requestService.get().sendRequest(4048)
                    mainNavigation.goToHomeScreen(
                        activity,
                        mainNavigation.getDefaultNavigationParams()
                    )
                }
                InfoBarText.COPY_ASSIGNED_NR_TO_CLIPBOARD -> {
                    // The analytics event is logged even when there is no phone number to copy.
                    analytics.logEvent(
                        AnalyticsLogger2.AnalyticType.CLIENT,
                        "copy_number",
                        "From" to "from Infobar"
                    )
                    // Copying and the toast happen only when the profile's phone number is
                    // non-null.
                    profile.phoneNumber?.let {
                        textConverter.get().copyText(textToCopy = it)
                        toaster.get().showToastResource(StringIds.copied_to_clipboard, 0)
                    }
                }
                InfoBarText.SUPPORT -> {
                    activity.startActivity(Intent(activity, SupportLogin::class.java))
                }
                // Two enum values share the ringtone picker path through openSettingsWithExtra.
                InfoBarText.RINGTONE_PICKER,
                InfoBarText.RINGTONE -> {
                    openSettingsWithExtra(activity, "start_ringtone_picker")
                }
                InfoBarText.DEVICE_SETTINGS -> {
                    // Opens the device's top-level settings screen, not the app's own page.
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                }
                InfoBarText.NATIVE_APP_SETTINGS -> {
                    activity.startActivity(createAppNotificationSettingsIntent(activity))
                }
                InfoBarText.NATIVE_APP_SETTINGS_INFOBAR -> {
                    // Unlike NATIVE_APP_SETTINGS, this asks first. The settings intent is built
                    // only when turn_on is tapped, and leave_off has no action attached.
                    fragmentManager?.let {
                        dialogHelper.createDialog()
                            .setTitleResource(StringIds.why_notifications_title)
                            .setMessageResource(StringIds.why_notifications_description)
                            .setPositiveButton(StringIds.turn_on) {
                                activity.startActivity(createAppNotificationSettingsIntent(activity))
                            }
                            .setNegativeButton(StringIds.leave_off)
                            .showIn(it)
                    }
                }
                // Two enum values share this path to the account screen.
                InfoBarText.OPEN_MY_ACCOUNT,
                InfoBarText.ACCOUNT_INFO -> {
                    showUpsellIfEligible(activity, true)
                    activity.startActivity(Intent(activity, MyAccountActivity::class.java))
                }
                InfoBarText.PHONE_PERMISSION_DENIED -> {
                    // The three permission-denied branches pass 0, 1 and 2 to the same starter.
                    DenyPermissionActivity.start(activity, 0)
                }
                InfoBarText.CONTACT_PERMISSION_DENIED -> {
                    DenyPermissionActivity.start(activity, 1)
                }
                InfoBarText.MICROPHONE_PERMISSION_DENIED -> {
                    DenyPermissionActivity.start(activity, 2)
                }
                InfoBarText.DEVICE_APP_SETTINGS -> {
                    // Unlike the other branches, the activity is not passed to this call.
                    nativeSettingsNavigator.openAppSettings()
                }
                InfoBarText.BRAZE_LOGGER -> {
                    // Events and attributes are logged from the full data string before any
                    // redirect is followed. If a redirect type parses, its URL is allowed by
                    // LinkMaster and deeplink data is present, the method recurses with the same
                    // activity and intent. The nested branch then reads query parameters, such as
                    // DIALPAD's tel, from this same intent. Otherwise a non-empty allowed URL is
                    // opened, and in any other case nothing happens and true is returned.
                    intent.dataString?.run {
                        val redirectType = brazeDeeplinkParser.parseRedirectType(this)
                        brazeDeeplinkLogger.logEvents(this)
                        brazeDeeplinkLogger.logAttributes(this)
                        if (redirectType != null && linkMaster.isAllowedRedirect(brazeDeeplinkParser.parseRedirectUrl(this)) && brazeDeeplinkParser.hasDeeplinkData(this)) {
                            return handleDeeplinkAction(redirectType, activity, intent)
                        } else if (brazeDeeplinkParser.parseRedirectUrl(this).isNotEmpty() && linkMaster.isAllowedRedirect(brazeDeeplinkParser.parseRedirectUrl(this))) {
                            navigationHelper.openUrl(activity, brazeDeeplinkParser.parseRedirectUrl(this))
                        }
                    } ?: return false
                }
                InfoBarText.SYSTEM_STATUS -> {
                    showUpsellIfEligible(activity, true)
                    // The status URL comes from the provider. The activity argument is null when
                    // the caller is not a FragmentActivity.
                    systemStatusNavigator.get().navigateToStatus(
                        systemStatusUrlProvider.get().getStatusUrl(), 
                        if (isTargetFragmentActivity) {
                            activity as FragmentActivity
                        } else null
                    )
                }
                InfoBarText.NATIVE_RATE_US -> {
                    // Native review requests go through NativeReviewRequest, separately from the
                    // RATE_US branch.
                    requestNativeReview.get().requestReview(activity)
                }
                InfoBarText.NATIVE_SHARE -> {
                    // The try covers showUpsellIfEligible too. If the share throws, the home
                    // screen may already have been started even though false is returned. The
                    // content parameter may be null when the link lacks it.
                    try {
                        showUpsellIfEligible(activity, true)
                        nativeShareDeeplinkHandler.get().handleNativeShare(
                            intent.data?.getQueryParameter("content"), activity
                        )
                    }
                    catch (nativeShareException: UnsupportedOperationException) {
                        return false
                    }
                }
                InfoBarText.CONTACTS -> {
                    // This local intent shadows the method's intent argument. The mode here is 1,
                    // while NEW_MESSAGE uses 0 on the same screen.
                    val intent = Intent(activity, SearchContacts::class.java).apply {
                        putExtra("mode", 1)
                    }
                    activity.startActivity(intent)
                }
                InfoBarText.CONTENT_PREFERENCE -> {
                    activity.startActivity(Intent(activity, ContentPreferencesActivity::class.java))
                }
                InfoBarText.LIVE_CHAT -> {
                    showUpsellIfEligible(activity, true)
                    // Live chat is started through the Zendesk starter, after the same home-screen
                    // check as the other signed-in screens.
                    zendeskMessageStarter.get().startConversation(activity)
                }
                else -> {}
            }
        // The single normal exit. Only the early returns inside BRAZE_LOGGER and NATIVE_SHARE
        // produce anything else.
        return true
    }

    // Uses the same resolution as handleIntent but acts on nothing. It accepts a URI by the kind
    // of result alone, so handleIntent can still return false for a URI accepted here, for example
    // when the flavored handler declines it.
    fun canHandleUri(activity: Activity, uri: String): Boolean =
        when(linkMaster.resolve(phoneNumberValidator, Uri.parse(uri), stringToEnumConverter, activity)) {
            is InfoBarText,
            is TextActionSource -> true
            else -> false
        }

    fun handleIntent(activity: Activity, intent: Intent): Boolean =
        when(val action = resolveDeeplink(activity, intent)) {
            is InfoBarText -> handleDeeplinkAction(action, activity, intent)
            is TextActionSource -> {
                flavoredLinkHandler.run {
                    // initialize runs before callbacks are set and before the link is handled.
                    // Callbacks are set only when the activity implements DeeplinkCallbacks.
                    initialize(activity)
                    if (activity is FlavoredLinkHandler.DeeplinkCallbacks) {
                        setCallbacks(activity)
                    }
                    if (handleFlavoredLink(action)) {
                        // UTM tags are logged only after the flavored handler succeeds, using the
                        // intent's data and the action's text.
                        utmTagsJSONEventLogger.get().logUtmTags(intent.data, action.getText())
                        true
                    } else {
                        // A declined flavored action is logged as a warning and reported as false.
                        Logger2.warn("Cannot handle flavored action: $action")
                        false
                    }
                }
            }
            else -> false
        }

    // The Intent carries only the parsed URL as data, with no action or extras. Branches that read
    // query parameters, like DIALPAD or NEW_MESSAGE, therefore take them straight from this URL
    // string.
    fun handleUrl(activity: Activity, url: String): Boolean = Intent().apply {
        this.data = Uri.parse(url)
    }.run {
        handleIntent(activity, this)
    }
}
