/*
 * Hosts a Compose dialpad screen and carries out the commands its view model emits. User input
 * goes from DialpadScreen to the view model as DialpadIntent values, and the view model answers
 * with DialpadAction commands that handleViewCommand turns into screens, dialogs, contact flows,
 * clipboard writes or touch tones. A VoIP call without a ready call id first passes through the
 * CallChecker built in onAttach, which reports back through onCallChecksPassed. Message 2038 from
 * the request service carries call state, and an ESTABLISHED state records the dialed number and
 * clears the entry. The typed number is saved as a draft in onPause and restored in onResume
 * unless it equals the last successfully dialed number.
 */
package com.galvidex.textfree.call.fragments

import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.activities.CallStatisticsActivity
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.PhoneNumberViewInfo
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.services.HapticFeedbackIntentService
import com.galvidex.textfree.call.ui.callscreen.DialpadScreen
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.calling.SipRegistrationController
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.NabHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.voice.CallChecker
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.voice.CallState
import com.galvidex.voice.DTMFTone
import com.galvidex.voice.PTAPICallBase
import permissiongroups.PermissionGroup
import app.ui.ext.resolveString
import logging.Logger2
import calldata.CallData
import javax.inject.Inject

open class DialpadFragment : PingerScopedFragment(), CallChecker.Listener, RequestCompletionListener {

    /**
     * The factory lambda reads viewModelFactory lazily, so the view model may only be touched once
     * that field has been injected; onCreate is the first place here that touches it.
     */
    private val viewModel by viewModels<DialpadViewModel> { viewModelFactory }
    /**
     * Set from DialpadScreen through onFabSet once the composable supplies the button, and read
     * only in applyCallButtonTransition, which buildCallIntent runs inside
     * threadHandler.runSafely.
     */
    private lateinit var callButton: FloatingActionButton

    /**
     * Kotlin's lazy computes the value once on first use and keeps it, null included, so a missing
     * context or service at that moment makes every later copyToClipboard call do nothing.
     */
    private val clipboardManager = lazy {
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var nabHelper: NabHelper

    @Inject
    lateinit var linkHelper: LinkHelper

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var dataWarehouseLogUtil: DataWarehouseLogUtil

    @Inject
    lateinit var sipRegistrationController: SipRegistrationController

    @Inject
    lateinit var phoneNumberHelper: PhoneNumberHelper

    @Inject
    lateinit var threadHandler: ThreadHandler

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var requestService: RequestService

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var persistentDevicePreferences: PersistentDevicePreferences

    @Inject
    lateinit var applicationPreferences: ApplicationPreferences

    @Inject
    lateinit var textfreeGateway: TextfreeGateway

    @Inject
    lateinit var carrierNetworkUtils: CarrierNetworkUtils

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var pingerStringUtils: PingerStringUtils

    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    private var startedFromDeeplink = false

    private lateinit var callChecker: CallChecker
    /**
     * Holds the last address read from the arguments in onResume, and takes precedence over the
     * saved draft when it is not empty.
     */
    private var dialIntentAddress: String? = null

    /**
     * Current entry as the view model holds it; onPause saves its normalized number as the draft,
     * and the call-state handler records it as the last dialed number.
     */
    protected val dialpadState: PhoneNumberViewInfo
        get() = viewModel.currentState.phoneNumberEntryText

    /**
     * Both the cut and the copy command end up here; the text goes onto the clipboard as plain
     * text, and nothing happens if no clipboard manager was found.
     */
    fun copyToClipboard(clipboardText: String) {
        clipboardManager.value?.let {
            it.setPrimaryClip(ClipData.newPlainText("", clipboardText))
        }
    }

    /**
     * Handles the add-to-existing-contact command; once the Contacts permission group is granted
     * it builds an insert-contact intent for the number and starts it with "-na-" as the name
     * argument.
     */
    open fun callWithPermission(normalizedPhoneNumber: String) {
        activity?.let {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity = it,
                permissionGroup = PermissionGroup.Contacts,
                onPermissionGranted = {
                    nabHelper.createInsertContactIntent(normalizedPhoneNumber).let { intent ->
                        nabHelper.startContactIntent(intent, it, normalizedPhoneNumber, "-na-", true, 1014)
                    }
                }
            )
        }
    }

