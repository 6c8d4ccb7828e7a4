/*
 * Hosts one conversation screen: the message list is drawn in Compose from ConversationViewModel,
 * and a child ContentCreationFragment handles typing and attachments. Both are configured from the
 * fragment's argument Bundle. User actions go out as intents sent to the view model. The view
 * model answers with ConversationCommand values, which handleViewEvent turns into dialogs,
 * snackbars, navigation and media launches. Server and service results arrive as request ids
 * through RequestService, are copied onto a UI Handler and handled in handleMessage, with listener
 * registration tied to the view, start and resume lifecycle stages. The arguments also serve as
 * mutable state: thread id, group id and the invite flag are written back into them as messages
 * are sent.
 */
package com.galvidex.textfree.call.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.ClipboardManager
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.resources.AnimRes
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds
import app.resources.Styles
import app.resources2.ResAttr
import app.resources2.ResDrawable
import debug.AssertionMode
import debug.Assertions
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.base.ui.dialog.toDialogModel
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.Toaster
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.communication.domain.api.PingerCommunicationsModel
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.Messages as MessageStatus
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.common.util.LinksManager
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.activities.ConversationActivity
import com.galvidex.textfree.call.activities.SearchContacts
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.contacts.domain.model.ContactBlockResult
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragment
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragmentFactory
import com.galvidex.textfree.call.conversation.mediaviewer.MediaViewerActivity
import com.galvidex.textfree.call.conversation.presentation.viewmodel.CoachMarkType
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationCommand
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationContactAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationUiEvent
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import com.galvidex.textfree.call.conversation.view.ConversationItemRenderer
import com.galvidex.textfree.call.conversation.view.ConversationScreenCompose
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.dialogs.StopCallDialog
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.group.view.GroupDetailsActivity
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider
import com.galvidex.textfree.call.util.FrameMetricsTrace
import com.galvidex.textfree.call.util.LogWriter
import com.galvidex.textfree.call.util.ConversationEventListener
import com.galvidex.textfree.call.util.NativeAudioPlayerController
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController
import com.galvidex.textfree.call.util.extensions.android.getBooleanOrDefault
import com.galvidex.textfree.call.util.extensions.android.getLongOrDefault
import com.galvidex.textfree.call.util.extensions.android.putLongValue
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper
import com.galvidex.textfree.call.util.helpers.NabHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.helpers.UiHandler
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.navigation.NewMessageIntentProvider
import com.galvidex.textfree.call.activities.VoicemailTranscriptActivity
import com.galvidex.textfree.call.volley.VolleyManager
import com.galvidex.utilities.ScreenUtils
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.FileValidator
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.navigation.NativeEmailNavigator
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.FileProvider
import events.BrazeEvents
import java.util.logging.Level
import javax.inject.Inject
import navigation.HomeScreenNavigator
import noconnection.createNoConnectionDialog
import permissiongroups.PermissionGroup
import events.AnalyticsEvent
import registration.AssignNumberMode
import conversation2.ConversationRecipient as ContactAddress
import sendstate.SendState
import app.ui.StringProvider
import app.ui.ext.resolveColorWithTheme
import app.ui.ext.resolveString
import conversation.ConversationViewEvent.UserAction as ConversationViewIntent2
import app.chat.items.VoicemailTranscriptionData as VoicemailTranscript

/**
 * Implements Handler.Callback so request results posted to uiMessageHandler come back to
 * handleMessage. DialogListener receives button clicks of dialogs it or its host shows, and
 * ConversationEventListener delivers onInstruction and log3 calls. The hosting activity must
 * implement ConversationItemHost, because onAttach casts to it.
 */
