/*
 * Maps a launch intent, together with sign-in state and stored preferences, to a LaunchOption that
 * tells the caller where to navigate. invoke checks in order: a recognized link, then a
 * notification launch by a signed-in user, then the intent action (call or dial, view or send-to,
 * send, notification preferences), and finally sign-in and onboarding state from the service
 * profile and preferences. The first matching case wins, so reordering the when branches changes
 * results. Some branches have side effects: clearing a notification, dismissing the incoming call
 * notification, or getting or inserting a contact.
 */
package com.galvidex.textfree.call.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.common.login.autologin.AutoLoginData
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.notifications.CallNotificationListener
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.textfree.call.util.helpers.VCardParserHelper
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import incomingcall.IncomingCallNotificationPresentation

class AppLaunchDestinationUseCase @Inject internal constructor(
    private val context: Context,
    private val linkMaster: LinkMaster,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val stringToEnumConverter: StringToEnumConverter,
    private val service: TFService,
    private val voiceManager: VoiceManager,
    private val sidelinePreferences: SidelinePreferences,
    private val notificationManager: CallNotificationListener,
    private val incomingCallNotificationPresentation: IncomingCallNotificationPresentation,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val getOrInsertContact: GetOrInsertContact,
    private val vCardParserHelper: VCardParserHelper,
    private val applicationPreferences: ApplicationPreferences,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val autoLoginData: AutoLoginData,
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val getTempMediaPath: GetTempMediaPath
) {

    companion object {}

    /**
     * Resolves and resturns the corresponding LaunchOption based on the received intent state.
     *
     * @param intent the corresponding intent received during execution
     * @return a LaunchOption which contains information about the "destination" state of this
     * launchtime operation.
     */
    @Suppress("ComplexMethod")
    suspend operator fun invoke(intent: Intent): LaunchOption {
        // Defaults to false, so intents without this extra never take the notification path.
        val notification = intent.getBooleanExtra("from_notification", false)

        // If incoming intent is a link, handle accordingly.
        val linkResult = linkMaster.findLink(
            phoneNumberValidator,
            intent.data,
            stringToEnumConverter,
            context
        )

        // A found link ends resolution here only if the user is signed in or the link does not
        // require login. Otherwise the link result is ignored and the remaining checks run.
        if (linkResult != null && (service.isSignedIn || !linkResult.hasToBeLoggedIn())) {
            // Normal option, return to the home, nothing special to be handled here. If the user
            // is not signed in the launch tree result will be handled differently.
            return if (service.isSignedIn) LaunchOption.HomeOption() else LaunchOption.DefaultOption
        }

        // check if it was opened from a notification
        return if (notification && service.isSignedIn) {
            // A missing landing_screen extra yields -1 and falls through to HomeOption, as does
            // any value other than 2 through 5.
            when (intent.getIntExtra("landing_screen", -1)) {
                2 -> LaunchOption.IntentOption.ConversationOption(true)
                3 ->
                    if (voiceManager.isCallActive) {
                        LaunchOption.ActivityOption.CallScreenOption(
                            sidelinePreferences.isLimitedAccount(),
                            fromNotification = true,
                            extras = intent.extras
                        )
                    } else {
                        notificationManager.clearNotification()
                        LaunchOption.HomeOption()
                    }
                4 -> LaunchOption.ActivityOption.BsmConversationOption(fromNotification = true)
                5 -> {
                    // The incoming call notification is dismissed before the call screen option is
                    // returned.
                    incomingCallNotificationPresentation.dismiss()
                    LaunchOption.ActivityOption.CallScreenOption(
                        sidelinePreferences.isLimitedAccount(),
                        fromNotification = true,
                        extras = intent.extras
                    )
                }
                else -> LaunchOption.HomeOption()
            }
        } else {
            when {
                // Call, privileged call, dial, and a view of a tel URI all open the dialpad. Only
                // actions whose string contains "action.CALL" set initiateCall, so ACTION_DIAL and
                // tel views just prefill the number.
                intent.action == Intent.ACTION_CALL ||
                    intent.action == "android.intent.action.CALL_PRIVILEGED" ||
                    intent.action == Intent.ACTION_DIAL ||
                    (intent.action == Intent.ACTION_VIEW && intent.scheme == "tel") -> {
                    // Indicates we should load the dialpad, populate with any number present
                    val number = intent.data?.schemeSpecificPart
                    // The number is the data URI's part after the scheme, or null without data. It
                    // is normalized before pattern validation, and an address that fails
                    // validation falls back to HomeOption.
                    val foundNumber =
                        phoneNumberNormalizer
                            .normalizeAddress(number)

                    if (phoneNumberValidator.matchesPhonePattern(foundNumber)) {
                        val ct = getOrInsertContact(foundNumber)
                        LaunchOption.ActivityOption.DialpadOption(
                            initiateCall = intent.action?.contains("action.CALL") ?: false,
                            address = foundNumber,
                            contact = ct,
                            isLimitedState = sidelinePreferences.isLimitedAccount()
                        )
                    } else {
                        LaunchOption.HomeOption()
                    }
                }
                // A VIEW intent reaches this case only when its scheme is not tel, because the
                // previous case catches tel views. Here the number comes from the "address" extra
                // rather than the data URI, and sms_body prefills the message.
                intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_SENDTO -> {
                    // Indicates we should jump to a specific conversation, populate with text present
                    val number = intent.extras?.getString("address")
                    val foundNumber =
                        phoneNumberNormalizer.normalizeAddress(
                            number
                        )

                    if (phoneNumberValidator.matchesPhonePattern(foundNumber)) {
                        val ct = getOrInsertContact(foundNumber)
                        val body = intent.extras?.getString("sms_body")
                        LaunchOption.IntentOption.ConversationOption(
                            fromNotification = false,
                            contact = ct,
                            prepopulateMessage = body
                        )
                    } else {
                        LaunchOption.HomeOption()
                    }
                }
                intent.action == Intent.ACTION_SEND -> {
                    var contactInfo = intent.extras?.getString(Intent.EXTRA_TEXT)
                    var url = intent.extras?.getParcelable<Uri>(Intent.EXTRA_STREAM)
                    // For vCard or contact-item types, the stream is parsed into text with
                    // loadVCard and the URL is cleared, so no temp media path is resolved. Other
                    // types pass the shared text and stream through.
                    if (intent.type.equals("text/x-vcard", true) ||
                        intent.type.equals("vnd.android.cursor.item/contact", true)
                    ) {
                        contactInfo = vCardParserHelper.loadVCard(context, url.toString())
                        url = null
                    }

                    LaunchOption.ActivityOption.SearchContactsOption(
                        text = contactInfo,
                        tempFilePath = url?.let {
                            // resolve runs only when a stream URI remains after the vCard check.
                            getTempMediaPath.resolve(it)
                        }
                    )
                }
                // Launches that carry the notification-preferences category open settings.
                intent.action == Intent.ACTION_MAIN &&
                    intent.hasCategory(android.app.Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES) -> {
                    LaunchOption.ActivityOption.SettingsOption
                }
                // From here on the cases depend on account state. This one covers a signed-out
                // user whose profile still holds a userId.
                !service.isSignedIn && service.profile.userId != null -> {
                    // For this provider value, the auto-login flag alone decides between the
                    // default flow and the splash screen.
                    if (service.profile.provider == "textfree") {
                        if (autoLoginData.isEnabled) {
                            LaunchOption.DefaultOption
                        } else {
                            LaunchOption.SplashOption
                        }
                    } else {
                        val userId: String = service.profile.userId.orEmpty()
                        val isNewUser = persistentUserPreferences.isNewUser(userId)
                        // A new user with a stored validation SMS timestamp other than -1 resumes
                        // account setup: CreateAccountOption when push handling is disabled,
                        // otherwise ChatOption.
                        if (isNewUser &&
                            sidelinePreferences.getLastSentValidationSmsTimestamp() != -1L
                        ) {
                            if (service.isPushHandlingDisabled) {
                                LaunchOption.IntentOption.CreateAccountOption
                            } else {
                                LaunchOption.IntentOption.ChatOption
                            }
                        } else {
                            val number =
                                service.profile.phoneNumber
                            // A null phone number is treated as blank. A non-blank number on a
                            // non-limited account goes to the intro, and anything else goes to the
                            // default flow.
                            if ((number ?: "").isNotBlank() &&
                                service.profile.isLimitedAccount.not()
                            ) {
                                LaunchOption.IntroOption
                            } else {
                                LaunchOption.DefaultOption
                            }
                        }
                    }
                }
                // Reached only by signed-out users with no profile userId, since the previous case
                // takes the rest.
                !service.isSignedIn && applicationPreferences.startCreateAccount -> {
                    LaunchOption.IntentOption.CreateAccountOption
                }

                // Any lastKnownScreen of 0 or more sends a signed-out, non-limited user back to
                // the intro.
                !service.isSignedIn &&
                    dnxFlowPreferences.lastKnownScreen > -1 &&
                    !service.profile.isLimitedAccount -> {
                    LaunchOption.IntroOption
                }
                // app is already signed in so no special handle for splash moves to home screen
                service.isSignedIn -> LaunchOption.HomeOption()
                // app needs to be signed in so destination is default
                else -> LaunchOption.DefaultOption
            }
        }
    }
}