    /**
     * Handles the add-to-new-contact command; the display name falls back to the number when there
     * is no contact or no name, e.g. number 5551234567 with a null contact is used for both
     * values.
     */
    open fun callContactWithPermission(contact: ContactItem?, normalizedPhoneNumber: String) {
        activity?.let {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity = it,
                permissionGroup = PermissionGroup.Contacts,
                onPermissionGranted = {
                    val displayName = contact?.displayName ?: normalizedPhoneNumber
                    nabHelper.createNewContactIntent(normalizedPhoneNumber, displayName).let { intent ->
                        nabHelper.startContactIntent(intent, it, normalizedPhoneNumber, displayName, true, 1014)
                    }
                }
            )
        }
    }

    /**
     * Runs when message 2038 reports an established call, so the next resume does not show the
     * number just called.
     */
    fun onCallEstablished() {
        viewModel.sendIntent(DialpadIntent.ClearPhoneNumber)
    }

    /**
     * Mutates the bundle the caller already holds rather than returning a new one; clearing it
     * first leaves only the scene-transition options for the call button in it.
     */
    private fun applyCallButtonTransition(intent: Intent, transitionBundle: Bundle) {
        callButton.transitionName = "call_button"
        intent.putExtra("key_had_activity_transition", true)
        val callButtonTransitionOptions = ActivityOptions.makeSceneTransitionAnimation(activity, callButton, callButton.transitionName)
        transitionBundle.clear()
        transitionBundle.putAll(callButtonTransitionOptions.toBundle())
    }

    /**
     * Returns the call-screen intent and its start options as a pair; the options bundle starts
     * empty and is filled only if applyCallButtonTransition gets through inside runSafely.
     */
    fun buildCallIntent(activeCallId: String?, contact: ContactItem?, takeIntoAccountStartingPoint: Boolean): Pair<Intent, Bundle> {
        val intent = Intent(activity, CallScreen::class.java)
            .apply {
                ActivityTarget.GOTO_CALL_THEN_CONVERSATION.infest(this)
            }

        // The same contact goes in under two keys, one for the call screen and one for the
        // navigation that follows it.
        intent.putExtra("contact", contact)
        intent.putExtra("navigate_to_call_contact_address", contact)
        // An empty id is treated like a missing one, so "" adds no call_id extra.
        if (activeCallId != null && activeCallId.isNotEmpty()) {
            intent.putExtra("call_id", activeCallId)
        }
        // True for the StartCall command and false when a ready VoIP call id is passed.
        intent.putExtra("from_dialpad", takeIntoAccountStartingPoint)

        val options = Bundle()
        threadHandler.runSafely { applyCallButtonTransition(intent, options) }

        return Pair(intent, options)
    }

    override fun onCallChecksPassed(callData: CallData) {
        // Passes the checked E.164 number back to the view model, which loads the contact and
        // answers with a StartCall command.
        viewModel.sendIntent(DialpadIntent.LoadContactForCalling(callData.phoneNumberE164))
    }

    /**
     * Builds the checker as soon as the fragment is attached, so it exists before onViewCreated
     * starts delivering commands that may call startCallChecks; this fragment is its listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callChecker = CallChecker(
            context = activity,
            listener = this,
            shouldDisplayNoNetwork = true,
            dialogHelper = dialogHelper,
            phoneNumberValidator = phoneNumberValidator,
            emergencyCallHandler = emergencyCallHandler,
            voiceManager = voiceManager,
            sipRegistrationController = sipRegistrationController,
            networkUtils = networkUtils,
            carrierNetworkUtils = carrierNetworkUtils,
            dataWarehouseLogUtil = dataWarehouseLogUtil,
            phoneNumberHelper = phoneNumberHelper,
            linkHelper = linkHelper,
            analytics = analytics,
            permissionChecker = permissionChecker,
            requestPermissionGroupShowingDeniedAndRationaleDialogs = requestPermissionGroupShowingDeniedAndRationaleDialogs,
            sdkChecker = sdkChecker
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent every time the fragment is created, including re-creation from saved state.
        viewModel.sendIntent(DialpadIntent.KeyboardDismissed)
    }

    /**
     * The whole UI is a ComposeView; state is collected from the view model's flow, and every
     * intent from the screen is forwarded to sendIntent unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                BaseTheme {
                    val state by viewModel.stateFlow.collectAsState()
                    DialpadScreen(
                        dialpadViewState = state,
                        onFabSet = { callButton = it },
                        onIntent = { viewModel.sendIntent(it) }
                    )
                }
            }
        }

    override fun onPause() {
        super.onPause()

        // Stores the normalized entry so onResume can restore it when the arguments carry no
        // address.
        applicationPreferences.dialpadDraft = dialpadState.normalizedPhoneNumber
    }

    override fun onRequestCompleted(request: Request?, message: Message) {
        // Only the call-state code registered in registerCallStateListener is handled; a payload
        // that is not a PTAPICallBase is logged and otherwise ignored.
        if (message.what == 2038) {
            try {
                val call = message.obj as PTAPICallBase
                if (call.notifiedCallState == CallState.ESTABLISHED) {
                    // Recorded before the entry is cleared, because onCallEstablished empties the
                    // state this value is read from.
                    applicationPreferences.lastSuccessfulDialedNumber = dialpadState.normalizedPhoneNumber
                    onCallEstablished()
                }
            } catch (e: ClassCastException) {
                Logger2.e("Received the call state but could not cast the obj to PTAPICallBase")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Arguments are read again on every resume. For example, if a call to 5551234567 from a
        // dial intent became established, that number is now the last successful one, so the same
        // argument on the next resume matches it and is not entered again.
        val intentArguments = arguments
        intentArguments?.let { intentArgs ->
            dialIntentAddress = intentArgs.getString("dial_intent_address")
            startedFromDeeplink = intentArgs.getBoolean("key_is_started_from_deeplink", false)
        }

        // Prefer the address from the arguments, else the saved dialpad draft
        val addressToDial = if (dialIntentAddress.isNullOrEmpty()) applicationPreferences.dialpadDraft else dialIntentAddress

        // Only update the number if the number was not just made
        if (applicationPreferences.lastSuccessfulDialedNumber != addressToDial) {
            // With no argument address and no saved draft, the entry is left as the view model has
            // it.
            if (addressToDial != null) {
                viewModel.sendIntent(DialpadIntent.SetNumber(addressToDial))
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered with code 2038, the same code onRequestCompleted checks, so established calls
        // can clear the entry.
        registerCallStateListener()

        // Commands are tied to the view lifecycle, so they are handled only while the view exists.
        viewModel.handleCommands(viewLifecycleOwner) {
            handleViewCommand(it)
        }
    }

    /**
     * Open so subclasses can change how a command is carried out; each branch maps one view model
     * command to a fragment action.
     */
    open fun handleViewCommand(command: DialpadAction) {
        when (command) {
            is DialpadAction.Dismiss -> {
                // The dismiss command opens call statistics rather than closing the dialpad.
                startActivity(Intent(activity, CallStatisticsActivity::class.java))
            }

            is DialpadAction.SetNumber -> {
                // The command is fed back to the view model as an intent of the same name.
                viewModel.sendIntent(DialpadIntent.SetNumber(command.phoneNumber))
            }

            is DialpadAction.StartCall -> startCall(null, command.contact, true)

            is DialpadAction.StartVoipCall -> {
                val callReadyId = command.callId
                val contact = command.contact
                // With a ready call id the call screen opens at once. Otherwise the call checks
                // below run, and passing checks come back through onCallChecksPassed.
                if (!callReadyId.isNullOrEmpty()) {
                    // A ready call id skips the checks and opens the call screen with from_dialpad
                    // set to false.
                    startCall(callReadyId, contact, false)
                } else {
                    // Carries the contact's E.164 number, display name and on-net status into the
                    // checks.
                    val callData = CallData(contact.phoneNumberE164, contact.displayName, contact.onnetStatus)
                    callChecker.startCallChecks(callData)
                }
            }

            is DialpadAction.HandleError -> {
                // Leaves without showing anything if the fragment is no longer attached to a
                // context.
                val ctx = context ?: return
                dialogHelper.createAlertDialog()
                    .setMessage(ctx.resolveString(command.message))
                    .setTitle(command.title?.let { titleMessage -> ctx.resolveString(titleMessage) })
                    .showIn(parentFragmentManager)
            }

            is DialpadAction.HandleEmergencyCallError -> {
                emergencyCallHandler.handleEmergencyCall(
                    activity,
                    command.phoneNumberE164
                )
            }

            is DialpadAction.StartConversation -> openConversation(command.contact)

            is DialpadAction.HandleVerificationCodeThreadSelected -> {
                // The dialog offers a neutral button that runs the command's own action and a
                // negative button that only closes it.
                val ctx = context ?: return
                dialogHelper.createAlertDialog()
                    .setMessage(ctx.resolveString(command.errorMessage))
                    .setNeutralButtonAction(ctx.resolveString(command.positiveButtonMessage)) {
                        command.positiveButtonAction.invoke()
                    }
                    .setNegativeButton(ctx.resolveString(command.negativeButtonMessage))
                    .showIn(parentFragmentManager)
            }

            is DialpadAction.StartPurchaseScreen -> {
                // Without an activity the purchase screen is not started.
                activity?.let {
                    navigationHelper.startProductPurchase(
                        it,
                        command.product,
                        command.shouldStartPurchase,
                        command.startPoint,
                    )
                }
            }

            is DialpadAction.StartTouchTone -> startDtmfService(command.tone)

            is DialpadAction.Reset -> {}

            is DialpadAction.LoadContactForCalling -> viewModel.sendIntent(DialpadIntent.LoadContactForCalling(command.toCallPhoneNumber))

            is DialpadAction.AddToNewContact -> callContactWithPermission(command.contact, command.normalizedPhoneNumber)
            is DialpadAction.AddToExistingContact -> callWithPermission(command.normalizedPhoneNumber)
            is DialpadAction.CutTextToClipboard -> copyToClipboard(command.text)
            is DialpadAction.CopyTextToClipboard -> copyToClipboard(command.text)
        }
    }

    fun registerCallStateListener() {
        // Pairs with the 2038 check in onRequestCompleted; it is called from onViewCreated, so it
        // runs once for each new view.
        requestService.registerListener(2038, this)
    }

    /**
     * The first attempt starts the call screen with the transition options inside runSafely; if
     * that reports failure, the same intent is started again without options.
     */
    fun startCall(activeCallId: String?, contact: ContactItem?, takeIntoAccountStartingPoint: Boolean) {
        val intentWithBundle: Pair<Intent, Bundle> = buildCallIntent(activeCallId, contact, takeIntoAccountStartingPoint)

        val activityStarted: Boolean = threadHandler.runSafely() {
            activity?.startActivity(intentWithBundle.first, intentWithBundle.second)
        }

        if (!activityStarted) {
            activity?.startActivity(intentWithBundle.first)
        }
    }

    /**
     * The host activity is finished after the conversation starts, so going back does not return
     * to this dialpad.
     */
    open fun openConversation(contact: ContactItem) {
        activity?.let {
            startActivity(conversationIntentProvider.createConversationIntent(it, contact))
            it.finish()
        }
    }

    /**
     * The tone travels as an extra to HapticFeedbackIntentService; without an activity no service
     * is started.
     */
    fun startDtmfService(dtmfTone: DTMFTone) {
        val hapticIntent = Intent(activity, HapticFeedbackIntentService::class.java).apply {
            putExtra("key_dtmf_tone", dtmfTone)
        }

        activity?.startService(hapticIntent)
    }

    companion object
}