open class ConversationFragment : PingerFragment(), LogWriter, Handler.Callback, DialogListener,
    ConversationEventListener {

    @Inject
    lateinit var accountUtils: AccountUtils

    @Inject
    lateinit var areaCodeIntentProvider: AreaCodeIntentProvider

    @Inject
    lateinit var bsmGateway: BSMGateway

    @Inject
    lateinit var buildManager: BuildManager

    @Inject
    lateinit var carrierNetworkUtils: CarrierNetworkUtils

    @Inject
    lateinit var contactBlockingDialogController: ContactBlockingDialogController

    @Inject
    lateinit var contactBlockingHandler: ContactBlockingHandler

    @Inject
    lateinit var contentCreationFragmentProvider: ContentCreationFragmentFactory

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var conversationItemMenuFactory: ConversationItemMenuFactory

    @Inject
    lateinit var conversationItemProvider: ConversationItemRenderer

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var cursorController: CursorController

    @Inject
    lateinit var downloadMediaUseCase: DownloadMediaUseCase

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var fileHandler: FileHandler

    @Inject
    lateinit var fileProvider: FileProvider

    @Inject
    lateinit var fileValidator: FileValidator

    @Inject
    lateinit var flavorProfile: FlavorProfile

    @Inject
    lateinit var frameMetricsTrace: FrameMetricsTrace

    @Inject
    lateinit var groupUtils: GroupUtils

    @Inject
    lateinit var linkHelper: LinkHelper

    @Inject
    lateinit var linksManager: LinksManager

    @Inject
    lateinit var logAggregator: LogAggregator

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    @Inject
    lateinit var mediaHelper: MediaHelper

    @Inject
    lateinit var mediaUtils: MediaUtils

    @Inject
    lateinit var messageSendingHelper: MessageSendingHelper

    @Inject
    lateinit var nativeAudioPlayerController: NativeAudioPlayerController

    @Inject
    lateinit var nativeEmailNavigator: NativeEmailNavigator

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var newMessageIntentProvider: NewMessageIntentProvider

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var persistentLoggingPreferences: PersistentLoggingPreferences

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    @Inject
    lateinit var phoneNumberHelper: PhoneNumberHelper

    @Inject
    lateinit var phoneNumberNormalizer: PhoneNumberNormalizer

    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    @Inject
    lateinit var pingerAdjustLogger: PingerAdjustLogger

    @Inject
    lateinit var pingerCommunicationsModel: PingerCommunicationsModel

    @Inject
    lateinit var pingerDateUtils: PingerDateUtils

    @Inject
    lateinit var pingerFileProvider: PingerFileProvider

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var profile: FlavorProfile

    @Inject
    lateinit var progressPreferences: ProgressPreferences

    @Inject
    internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var screenUtils: ScreenUtils

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var sidelinePreferences: SidelinePreferences

    @Inject
    lateinit var stringProvider: StringProvider

    @Inject
    lateinit var textfreeGateway: TextfreeGateway

    @Inject
    lateinit var tfService: TFService

    @Inject
    lateinit var threadHandler: ThreadHandler

    @Inject
    lateinit var toaster: Toaster

    @Inject
    lateinit var uiHandler: UiHandler

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var volleyManager: VolleyManager
    /**
     * Wall-clock time in milliseconds of the last media viewer launch; openMediaViewer and message
     * 4020 skip any launch that comes within 1000 ms of it.
     */
    private var lastMediaViewerOpenMillis: Long = 0
    /**
     * Set when a reload message (3009 or 3019) arrives while the app is in the background or the
     * screen is hidden; onVisibilityChanged then reloads once and clears it.
     */
    private var sendEnabledAtStart = true
    /**
     * Becomes true in onViewCreated and then follows onVisibilityChanged; message 3009 reloads
     * only while it is true.
     */
    private var isVisibleToUser = false
    /**
     * Only set when the host is a ConversationActivity, so instructions 1001 and 1002 are ignored
     * under any other host.
     */
    private var conversationListener: ConversationActionListener? = null
    /**
     * Receives each item reported by instruction 1004; set in onAttach.
     */
    private var conversationItemHost: ConversationItemHost? = null
    /**
     * Child composer, null until setupContentCreation runs, so every draft getter and composer
     * call in this class is null-safe and returns null or does nothing before that.
     */
    private var contentCreationFragment: ContentCreationFragment? = null
    private var unreadCountListener: UnreadCountListener? = null
    /**
     * Action view built in setupCallButton and passed to callNumber as the view the call screen
     * starts from.
     */
    private var callButtonView: View? = null
    /**
     * Makes the inbox-to-conversation timing log run once per fragment; saved under
     * TAG_RECORDED_BENCHMARK so it survives re-creation.
     */
    private var benchmarkRecorded = false

    /**
     * Built on first access, which happens in setupContentCreation when a new composer is created;
     * the callback reads isSendEnabled from the view model at that moment.
     */
    private val sendCallback by lazy { SendStateCallback() }

    /**
     * Scoped to the activity, so the activity and any other fragment in it share this instance,
     * and its state outlives this fragment's view.
     */
    protected val viewModel: ConversationViewModel by activityViewModels { viewModelFactory }

    /**
     * Results from RequestService are re-posted here so handleMessage runs on this handler with
     * this fragment as the callback.
     */
    private val uiMessageHandler: Handler = PingerFragment.SafeHandler(this, this)

    /**
     * Returns a fresh list that is empty when there are no arguments or when the group_member_list
     * value is missing or not an ArrayList. Element types are not checked by the cast, because
     * generics are erased at runtime.
     */
    private fun getGroupMemberList(): ArrayList<ContactAddress2> {
        val recipients = ArrayList<ContactAddress2>()
        val arguments = arguments
        if (arguments != null) {
            val obj = arguments.getSerializable("group_member_list")
            @Suppress("UNCHECKED_CAST")
            val list = obj as? ArrayList<ContactAddress2>
            if (list != null) {
                recipients.addAll(list)
            }
        }
        return recipients
    }

    /**
     * Sends the start times saved in the arguments to the view model once, then zeroes both, so a
     * later call or a re-created fragment reading the same arguments passes 0 for each.
     */
    private fun logInboxToConversationTiming() {
        if (!benchmarkRecorded) {
            benchmarkRecorded = true
            val bundle = arguments
            viewModel.checkInboxToConversation(
                bundle.getLongOrDefault("inbox_to_conversation_start_time", 0L),
                bundle.getLongOrDefault("inbox_to_conversation_start_time_current_millis", 0L),
                bundle.getBooleanOrDefault("started_from_inbox", false)
            )
            bundle.putLongValue("inbox_to_conversation_start_time", 0L)
            bundle.putLongValue("inbox_to_conversation_start_time_current_millis", 0L)
        }
    }

    /**
     * Commands are bound to the view lifecycle owner, so none are handled while there is no view.
     */
    private fun observeViewModel() {
        viewModel.handleCommands(viewLifecycleOwner) { command -> handleViewEvent(command) }
        // distinctUntilChanged calls the listener only when the list height changes, not on every
        // list state emission.
        viewModel.listStateFlow.asLiveData()
            .map { it.conversationListHeightDp }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { unreadCount ->
                unreadCountListener?.onUnreadCountChanged(unreadCount)
            }
    }

    /**
     * Runs on each uiState emission. Invalidating the menu makes Android call onPrepareOptionsMenu
     * again so menu items follow the new state, and the composer gets the latest composer state.
     */
    private fun onViewStateChanged(state: ConversationState) {
        requireActivity().invalidateOptionsMenu()

        contentCreationFragment?.setComposerState(state.composerState)
    }

    /**
     * With scoped storage enforced, the save goes straight to the view model. Otherwise the
     * storage permission group is requested first, and the save is sent only from the granted
     * callback.
     */
    private fun saveMediaUrl(url: String) {
        if (sdkChecker.isScopedStorageEnforced()) {
            viewModel.sendIntent(ConversationViewIntent2.SaveMedia(listOf(url)))
        } else {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                requireActivity(),
                PermissionGroup.Storage(sdkChecker)
            ) {
                viewModel.sendIntent(ConversationViewIntent2.SaveMedia(listOf(url)))
            }
        }
    }

    /**
     * Visibility is only reported to the view model; its state decides what is shown.
     */
    private fun setInputVisible(visible: Boolean) {
        viewModel.onUiEvent(ConversationUiEvent.InputVisibilityChanged(visible))
    }

    /**
     * Nothing happens when stripMailtoPrefix returns null.
     */
    private fun composeEmail(text: String) {
        val emailAddress = linkHelper.stripMailtoPrefix(text)
        if (emailAddress != null) {
            startActivity(nativeEmailNavigator.createEmailIntent(arrayOf(emailAddress)))
        }
    }

    /**
     * sendTime must come from SystemClock.elapsedRealtime for the difference to make sense, and
     * the result is in seconds. For example, a message sent at 10000 ms and shown at 12500 ms
     * gives 2.5, which is logged and recorded. A negative delay, or one of 20 seconds or more, is
     * dropped.
     */
    private fun logSendToShownDelay(sendTime: Long) {
        val delay = (SystemClock.elapsedRealtime() - sendTime) / 1000.0f
        if (delay >= 0.0f && delay < 20.0f) {
            pingerLogger.logToUnifiedLogger(Level.INFO, "sendPerfEventForSendToShownInList delay = $delay")
            logAggregator.recordValue(delay, "Send selected and Conversation updated")
        }
    }

    /**
     * The label tells which action on the resend dialog was taken, as passed from onCancel and
     * onDialogButtonClick.
     */
    private fun logRedExclamationClick(retryAndOkClickLabel: String) {
        analytics.event("Red Exclamation Mark Clicked")
            .into(AnalyticsProviderId)
            .param("Red Exclamation Mark Clicked", retryAndOkClickLabel)
            .log()
    }

    private fun requestAddContact() {
        viewModel.onUiEvent(ConversationUiEvent.AddContactClicked)
    }

    /**
     * Handles PlayAudio commands; when the player does not hold this url, nothing happens.
     */
    private fun resumePlaybackOnMedia(url: String) {
        // Request 2082 is cancelled only when the player already holds this url and resumes it.
        if (nativeAudioPlayerController.containsMediaUrl(url)) {
            nativeAudioPlayerController.resumePlayback()
            requestService.cancelRequest(2082)
        }
    }

    /**
     * Sends the current address and contactId; also used as the undo action of the block snackbar.
     */
    private fun unblockContact() {
        viewModel.sendIntent(ConversationViewIntent2.UnblockContact(contactAddress, contactId))
    }

    /**
     * All values go to VoicemailTranscriptActivity as extras, and the transcript text is converted
     * with toString.
     */
    private fun openVoicemailTranscript(
        transcript: VoicemailTranscript,
        timestamp: Long,
        duration: Long,
        conversationItemId: Long,
    ) {
        val intent = Intent(requireContext(), VoicemailTranscriptActivity::class.java).apply {
            putExtra("transcription_text", transcript.messageText.toString())
            putExtra("address", transcript.address)
            putExtra("timestamp", timestamp)
            putExtra("duration", duration)
            putExtra("conversation_item_id", conversationItemId)
        }
        startActivity(intent)
    }

    /**
     * Both add-contact paths ask for the contacts permission group and only build the intent in
     * the granted callback; they do nothing when detached. The formatted number and the display
     * name or address pre-fill a new contact. It is started with request code 1014, and its result
     * comes back through onActivityResult.
     */
    private fun addContactWithName() {
        val activity = activity
        if (activity != null) {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity,
                PermissionGroup.Contacts
            ) {
                val number = phoneNumberFormatter.formatPhoneNumber(contactAddress)
                val name = displayNameOrAddress
                val nabHelper = scope.getInstance(NabHelper::class.java)
                val intent = nabHelper.createNewContactIntent(number, name)
                nabHelper.startContactIntent(intent, activity, number, name, true, 1014)
            }
        }
    }

    /**
     * Same flow as addContactWithName, but builds an insert intent from the number alone and
     * passes the fixed name -na-.
     */
    private fun addContactWithoutName() {
        val activity = activity
        if (activity != null) {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity,
                PermissionGroup.Contacts
            ) {
                val number = phoneNumberFormatter.formatPhoneNumber(contactAddress)
                val nabHelper = scope.getInstance(NabHelper::class.java)
                val intent = nabHelper.createInsertContactIntent(number)
                nabHelper.startContactIntent(intent, activity, number, "-na-", true, 1014)
            }
        }
    }

    /**
     * Uses the older android.text.ClipboardManager type. The clipboard service returns
     * android.content.ClipboardManager, a subclass of it, whose text property sets plain clipboard
     * text.
     */
    private fun copyToClipboard(text: String) {
        val systemService = requireActivity().getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        systemService.text = text
    }

    /**
     * Single dispatch point for ConversationCommand values from the view model, including the
     * commands this fragment sends itself with sendCommand. Each branch maps one command to a
     * dialog, snackbar, toast, navigation or helper call. Branches that need an activity either
     * use requireActivity, which throws when detached, or skip the work when activity is null.
     */
    private fun handleViewEvent(event: ConversationCommand) {
        when (event) {
            is ConversationCommand.CallNumber -> {
                navigationHelper.callNumber(
                    requireActivity(),
                    event.number,
                    null,
                    null,
                    false
                )
            }

            is ConversationCommand.ShowMessage -> {
                dialogHelper.createDialog()
                    .setMessage(resolveString(requireContext(), event.message))
                    .showIn(parentFragmentManager)
            }

            is ConversationCommand.UnableToOpenFile -> dialogHelper.createDialog()
                .setTitle(getString(StringIds.unable_to_open_file_error_dialog_title))
                .setMessage(getString(StringIds.unable_to_open_file_error_dialog_message))
                .showIn(parentFragmentManager)

            is ConversationCommand.OpenConversation -> startActivity(
                conversationIntentProvider.getNormalConversationIntent(
                    requireContext(),
                    event.contact
                )
            )

            is ConversationCommand.EmergencyCall -> emergencyCallHandler.handleEmergencyCall(
                activity,
                event.number
            )

            is ConversationCommand.FavoriteChanged -> {
                // The snackbar text names the contact in both the added and the removed case.
                val message = if (event.isAdded) {
                    getString(StringIds.favorite_added, event.name)
                } else {
                    getString(StringIds.favorite_removed, event.name)
                }

                toaster.showSnack(requireView(), message)
            }

            is ConversationCommand.BlockStateChanged -> {
                // The block snackbar carries an undo action that sends UnblockContact; the unblock
                // snackbar has none.
                val formattedNumber = phoneNumberFormatter.formatPhoneNumber(event.address)
                if (event.isBlocked) {
                    toaster.showSnackWithCallback(
                        requireView(),
                        getString(StringIds.block_success, formattedNumber), StringIds.undo
                    ) { unblockContact() }
                } else {
                    toaster.showSnack(
                        requireView(),
                        getString(StringIds.unblock_success, formattedNumber)
                    )
                }
            }

            is ConversationCommand.ShowConfirmation -> {
                // onConfirm runs only from the positive button; the negative button just closes
                // the dialog.
                dialogHelper.createDialog()
                    .setMessage(resolveString(requireContext(), event.message))
                    .setPositiveButton(resolveString(requireContext(), event.positiveButtonText)) {
                        event.onConfirm()
                    }
                    .setNegativeButton(resolveString(requireContext(), event.negativeButtonText))
                    .showIn(parentFragmentManager)
            }

            is ConversationCommand.OpenSubscriptionPurchase -> {
                val activity = activity
                if (activity != null) {
                    navigationHelper.openSubscriptionPurchase(
                        activity,
                        event.product,
                        event.fromConversation,
                        event.source
                    )
                }
            }

            is ConversationCommand.ShowCoachMark -> onConversationAction(event.type)

            is ConversationCommand.NavigateHome -> mainNavigation.goToHomeScreen(
                requireActivity(),
                HomeScreenNavigator.HomeScreenNavigationParams(true)
            )

            is ConversationCommand.ConversationDeleted -> {
                // Hides the loading dialog that was shown when clear_conversation_dialog was
                // confirmed, then returns to the home screen.
                showLoadingDialog(false)
                mainNavigation.goToHomeScreen(
                    requireActivity(),
                    HomeScreenNavigator.HomeScreenNavigationParams(true)
                )
            }

            is ConversationCommand.CopyText -> copyToClipboard(event.text)

            is ConversationCommand.ForwardMessage -> openSearchContacts(
                event.text,
                event.attachmentPath
            )

            is ConversationCommand.OpenUrl -> openUrl(event.url)

            is ConversationCommand.SaveMedia -> saveMediaUrl(event.url)

            is ConversationCommand.ComposeEmail -> composeEmail(event.text)

            is ConversationCommand.PlayAudio -> resumePlaybackOnMedia(event.url)

            // SaveContactWithName and SaveContact are objects, so they are matched by equality
            // without is.
            ConversationCommand.SaveContactWithName -> addContactWithName()

            ConversationCommand.SaveContact -> addContactWithoutName()

            is ConversationCommand.OpenAudio -> openAudio(event.url)

            is ConversationCommand.OpenImage -> onImageClicked(event.mediaId)

            is ConversationCommand.OpenPdf -> openPdf(event.url)

            is ConversationCommand.OpenVideo -> onMediaClicked(event.mediaId)

            is ConversationCommand.DownloadMedia -> downloadMedia(
                event.mediaUrl,
                event.mediaId,
                contactAddress,
                getGroupId()
            )

            is ConversationCommand.OpenVoicemailTranscript -> openVoicemailTranscript(
                event.transcript,
                event.timestamp,
                event.duration,
                event.conversationItemId
            )

            is ConversationCommand.ConversationLoaded -> logInboxToConversationTiming()

            is ConversationCommand.RequestStoragePermission -> {
                // onGranted runs only after the storage permission group is granted.
                requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                    requireActivity(),
                    PermissionGroup.Storage(sdkChecker)
                ) { event.onGranted() }
            }

            is ConversationCommand.HideKeyboard -> {
                contentCreationFragment?.hideKeyboardAndGallery()
            }

            is ConversationCommand.ShowDialog -> {
                // Shown in the activity's fragment manager rather than this fragment's parent;
                // nothing is shown while detached.
                val activity = activity
                if (activity != null) {
                    dialogHelper
                        .createDialogFromInfo(event.dialog.toDialogModel(activity))
                        .showIn(activity.supportFragmentManager)
                }
            }

            is ConversationCommand.ShowToast -> {
                // The message is resolved with the activity as context, and nothing is shown while
                // detached.
                val activity = activity
                if (activity != null) {
                    toaster.showToast(resolveString(activity, event.message), 0)
                }
            }
        }
    }

    /**
     * Without arguments the screen cannot work. It sends the user home when attached, or to
     * onboarding otherwise, logs the problem and returns before any state observer or composer is
     * set up. With arguments it observes uiState and builds the composer. For a non-empty
     * conversation started with call_after_init, it also schedules a call.
     */
    private fun setupContentCreationState() {
        if (arguments == null) {
            val activity = activity
            if (activity != null) {
                mainNavigation.goToHomeScreen(activity, HomeScreenNavigator.HomeScreenNavigationParams(true))
            } else {
                mainNavigation.startOnboarding(requireContext())
            }

            pingerLogger.logToUnifiedLogger(
                Level.INFO,
                "Cannot start ConversationActivity as getArguments() returns null"
            )
            crashlyticsLogger.logThrowable(Exception("Cannot start ConversationActivity as getArguments() returns null"))
            return
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            onViewStateChanged(state)
        }

        val bundle = requireArguments()
        setupContentCreation(bundle)
        // is_empty_conversation blocks the automatic call even when call_after_init is true. The
        // call is scheduled through runSafelyDelayed with zero delay instead of being made inline.
        if (!bundle.getBoolean("is_empty_conversation") && bundle.getBoolean("call_after_init", false)) {
            runSafelyDelayed({ placeCallFromFragment() }, 0L)
        }
    }

    /**
     * Calls the normalized conversation address and logs make_calls with the same source as the
     * menu call button.
     */
    private fun placeCallFromFragment() {
        navigationHelper.callNumber(
            requireActivity(),
            phoneNumberNormalizer.normalizeAddress(contactAddress),
            null,
            null,
            false
        )
        analytics.event("make_calls")
            .into(Firebase)
            .param("From", "conversation view")
            .log()
    }

    /**
     * Builds the composer's argument Bundle from this fragment's arguments and reports the
     * recipients to the view model. Where two keys can supply one value, the conversation-prefixed
     * key wins over the draft or plain key; for example, conversation.attachment_path beats
     * thread_draft_image_path for image_path. A composer is created only when no child tagged
     * content_creation exists.
     */
    private fun setupContentCreation(bundle: Bundle) {
        // Mode 2 is treated as a group conversation here and throughout this class.
        val senderType = if (getConversationMode() == 2) {
            MessageSenderFactory.SenderType.GROUP
        } else {
            MessageSenderFactory.SenderType.NORMAL
        }
        val bundle1 = Bundle()
        bundle1.putSerializable("sender_type", senderType)
        // is_from_addressing defaults to false when absent.
        bundle1.putBoolean("is_from_addressing", bundle.getBoolean("is_from_addressing", false))

        // Text passed in with the intent becomes the composer's starting message, and it keeps a
        // saved draft message from replacing it below.
        if (bundle.containsKey("conversation.text")) {
            bundle1.putString("message", bundle.getString("conversation.text"))
        }

        if (bundle.containsKey("enable_draft")) {
            bundle1.putBoolean("enable_draft", bundle.getBoolean("enable_draft"))
        }
        val addresses = ArrayList<ContactAddress>()
        // Local copy, so the getter, which reads the arguments on each access, is read once here.
        val contactAddress = contactAddress

        when (senderType) {
            MessageSenderFactory.SenderType.NORMAL -> {
                bundle1.putString("contact_address_e164", contactAddress)
                bundle1.putLong("thread_id", getThreadId())

                if (bundle.containsKey("conversation.attachment_path")) {
                    bundle1.putString(
                        "image_path",
                        bundle.getString("conversation.attachment_path")
                    )
                } else if (bundle.containsKey("thread_draft_image_path")) {
                    bundle1.putString("image_path", bundle.getString("thread_draft_image_path"))
                }

                if (bundle.containsKey("conversation.audio_path")) {
                    bundle1.putString("audio_path", bundle.getString("conversation.audio_path"))
                } else if (bundle.containsKey("audio_path")) {
                    bundle1.putString("audio_path", bundle.getString("audio_path"))
                }

                if (bundle.containsKey("conversation.total_duration")) {
                    bundle1.putLong(
                        "audio_total_duration",
                        bundle.getLong("conversation.total_duration")
                    )
                } else if (bundle.containsKey("total_duration")) {
                    bundle1.putLong("audio_total_duration", bundle.getLong("total_duration"))
                }

                // A draft message is used only when no explicit text was passed and the draft is
                // not empty.
                if (bundle.containsKey("thread_draft_message") && !bundle.containsKey("conversation.text")) {
                    val string = bundle.getString("thread_draft_message")
                    if (!string.isNullOrEmpty()) {
                        bundle1.putString("message", string)
                    }
                }

                // An empty address adds no recipient, so onRecipientsUpdated is skipped below for
                // a new conversation without an address.
                if (contactAddress.isNotEmpty()) {
                    addresses.add(
                        ContactAddress(
                            contactAddress,
                            bundle.getString("display_name_or_address"),
                            bundle.getLong("native_contact_id"),
                            bundle.getLong("conversation.pro_contact_id"),
                            bundle.getString("conversation.suggested_name"),
                            null,
                            null,
                            null,
                            false,
                            false
                        )
                    )
                }
            }

            MessageSenderFactory.SenderType.GROUP -> {
                val groupMemberList = getGroupMemberList()
                // In group mode, the conversation address is passed as the group phone number.
                bundle1.putString("group_phone_number", contactAddress)
                bundle1.putLong("group_id", getGroupId())
                bundle1.putLong("thread_id", getThreadId())

                // The list is stored as a new ArrayList.
                if (!groupMemberList.isEmpty()) {
                    bundle1.putSerializable("group_member_list", ArrayList(groupMemberList))
                }
                // Unlike the normal branch, the group draft message is copied even when it is null
                // or empty.
                if (bundle.containsKey("thread_draft_message") && !bundle.containsKey("conversation.text")) {
                    bundle1.putString("message", bundle.getString("thread_draft_message"))
                }

                if (bundle.containsKey("conversation.attachment_path")) {
                    bundle1.putString(
                        "image_path",
                        bundle.getString("conversation.attachment_path")
                    )
                } else if (bundle.containsKey("thread_draft_image_path")) {
                    bundle1.putString("image_path", bundle.getString("thread_draft_image_path"))
                }

                if (bundle.containsKey("conversation.audio_path")) {
                    bundle1.putString("audio_path", bundle.getString("conversation.audio_path"))
                } else if (bundle.containsKey("audio_path")) {
                    bundle1.putString("audio_path", bundle.getString("audio_path"))
                }

                if (bundle.containsKey("conversation.total_duration")) {
                    bundle1.putLong(
                        "audio_total_duration",
                        bundle.getLong("conversation.total_duration")
                    )
                } else if (bundle.containsKey("total_duration")) {
                    bundle1.putLong("audio_total_duration", bundle.getLong("total_duration"))
                }

                // Each member becomes a recipient. Its pro contact id is kept only for pro
                // contacts and is 0 otherwise, and the suggested name is an empty string.
                for (addressRecipient in groupMemberList) {
                    addresses.add(
                        ContactAddress(
                            addressRecipient.address,
                            addressRecipient.displayNameOrAddress,
                            addressRecipient.externalContactId,
                            if (addressRecipient.isProContact) addressRecipient.contactId else 0L,
                            "",
                            null,
                            null,
                            null,
                            false,
                            false
                        )
                    )
                }
            }

            else -> Assertions.fail(AssertionMode.DEFAULT, "no such type: $senderType")
        }
        // Spam risk and the contacts permission are read at setup time; later permission changes
        // are not reported from here.
        if (addresses.size > 0) {
            viewModel.onRecipientsUpdated(
                addresses,
                isLastConversationItemSpamRisk = bundle.getBoolean("is_spam_risk"),
                isContactPermissionGranted = permissionChecker.hasPermission("android.permission-group.CONTACTS")
            )
        }
        // After re-creation the child manager may already hold a composer under content_creation.
        // In that case it is reused and only gets this fragment as overlay listener again;
        // sendCallback is set only on a newly created composer.
        val existingFragment =
            childFragmentManager.findFragmentByTag("content_creation") as? ContentCreationFragment
        this.contentCreationFragment = existingFragment

        if (existingFragment == null) {
            val createFragment = contentCreationFragmentProvider.createFragment(bundle1)
            createFragment.setOverlayListener(this)
            createFragment.setMediaCallback(sendCallback)
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.replace(
                ResourceIds.content_creation,
                createFragment,
                "content_creation"
            )
            // commit is asynchronous, so the field below is set before the transaction has run.
            beginTransaction.commit()
            this.contentCreationFragment = createFragment
        } else {
            existingFragment.setOverlayListener(this)
        }
    }

    /**
     * A null fragment manager is passed through when detached; the third metadata value is false.
     */
    private fun downloadMedia(mediaUrl: String, mediaId: Long, contactAddress: String, groupId: Long) {
        downloadMediaUseCase.downloadMedia(
            activity?.supportFragmentManager,
            DownloadMediaUseCase.DownloadMediaMetadata(mediaUrl, mediaId, false, contactAddress, groupId)
        )
    }

    /**
     * Opens contact search to forward a message, passing text and attachment only when present;
     * mode 0 is always set.
     */
    private fun openSearchContacts(initialMessage: String?, initialImage: String?) {
        val intent = Intent(activity, SearchContacts::class.java)

        if (initialMessage != null) {
            intent.putExtra("conversation.text", initialMessage)
        }
        if (initialImage != null) {
            intent.putExtra("conversation.attachment_path", initialImage)
        }
        intent.putExtra("mode", 0)
        startActivity(intent)
    }

    /**
     * True for an unsaved group (mode 2 with group id -1) or a missing address; such a
     * conversation has nothing to load.
     */
    private fun isNewConversationEmpty(): Boolean {
        return isGroupUnsaved() || contactAddress.isEmpty()
    }

    /**
     * Called on view creation, on reload messages 3009 and 3019, and when a postponed reload
     * becomes visible. Groups are marked read by group id, and other conversations request the
     * next page.
     */
    private fun loadConversationIfReady() {
        if (!isNewConversationEmpty()) {
            if (getConversationMode() == 2) {
                viewModel.sendIntent(ConversationViewIntent2.MarkGroupConversationAsRead(getGroupId()))
            } else {
                viewModel.sendIntent(ConversationViewIntent2.LoadMore)
            }
        }
    }

    /**
     * Replaces the call menu item's view with a themed ImageView so it can serve as the view the
     * call starts from. A click is routed to onOptionsItemSelected with the same item, so it takes
     * the normal menu path. Does nothing without a context.
     */
    private fun setupCallButton(menu: Menu) {
        val context = context
        if (context != null) {
            val view = ImageView(context)
            view.setImageResource(ResDrawable.ic_call)
            view.imageTintList = ColorStateList.valueOf(context.resolveColorWithTheme(ResAttr.colorSysControls))
            // Reads the borderless ripple background from AppTheme. The TypedArray must be
            // recycled after use, and resource 0 is used when the attribute is missing.
            val array = context.theme.obtainStyledAttributes(
                Styles.AppTheme,
                intArrayOf(androidx.appcompat.R.attr.selectableItemBackgroundBorderless)
            )
            view.setBackgroundResource(array.getResourceId(0, 0))
            array.recycle()
            view.transitionName = "call_button"
            val dimensionPixelSize = resources.getDimensionPixelSize(DimenRes.padding_medium)
            view.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize)
            val item = menu.findItem(ResourceIds.menu_item_call)
            view.setOnClickListener { onOptionsItemSelected(item) }
            item.actionView = view
            callButtonView = item.actionView
        }
    }

    /**
     * arg1 picks the dialog. A value of 1 explains sending MMS through the carrier, with the
     * carrier name filled in twice around the app name. A value of 2 says the media was not found,
     * and any other value shows nothing.
     */
    private fun showMmsMessageDialog(message: Message, activity: FragmentActivity) {
        when (message.arg1) {
            1 -> {
                val carrierName = carrierNetworkUtils.getCarrierName(false)
                val template = activity.getString(StringIds.send_mms_via_carrier)
                val text = String.format(template, carrierName, activity.getString(StringIds.app_name), carrierName)
                dialogHelper.createDialog()
                    .setMessage(text)
                    .showIn(activity.supportFragmentManager)
            }
            2 -> {
                dialogHelper.createDialog()
                    .setMessageResource(StringIds.media_not_found)
                    .showIn(activity.supportFragmentManager)
            }
        }
    }

    private fun openAudio(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "audio/*")
            startActivity(intent)
        } catch (unused: ActivityNotFoundException) {
            viewModel.sendCommand(ConversationCommand.UnableToOpenFile)
        }
    }

    private fun onImageClicked(mediaId: Long) {
        openMediaViewer(mediaId)
    }

    /**
     * The app's package is passed as the browser application id extra, which lets a browser reuse
     * one window for links from this app. If nothing can open the link, the failure is only
     * logged.
     */
    private fun openUrl(url: String) {
        val parse = Uri.parse(url)
        val intent = Intent("android.intent.action.VIEW", parse)
        intent.putExtra("com.android.browser.application_id", requireContext().packageName)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            timber.log.Timber.e("Conversation Fragment Actvity was not found for intent, %s", intent.toString())
        }
    }

    /**
     * Debounced by lastMediaViewerOpenMillis. If the viewer opened at 5000 ms, a tap at 5800 ms is
     * ignored (800 is not over 1000), while one at 6100 ms opens the viewer. The timestamp is
     * updated only when the viewer opens.
     */
    private fun openMediaViewer(mediaId: Long) {
        if (System.currentTimeMillis() - lastMediaViewerOpenMillis > 1000L) {
            lastMediaViewerOpenMillis = System.currentTimeMillis()
            startActivity(MediaViewerActivity.createIntent(requireContext(), mediaId, false))
            requireActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out)
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read a content URI; assigning flags
     * replaces any flags already on the intent.
     */
    private fun openPdf(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        } catch (unused: ActivityNotFoundException) {
            viewModel.sendCommand(ConversationCommand.UnableToOpenFile)
        }
    }

    private fun onMediaClicked(mediaId: Long) {
        openMediaViewer(mediaId)
    }

    /**
     * Returns null until the composer exists.
     */
    fun getDraftText(): String? {
        return contentCreationFragment?.getMessageText()
    }

    /**
     * Title text for the conversation. In mode 0, a value matching the phone pattern is formatted.
     * In mode 2, a stored name becomes a group title, and an empty one falls back to the member
     * string, which can be null. Other modes return the stored value, or an empty string when the
     * argument is absent.
     */
    val displayName: String?
        get() {
            var displayNameOrAddress: String? =
                arguments?.getString("display_name_or_address") ?: ""

            if (getConversationMode() == 0 && !displayNameOrAddress.isNullOrEmpty() &&
                phoneNumberValidator.matchesPhonePattern(displayNameOrAddress)
            ) {
                displayNameOrAddress = phoneNumberFormatter.formatPhoneNumber(displayNameOrAddress)
            }
            if (getConversationMode() == 2) {
                displayNameOrAddress = if (!displayNameOrAddress.isNullOrEmpty()) {
                    groupUtils.formatGroupTitle(displayNameOrAddress)
                } else {
                    getGroupMembersString()
                }
            }
            return displayNameOrAddress
        }

    /**
     * Prefers the group_members argument and otherwise joins the view model's recipients with ",
     * "; returns null when both are empty.
     */
    fun getGroupMembersString(): String? {
        var groupMemberNames: String? = null
        val groupMembers = arguments?.getString("group_members")
        if (!groupMembers.isNullOrEmpty()) {
            groupMemberNames = groupUtils.describeGroupMembers(null, groupMembers, "", true)
        } else if (getGroupMembers().isNotEmpty()) {
            val memberString = getGroupMembers().joinToString(", ") { it.displayNameOrAddress.orEmpty() }
            groupMemberNames = groupUtils.describeGroupMembers(null, memberString, "", true)
        }
        return groupMemberNames
    }

    /**
     * Open, so a subclass can change how a failed message is resent; reached from the resend
     * dialog and the limited-send dialog.
     */
    protected open fun resendLastFailedMessage() {
        viewModel.sendIntent(ConversationViewIntent2.ResendLastFailedMessage)
    }

    /**
     * -1 means there is no saved group; isGroupUnsaved and instruction 1004 rely on this value.
     */
    fun getGroupId(): Long {
        return arguments?.getLong("group_id", -1L) ?: -1L
    }

    /**
     * Converts the view model's current recipients, counting one as a pro contact when its pro
     * contact id is above 0. The list is rebuilt on each call, and getGroupMembersNames and
     * getGroupMembersString call it twice.
     */
    fun getGroupMembers(): List<ContactAddress2> {
        val participants = viewModel.currentState.conversationRecipients
        val recipients = ArrayList<ContactAddress2>(participants.size)

        for (recipient in participants) {
            recipients.add(
                ContactAddress2(
                    recipient.addressE164,
                    recipient.displayNameOrAddress,
                    null,
                    0,
                    recipient.nativeContactId,
                    recipient.proContactId,
                    recipient.displayNameOrAddress,
                    recipient.proContactId > 0L
                )
            )
        }
        return recipients
    }

    /**
     * Defaults to false; passed to the view model when a call starts from the menu.
     */
    fun isSpamRisk(): Boolean {
        return arguments?.getBoolean("is_spam_risk", false) ?: false
    }

    /**
     * Unlike getGroupMembersString, returns the raw joined names without describeGroupMembers and
     * never returns null. The result is empty when there is no argument and no recipient.
     */
    fun getGroupMembersNames(): String {
        var groupMembers = arguments?.getString("group_members")
        if (groupMembers.isNullOrEmpty()) {
            groupMembers = if (getGroupMembers().isNotEmpty()) {
                getGroupMembers().joinToString(", ") { it.displayNameOrAddress.orEmpty() }
            } else {
                ""
            }
        }
        return groupMembers
    }

    /**
     * Receives the value emitted by the observer set up in observeViewModel.
     */
    fun setUnreadCountListener(callback: UnreadCountListener?) {
        unreadCountListener = callback
    }

    /**
     * 0 when absent; 2 marks a group conversation.
     */
    fun getConversationMode(): Int {
        return arguments?.getInt("conversation_mode", 0) ?: 0
    }

    /**
     * Empty hook reached through ShowCoachMark commands; a subclass can override it to act on the
     * coach mark type.
     */
    protected open fun onConversationAction(coachMarkType: CoachMarkType) {}

    fun getLatestTimestamp(): Long {
        return viewModel.currentState.latestItemTimestamp
    }

    val contactId: Long
        get() = viewModel.currentState.firstRecipientLatestTimestamp

    val nativeContactId: Long
        get() = viewModel.currentState.firstRecipientIdValue

    fun getConversationTitle(): String {
        // Resolves the view model's title with the current context, or returns an empty string
        // when there is none.
        return viewModel.currentState.conversationTitle?.let { resolveString(requireContext(), it) }.orEmpty()
    }

    /**
     * Defaults to true; read in onCreate to decide whether the fragment contributes options menu
     * items.
     */
    fun shouldShowOptionsMenu(): Boolean {
        return arguments?.getBoolean("conversation.show_options_menu", true) ?: true
    }

    fun getSuggestedName(): String {
        return arguments?.getString("conversation.suggested_name") ?: ""
    }

    /**
     * -1 until a thread exists; instruction 1004 writes in the thread id of the reported item.
     */
    fun getThreadId(): Long {
        return arguments?.getLong("thread_id", -1L) ?: -1L
    }

    /**
     * Called only after the block dialog is confirmed and its arguments carry an address array.
     */
    protected fun blockContact() {
        viewModel.sendIntent(ConversationViewIntent2.BlockContact(contactAddress, contactId))
    }

    /**
     * Runs through runSafely and clears the composer after a send.
     */
    fun notifyContentCreation() {
        runSafely {
            contentCreationFragment?.onMessageSent()
            contentCreationFragment?.resetInput()
        }
    }

    /**
     * Stops the composer from saving a draft when it stops.
     */
    fun disableDraftSaving() {
        contentCreationFragment?.setSaveDraftOnStop(false)
    }

    /**
     * Listeners added here stay until onDestroyView calls unregisterAll. Ids 2155, 3032 and 3033
     * are handled separately in onResume and onPause, and 4046 in onStart and onStop.
     */
    protected fun registerRequests() {
        requestService.registerListener(2108, this)
        requestService.registerListener(2037, this)
        requestService.registerListener(2151, this)
        requestService.registerListener(2204, this)
        requestService.registerListener(2211, this)
        requestService.registerListener(3009, this)
        requestService.registerListener(3019, this)
        requestService.registerListener(3013, this)
        requestService.registerListener(2218, this)
        requestService.registerListener(2093, this)
        requestService.registerListener(2015, this)
        requestService.registerListener(2074, this)
        requestService.registerListener(4020, this)
        requestService.registerListener(4038, this)
        requestService.registerListener(4039, this)
        requestService.registerListener(4053, this)
    }

    /**
     * Handles results re-posted from onRequestCompleted. Successful messages are dispatched by id,
     * and returning true marks a message as handled; 2155, 2218, 3013, 3032, 3033 and 4020 fall
     * through to false after acting. Among error messages, only an IO error for 2155 is handled,
     * and only while uiHandler reports the fragment alive.
     */
    override fun handleMessage(message: Message): Boolean {
        val context = context
        val activity = activity
        val obj = message.obj
        if (!MessageStatus.isError(message)) {
            when (message.what) {
                // A successful send clears the invite flag kept in the arguments and tells the
                // view model which address was sent to.
                2015 -> {
                    if (isSendingInvite()) {
                        arguments?.putBoolean("sending_invite", false)
                    }
                    viewModel.sendIntent(ConversationViewIntent2.MessageSent(contactAddress))
                    return true
                }
                // Only analytics and attribution tracking; voicemailSource comes from persistent
                // logging preferences.
                2074 -> {
                    analytics.event("voicemail").into(Firebase).log()
                    pingerAdjustLogger.trackWithCallbacks(getString(StringIds.voicemail_token))
                    analytics.event(BrazeEvents.VOICEMAIL_PLAYED).into(Braze).log()
                    analytics.event("voicemail_started")
                        .into(Firebase)
                        .param("source", persistentLoggingPreferences.voicemailSource)
                        .log()
                    return true
                }
                // Same invite-flag reset as 2015, without notifying the view model.
                2093 -> {
                    pingerLogger.logInfo("SUCCESS sending message through native.")
                    if (isSendingInvite()) {
                        arguments?.putBoolean("sending_invite", false)
                    }
                    return true
                }
                2108 -> {
                    // For 2108, message.obj must be a ContactInviteRequest.Response, or the cast throws.
                    // The child may not be attached yet, in which case the invite text is dropped.
                    val response = message.obj as ContactInviteRequest.Response
                    val fragment =
                        childFragmentManager.findFragmentByTag("content_creation") as? ContentCreationFragment
                    fragment?.setMessageText(response.message)
                    return true
                }
                // Shows the no-connection dialog with a support link under the tag
                // no_connection_dialog; skipped when detached.
                2151 -> {
                    if (activity != null) {
                        dialogHelper.createNoConnectionDialog(false, getString(StringIds.support_link_call_connection_error))
                            .setTag("no_connection_dialog")
                            .showIn(activity.supportFragmentManager)
                    }
                    return true
                }
                // Only a ContactBlockResult becomes a BlockStateChanged command, and the loading
                // dialog from the block confirmation is hidden either way.
                2155 -> {
                    val result = message.obj
                    if (result is ContactBlockResult) {
                        viewModel.sendCommand(
                            ConversationCommand.BlockStateChanged(result.isBlock, result.singleAddress)
                        )
                    }
                    showLoadingDialog(false)
                }
                // requireActivity throws if this message arrives while detached.
                2204 -> {
                    dialogHelper.createDialog()
                        .setMessageResource(StringIds.cannot_play_audio)
                        .showIn(requireActivity().supportFragmentManager)
                    return true
                }
                2211 -> {
                    dialogHelper.createDialog()
                        .setMessageResource(StringIds.cannot_play_voicemail_expired)
                        .showIn(requireActivity().supportFragmentManager)
                    return true
                }
                2218 -> showLoadingDialog(false)
                // Reloads only when the app is in the foreground and this screen is visible;
                // otherwise the reload is postponed to onVisibilityChanged.
                3009 -> {
                    if (!TFApplication.getInstance().isInBackground() && isVisibleToUser) {
                        loadConversationIfReady()
                    } else {
                        sendEnabledAtStart = true
                    }
                    return true
                }
                3013 -> viewModel.sendIntent(ConversationViewIntent2.OnThreadDeleted(contactAddress))
                // Same as 3009, except that it does not check isVisibleToUser.
                3019 -> {
                    if (!TFApplication.getInstance().isInBackground()) {
                        loadConversationIfReady()
                    } else {
                        sendEnabledAtStart = true
                    }
                    return true
                }
                // Both favorite results become snackbars through handleViewEvent, named with
                // displayNameOrAddress.
                3032 -> viewModel.sendCommand(ConversationCommand.FavoriteChanged(true, displayNameOrAddress))
                3033 -> viewModel.sendCommand(ConversationCommand.FavoriteChanged(false, displayNameOrAddress))
                // Same debounce as openMediaViewer; message.obj must be a Long media id, or the
                // cast throws.
                4020 -> {
                    if (System.currentTimeMillis() - lastMediaViewerOpenMillis > 1000L) {
                        lastMediaViewerOpenMillis = System.currentTimeMillis()
                        val mediaId = message.obj as Long
                        startActivity(MediaViewerActivity.createIntent(requireContext(), mediaId, false))
                        requireActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out)
                    }
                }
                // obj must be a Boolean, which is handed to StopCallDialog; skipped without a
                // context or activity.
                4053 -> {
                    if (context != null && activity != null && obj is Boolean) {
                        val dialog = StopCallDialog.newInstance(
                            context,
                            null,
                            context.getString(StringIds.button_play),
                            context.getString(StringIds.cancel),
                            obj
                        )
                        dialogHelper.show(dialog, activity.supportFragmentManager)
                    }
                    return true
                }
                else -> {}
            }
        } else if (message.what == 2155 && MessageStatus.isIOError(message) &&
            uiHandler.isAlive(this, tfActivity)
        ) {
            showLoadingDialog(false)
            contactBlockingDialogController.showBlockingError(parentFragmentManager, message)
        }
        return false
    }

    /**
     * Writes the objects, separated by spaces, to the system log at the given android.util.Log
     * level.
     */
    override fun log3(level: Int, vararg objs: Any?) {
        android.util.Log.println(level, "ConversationFragment", objs.joinToString(" "))
    }

    /**
     * Instructions from the composer: 1001 and 1002 report send success and failure to the host
     * activity, and 1004 reports a conversation item being shown.
     */
    override fun onInstruction(instruction: Int, vararg args: Any?) {
        when (instruction) {
            1001 -> conversationListener?.onSendCompleted()
            1002 -> conversationListener?.onSendFailed()
            1004 -> {
                // For 1004, args[0] must be a ConversationItem, and an optional Long at args[1] is
                // the send time passed to logSendToShownDelay.
                val conversationItem = args[0] as ConversationItem
                setInputVisible(true)
                if (args.size >= 2) {
                    val sendTime = args[1]
                    if (sendTime is Long) {
                        logSendToShownDelay(sendTime)
                    }
                }
                if (conversationItemHost != null) {
                    val arguments = arguments
                    // Fills in ids that were unknown when the screen opened, so later getGroupId
                    // and getThreadId calls return real ids. For example, a new group opened with
                    // group_id -1 gets the item's group local id here.
                    if (arguments != null && getGroupId() == -1L && getConversationMode() == 2) {
                        this.arguments?.putLong("group_id", conversationItem.groupLocalId)
                    }
                    if (arguments != null && getThreadId() == -1L) {
                        arguments.putLong("thread_id", conversationItem.threadId)
                    }
                    conversationItemHost?.onConversationItemChanged(conversationItem)
                }
            }
        }
    }

    /**
     * Read from the arguments on each access; an empty string when absent.
     */
    val contactAddress: String
        get() {
            return arguments?.getString("conversation.address_E164") ?: ""
        }

    /**
     * A group conversation that is not saved yet and has nothing to load.
     */
    fun isGroupUnsaved(): Boolean {
        return getConversationMode() == 2 && getGroupId() == -1L
    }

    fun getAddressLabel(): Int {
        return arguments?.getInt("address_label") ?: 0
    }

    /**
     * Set in the arguments by the caller and cleared by messages 2015 and 2093.
     */
    fun isSendingInvite(): Boolean {
        return arguments?.getBoolean("sending_invite", false) ?: false
    }

    /**
     * Open hook for the add-contact menu item; by default the view model handles
     * AddContactClicked.
     */
    open fun onAddContact() {
        requestAddContact()
    }

    fun notifyMessageSenderReady() {
        contentCreationFragment?.onMessageSenderReady()
    }

    fun getPictureUrl(): String {
        return arguments?.getString("contact_or_group_picture_url") ?: ""
    }

    /**
     * Open hook that runs after the contacts permission is granted; -1 is passed as the last id.
     */
    open fun onContactDetails() {
        startActivity(
            navigationHelper.createContactDetailsIntent(
                getConversationTitle(),
                contactAddress,
                getLatestTimestamp(), -1L
            )
        )
    }

    /**
     * Forwards every result to each child fragment, so the composer can receive results of
     * activities it started; skipped when not added.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isAdded) {
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The host must implement ConversationItemHost, or the cast throws; conversationListener is
     * set only for a ConversationActivity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        conversationItemHost = activity as ConversationItemHost

        if (activity is ConversationActivity) {
            conversationListener = activity
        }
    }

    /**
     * Only a cancelled resend dialog is logged.
     */
    override fun onCancel(dialog: DialogFragment) {
        if (dialog.tag == "resend_dialog") {
            logRedExclamationClick("SMS retry DISMISS clicked")
        }
    }

    /**
     * Input is shown again after each configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setInputVisible(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setHasOptionsMenu(shouldShowOptionsMenu())
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, view: View,
        info: ContextMenu.ContextMenuInfo?,
    ) {
        // A long press on the messages view inflates the add-contact menu; other views go to the
        // default handler.
        if (view.id == ResourceIds.messages) {
            requireActivity().menuInflater.inflate(Menus.add_contact_menu, menu)
        } else {
            super.onCreateContextMenu(menu, view, info)
        }
    }

    /**
     * Group conversations (mode 2) get the group menu; onPrepareOptionsMenu adjusts only the
     * normal menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (getConversationMode() == 2) {
            inflater.inflate(Menus.group_conversation_menu, menu)
        } else {
            inflater.inflate(Menus.conversation_menu, menu)
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?, bundle: Bundle?,
    ): View? {
        return layoutInflater.inflate(Layouts.conversation_fragment, viewGroup, false)
    }

    /**
     * Mirrors onViewCreated: it stops request 2082, removes all request listeners and disposes the
     * renderer bound there.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        requestService.cancelRequest(2082)
        requestService.unregisterAll(this)

        conversationItemProvider.dispose()
    }

    /**
     * Handles buttons of dialogs by tag, where -1 and -2 match DialogInterface.BUTTON_POSITIVE and
     * BUTTON_NEGATIVE. Tags not listed here go to child fragments that implement DialogListener.
     */
    override fun onDialogButtonClick(buttonId: Int, dialog: DialogFragment) {
        when (dialog.tag) {
            "TAG_INVALID_PARAMETER", "TAG_REQUEST_TOO_LARGE", "TAG_UNKNOWN_CONTENT" -> {
                when (buttonId) {
                    -1 -> navigationHelper.openUrl(activity, getString(StringIds.support_link))
                    -2 -> dialog.dismiss()
                }
            }
            "TAG_IS_LIMITED" -> {
                when (buttonId) {
                    -1 -> navigationHelper.startProductPurchase(
                        requireContext(),
                        FlavoredSubscriptionProduct.Subscription999,
                        false,
                        AnalyticsEvent.LimitedSendMessage()
                    )
                    -2 -> resendLastFailedMessage()
                }
            }
            "TAG_TOO_MANY_MESSAGES" -> dialog.dismiss()
            "clear_conversation_dialog" -> {
                // Shows a loading dialog, which the ConversationDeleted command hides later.
                if (buttonId == -1) {
                    showLoadingDialog(true)
                    viewModel.sendIntent(
                        ConversationViewIntent2.DeleteConversation(
                            contactAddress,
                            getGroupId()
                        )
                    )
                }
            }
            "TAG_SYSTEM_ERROR" -> {
                when (buttonId) {
                    -1 -> {
                        val activity = activity

                        if (activity != null) {
                            nativeEmailNavigator.sendEmail(
                                activity,
                                null,
                                getString(StringIds.send_message_unable_to_store)
                            )
                        }
                    }
                    -2 -> dialog.dismiss()
                }
            }
            "TAG_BLOCKED" -> {
                when (buttonId) {
                    -1 -> {
                        val activity = activity

                        if (activity != null) {
                            nativeEmailNavigator.sendEmail(
                                activity,
                                null,
                                getString(StringIds.send_message_user_blocked)
                            )
                        }
                    }
                    -2 -> dialog.dismiss()
                }
            }
            "TAG_REJECTED_MEMBERS" -> {
                // Only a positive click retries, through the composer.
                if (buttonId == -1) {
                    contentCreationFragment?.retrySendMessage()
                }
            }
            "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER_SHARED_ACCOUNT" -> {
                val activity = activity

                // Only a ConversationActivity host can start this task; other hosts ignore the
                // click.
                if (activity is ConversationActivity) {
                    activity.startTeamsAccountReturnTask()
                }
            }
            "TAG_INVALID_PHONE_NUMBER" -> {
                when (buttonId) {
                    -1 -> navigationHelper.openUrl(activity, getString(StringIds.support_link))
                    -2 -> dialog.dismiss()
                }
            }
            "resend_dialog" -> {
                if (buttonId == -1) {
                    resendLastFailedMessage()
                    logRedExclamationClick("SMS retry OK clicked")
                }
            }
            "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER" -> {
                val activity = activity

                // Opens area code selection so a number can be assigned.
                if (activity != null) {
                    startActivity(
                        areaCodeIntentProvider.createIntent(
                            activity,
                            AssignNumberMode.NO_ASSIGNED_NUMBER
                        )
                    )
                }
            }
            "block_contact_dialog" -> {
                // Confirming logs three analytics events and blocks only when the dialog carries
                // an address array; cancelling logs one event. The loading dialog shown here is
                // hidden in handleMessage when a 2155 result or its IO error arrives.
                if (buttonId == -1) {
                    showLoadingDialog(true)
                    analytics.event("Blocks a contact")
                        .into(AnalyticsProviderId)
                        .param("Blocks a contact", "From Conversation View")
                        .log()

                    analytics.event("Block number")
                        .into(AnalyticsProviderId)
                        .param("Block number", "Block")
                        .log()

                    analytics.event("block_number")
                        .into(Firebase)
                        .log()

                    if (dialog.arguments?.getStringArrayList("address_array") != null) {
                        blockContact()
                    }
                } else {
                    analytics.event("Block number")
                        .into(AnalyticsProviderId)
                        .param("Block number", "Cancel")
                        .log()
                }
            }
            else -> {
                // Dialogs not handled here are forwarded to the child fragments
                if (isAdded) {
                    for (fragment in childFragmentManager.fragments) {
                        if (fragment is DialogListener) {
                            fragment.onDialogButtonClick(buttonId, dialog)
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismissals need no action here.
     */
    override fun onDismiss(dialog: DialogFragment) {
    }

    /**
     * Returns the superclass result for every item, including items handled here. Clicks on the
     * call view built in setupCallButton also land here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when {
            itemId == ResourceIds.menu_item_conversation_clear ||
                    itemId == ResourceIds.menu_group_delete_conversation -> {
                // Shown in the child fragment manager with the tag clear_conversation_dialog and
                // answered in onDialogButtonClick.
                dialogHelper.createDialog()
                    .setMessage(getString(StringIds.delete_conversation_message, displayName))
                    .setPositiveButton(StringIds.button_delete)
                    .setNegativeButton(StringIds.button_cancel)
                    .setTag("clear_conversation_dialog")
                    .showIn(childFragmentManager)
            }
            itemId == ResourceIds.menu_item_add_contact -> {
                // Adding and blocking need an address that still matches a phone pattern after
                // normalization. Otherwise an info dialog tagged call_invalid_numbers is shown;
                // onDialogButtonClick does not list that tag, so its clicks pass to child
                // fragments.
                val validContact = phoneNumberValidator.matchesPhonePattern(
                    phoneNumberNormalizer.normalizeAddress(contactAddress)
                )

                if (!validContact) {
                    dialogHelper.createDialog()
                        .setMessageResource(StringIds.add_possible_only_with_valid_numbers)
                        .setTag("call_invalid_numbers")
                        .showIn(childFragmentManager)
                } else {
                    onAddContact()
                }
            }
            itemId == ResourceIds.menu_item_contact_details -> {
                val activity = activity
                if (activity != null) {
                    requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                        activity,
                        PermissionGroup.Contacts
                    ) { onContactDetails() }
                }
            }
            itemId == ResourceIds.menu_item_block_user -> {
                val validContact = phoneNumberValidator.matchesPhonePattern(
                    phoneNumberNormalizer.normalizeAddress(contactAddress)
                )

                if (!validContact) {
                    dialogHelper.createDialog()
                        .setMessageResource(StringIds.block_possible_only_friends_with_valid_numbers)
                        .setTag("call_invalid_numbers")
                        .showIn(childFragmentManager)
                } else {
                    val address = ArrayList<String>()
                    address.add(contactAddress)
                    // The block dialog gets the single address, and its answer returns through the
                    // block_contact_dialog branch.
                    contactBlockingDialogController.showBlockDialog(requireActivity(), address, contactId)
                }
            }
            itemId == ResourceIds.menu_item_unblock_user -> unblockContact()
            itemId == ResourceIds.menu_item_call -> {
                // Cancels request 2082 and tells the view model the call started, with the spam
                // flag. It then dials the normalized address with callButtonView as the source
                // view.
                RequestService.getInstance().cancelRequest(2082)
                val normalizedAddress = phoneNumberNormalizer.normalizeAddress(contactAddress)

                viewModel.sendIntent(ConversationViewIntent2.OnCallStarted(normalizedAddress, isSpamRisk()))
                navigationHelper.callNumber(
                    requireActivity(),
                    normalizedAddress,
                    displayNameOrAddress,
                    callButtonView, false
                )
                analytics.event("make_calls")
                    .into(Firebase)
                    .param("From", "conversation view")
                    .log()
            }
            itemId == ResourceIds.menu_group_details -> {
                // Passes the group id and the joined member names to the details screen.
                val intent = Intent(context, GroupDetailsActivity::class.java)
                intent.putExtra("group_id", getGroupId())
                intent.putExtra("group_members", getGroupMembersNames())
                startActivity(intent)
            }
            itemId == ResourceIds.menu_item_add_as_favorite_contact -> {
                viewModel.sendIntent(
                    ConversationViewIntent2.SetFavorite(true, displayNameOrAddress, contactAddress, contactId)
                )
            }
            itemId == ResourceIds.menu_item_remove_as_favorite_contact -> {
                viewModel.sendIntent(
                    ConversationViewIntent2.SetFavorite(false, displayNameOrAddress, contactAddress, contactId)
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with onResume, so block and favorite results are handled only while resumed.
     */
    override fun onPause() {
        super.onPause()
        requestService.unregisterListener(2155, this)
        requestService.unregisterListener(3032, this)
        requestService.unregisterListener(3033, this)
    }

    /**
     * Runs after each invalidateOptionsMenu in onViewStateChanged. For non-group conversations,
     * each item's visibility follows the view model's menu options and the call button view is
     * rebuilt; group menus stay as inflated. findItem must find each id in the inflated
     * conversation menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (getConversationMode() != 2) {
            val menuOptions = viewModel.currentState.normalConversationMenuOptions

            menu.findItem(ResourceIds.menu_item_add_contact).isVisible =
                menuOptions.contains(ConversationContactAction.ADD_CONTACT)

            menu.findItem(ResourceIds.menu_item_contact_details).isVisible =
                menuOptions.contains(ConversationContactAction.CONTACT_DETAILS)

            menu.findItem(ResourceIds.menu_item_add_as_favorite_contact).isVisible =
                menuOptions.contains(ConversationContactAction.FAVORITE)

            menu.findItem(ResourceIds.menu_item_remove_as_favorite_contact).isVisible =
                menuOptions.contains(ConversationContactAction.UNFAVORITE)

            menu.findItem(ResourceIds.menu_item_block_user).isVisible =
                menuOptions.contains(ConversationContactAction.BLOCK)

            menu.findItem(ResourceIds.menu_item_unblock_user).isVisible =
                menuOptions.contains(ConversationContactAction.UNBLOCK)

            runSafely { setupCallButton(menu) }
        }
    }

    /**
     * 4046 is shown directly as the MMS dialog and is not passed on. Other results are copied with
     * Message.obtain, because a Message already queued or in use cannot be sent again. The copy is
     * posted to uiMessageHandler before the superclass sees the original.
     */
    override fun onRequestCompleted(request: Request, message: Message) {
        if (message.what == 4046) {
            val activity = activity
            if (activity != null) {
                runSafely { showMmsMessageDialog(message, activity) }
            }
            return
        }
        uiMessageHandler.sendMessage(Message.obtain(message))
        super.onRequestCompleted(request, message)
    }

    override fun onResume() {
        super.onResume()
        requestService.registerListener(2155, this)
        requestService.registerListener(3032, this)
        requestService.registerListener(3033, this)
    }

    /**
     * Stores the one-shot benchmark flag, which is restored in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("TAG_RECORDED_BENCHMARK", benchmarkRecorded)
    }

    override fun onStart() {
        super.onStart()
        // 4046 is received only between onStart and onStop.
        requestService.registerListener(4046, this)
    }

    override fun onStop() {
        super.onStop()
        // Request 2154 is also cancelled whenever the screen stops.
        requestService.cancelRequest(2154)
        requestService.unregisterListener(4046, this)
    }

    /**
     * Order matters here. The benchmark flag is restored before any observer can log timing, and
     * the renderer is bound and paging started before the Compose content that reads them.
     * Listeners are registered before loadConversationIfReady sends the first load.
     * setupContentCreationState may return early without arguments; loading still runs but does
     * nothing for an empty address.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        if (bundle != null) {
            benchmarkRecorded = bundle.getBoolean("TAG_RECORDED_BENCHMARK", false)
        }
        conversationItemProvider.bindViewModel(viewModel)
        viewModel.initPaging(contactAddress)

        view.findViewById<ComposeView>(ResourceIds.messages).setContent {
            BaseTheme {
                ConversationScreenCompose(
                    viewModel,
                    conversationItemProvider,
                    frameMetricsTrace,
                )
            }
        }
        // Assumed visible on creation; onVisibilityChanged corrects it later.
        isVisibleToUser = true
        observeViewModel()
        registerRequests()
        setupContentCreationState()
        loadConversationIfReady()
    }

    /**
     * Passes the picker visibility to the composer's dispatchTextUpdate.
     */
    fun setPickerVisible(visible: Boolean) {
        contentCreationFragment?.dispatchTextUpdate(visible)
    }

    /**
     * Called by the host when this screen is shown or hidden; the flag also gates message 3009.
     */
    fun onVisibilityChanged(visible: Boolean) {
        isVisibleToUser = visible
        // A reload that was postponed while hidden runs once the conversation becomes visible
        if (sendEnabledAtStart && visible) {
            loadConversationIfReady()
            sendEnabledAtStart = false
        }
    }

    /**
     * An empty string when absent.
     */
    fun getCustomAddressLabel(): String {
        return arguments?.getString("custom_address_label") ?: ""
    }

    /**
     * Unlike displayName, no formatting is applied; an empty group name falls back to the joined
     * member names.
     */
    val displayNameOrAddress: String
        get() {
            val address = arguments?.getString("display_name_or_address") ?: ""
            return if (getConversationMode() == 2 && address.isEmpty()) getGroupMembersNames() else address
        }

    /**
     * This getter and the two after it return null until the composer exists.
     */
    fun getDraftImagePath(): String? {
        return contentCreationFragment?.getAttachmentsSummary()
    }

    fun getDraftDuration(): Long? {
        return contentCreationFragment?.getAudioTotalDuration()
    }

    fun getDraftAudioPath(): String? {
        return contentCreationFragment?.getAudioRecordPath()
    }

    /**
     * Implemented by ConversationActivity, which is told about send success and failure.
     */
    interface ConversationActionListener {
        fun onSendCompleted()
        fun onSendFailed()
    }

    /**
     * Given to a newly created composer as its media callback. isSendEnabled returns the value
     * captured when this object was built, not the current screen state.
     */
    private inner class SendStateCallback : SendState.Callback {

        private val sendEnabled = viewModel.screenState.value.isSendEnabled

        override fun onStateChanged() {
            setInputVisible(true)
        }

        override val isSendEnabled: Boolean
            get() {
                return this.sendEnabled
            }
    }

    /**
     * The host activity must implement this, because onAttach casts to it.
     */
    interface ConversationItemHost {
        fun onConversationItemChanged(conversationItem: ConversationItem)
    }

    /**
     * Receives the value emitted by the observer in observeViewModel.
     */
    interface UnreadCountListener {
        fun onUnreadCountChanged(unreadCount: Int)
    }

    companion object {
        /**
         * Arguments may be null, in which case setupContentCreationState sends the user home or to
         * onboarding.
         */
        fun newInstance(arguments: Bundle?): ConversationFragment {
            val conversationFragment = ConversationFragment()
            conversationFragment.arguments = arguments
            return conversationFragment
        }
    }
}
