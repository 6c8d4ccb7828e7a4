/*
 * Turns typed text, attached media and PDFs, and hold-to-record audio into outgoing messages on a
 * message composer screen. User events go as actions to two view models. One is the
 * activity-scoped content view model; the other is an audio view model scoped to this fragment.
 * Their state flows are rendered back into button, attachment and audio visibility, and their
 * one-shot commands and effects are handled by handleViewCommand and handleViewEffect. A send
 * starts in onSendClicked as a SendMessage action and returns as a SendMessage command.
 * sendMessageRequest then takes a sender from the factory, fills in its content, recipients and
 * listener, and sendMessage sends it on an IO coroutine scope. The fragment arguments carry the
 * sender type, recipient, thread and draft flag, and some keys are removed once read so they apply
 * only once.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view

import sendstate.SendState
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.util.Pair
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import debug.Assertions as Assertion
import debug.DebugConfig
import debug.Preconditions as Verify
import app.compose.AttachedMedia
import app.compose.ComposeState as CaptureType
import app.compose.ContentCreationArguments
import app.compose.OutgoingMessage
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.NativeIntentGenerator
import com.galvidex.base.util.Toaster
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.messaging.Messages as MessageStatus
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.common.store.preferences.flag.DevFlag
import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.common.util.UserInteractionManager
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages.AudioMessageComposeViewWrapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2 as ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction as ContentCreationCommand
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState
import com.galvidex.textfree.call.conversation.gallerypreview.view.GalleryPreviewFragment
import com.galvidex.textfree.call.conversation.mediaselection.view.MediaSelectionActivity
import com.galvidex.textfree.call.conversation.view.insertText
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.emojicons.EmojiconEditText
import com.galvidex.textfree.call.fragments.ConversationFragment
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.messages.sender.base.BaseMessageSender
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.textfree.call.messages.sender.base.MessageSenderListener
import com.galvidex.textfree.call.net.requests.phone.GetCarrierInfoRequest
import com.galvidex.textfree.call.ui.ImageKeyboardEditText
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.ConversationEventListener
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder
import com.galvidex.textfree.call.util.extensions.android.getContentUris
import com.galvidex.textfree.call.util.extensions.android.setThrottledClickListener
import com.galvidex.textfree.call.util.extensions.android.setVisibilityIf
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.utilities.ScreenUtils
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import app.messaging2.CommunicationsRefresher
import app.conversation2.MessageType2 as MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import overlay.GalleryPreviewOverlay
import permissiongroups.PermissionGroup
import recorder.PlaybackListener
import audiomessage.AudioMessageState
import events.EventNames as AnalyticsEvents
import app.ui.ext.resolveString
import watcher.SimpleTextWatcher
import java.util.logging.Level
import javax.inject.Inject

/**
 * Message composer: text input, media and document attachments, and audio messages. The sender is
 * picked by the "sender_type" argument, and drafts are saved only when "enable_draft" is set.
 * Keeps only the no-argument constructor, so the framework can recreate it.
 */
open class ContentCreationFragment : PingerFragment(), View.OnTouchListener,
    EmojiconEditText.OnTextContextMenuListener, PlaybackListener {
    companion object {}

    /**
     * IO-dispatched scope that runs the carrier lookups and every sender.send call. Code launched
     * here runs off the main thread, so anything it touches must not need the UI thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // ==================================================================================================
    // Dependency Injection
    // ==================================================================================================
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var brazePreferences: BrazePreferences
    @Inject
    lateinit var dialogHelper: DialogHelper
    @Inject
    lateinit var tfApplication: TFApplication
    @Inject
    lateinit var shortCodeUtils: ShortCodeUtils
    @Inject
    lateinit var screenUtils: ScreenUtils
    @Inject
    lateinit var phoneNumberNormalizer: PhoneNumberNormalizer
    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter
    /**
     * Supplies the signature that resetMessageText appends and that hasText strips, plus the user
     * name or phone number shown in the picture messaging dialog.
     */
    @Inject
    lateinit var profile: UserProfile

    @Inject
    lateinit var fileHandler: FileHandler

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var groupUtils: GroupUtils

    /**
     * Its SendPDFs release flag decides, in bindViews, whether the document attach button is
     * visible.
     */
    @Inject
    lateinit var flagPreferences: FlagPreferences

    @Inject
    lateinit var communicationsAPI: CommunicationsRefresher

    @Inject
    lateinit var messageSenderFactory: MessageSenderFactory

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var threadHandler: ThreadHandler

    @Inject
    lateinit var nativeIntentGenerator: NativeIntentGenerator

    /**
     * Checked for the microphone permission group before each recording starts. Without it,
     * startAudioRecording asks for the permission instead of recording.
     */
    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var audioMessageController: AudioMessageController

    @Inject
    lateinit var audioRecorder: AudioRecorder

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var logAggregator: LogAggregator

    @Inject
    lateinit var pingerStringUtils: PingerStringUtils

    /**
     * Local store of carrier info per contact address. checkPictureMessagingDialog reads it, and
     * the carrier lookup and the dialog logic write it back.
     */
    @Inject
    lateinit var textfreeGateway: TextfreeGateway

    @Inject
    lateinit var attachMediaLimitPolicy: AttachMediaLimitPolicy

    @Inject
    lateinit var pingerDateUtils: PingerDateUtils
    @Inject
    lateinit var sdkChecker: SdkChecker
    @Inject
    lateinit var pingerAdjustLogger: PingerAdjustLogger
    /**
     * When enabled, every text change in the message field is reported to the hosting activity as
     * a user interaction.
     */
    @Inject
    lateinit var userInteractionManager: UserInteractionManager
    @Inject
    lateinit var toaster: Toaster

    // ==================================================================================================
    // Fields
    // ==================================================================================================
    private var messageSender: BaseMessageSender? = null
    /**
     * Host veto over sending. updateSendButtonState tests isSendEnabled != false, so a null
     * callback or a null answer still allows sending; only an explicit false disables the button.
     */
    private var sendStateCallback: SendState.Callback? = null
    /**
     * Set through setComposerState and ANDed into the send button state. A new value only shows
     * the next time updateSendButtonState runs, which happens on each attachment state render or
     * sender state change.
     */
    private var composerSendEnabled: Boolean = true
    private var overlayListener: ConversationEventListener? = null
    private var galleryPreviewListener: GalleryPreviewOverlay.Listener? = null
    /**
     * Stays 0 until saved state, the arguments or a SetThreadId command set it. GROUP drafts are
     * saved only once it is above 0, and it is passed to the sender with each message.
     */
    private var threadId: Long = 0
    private lateinit var messageText: ImageKeyboardEditText
    private lateinit var attachMediaButton: ImageView
    private lateinit var generalAttachButton: ImageView
    private lateinit var sendButton: ImageView
    private lateinit var recordAudioButton: ImageView
    private lateinit var messageComposeContainer: View
    private lateinit var inputFieldSeparator: View
    private lateinit var attachedMediaRecyclerView: RecyclerView
    private lateinit var attachedMediaAdapter: AttachedMediaAdapter
    /**
     * Built at most once, and only for a one-to-one conversation whose ConversationFragment is
     * found. fetchCarrierInfo calls it synchronously as the network fallback when no carrier info
     * is stored.
     */
    private var carrierInfoRequest: GetCarrierInfoRequest? = null
    private var contactAddress: String? = null
    /**
     * -1 means no group. restoreArguments keeps the current value when the argument is absent. The
     * carrier request is built only while it is below 0, and the picture messaging check runs only
     * while it is 0 or below.
     */
    private var groupId: Long = -1
    private var groupPhoneNumber: String? = null
    private var groupMemberList: ArrayList<ContactAddress2>? = null
    /**
     * True from showGalleryPreview until the preview reports that it detached. It guards
     * dismissGalleryPreviewFragment, restoreMessageFocus and back interception.
     */
    private var galleryPreviewShown: Boolean = false
    /**
     * Held in a field so that onDestroyView and onDestroy can remove the same instance that
     * setUpListeners added.
     */
    private var textWatcher: SimpleTextWatcher? = null
    /**
     * The camera result callback receives no path, so the capture target is remembered here. It is
     * also written to the instance state, because the activity can be recreated while the camera
     * is in front.
     */
    private var cachedVideoPath: String? = null
    private var cachedImagePath: String? = null
    /**
     * Cleared on composer reset, after a send completes, when nothing is left to send, and when a
     * draft is saved with empty text.
     */
    private var messageType: MessageType? = null
    private lateinit var topLevelContainer: LinearLayoutCompat
    private lateinit var audioMessageComposeView: ComposeView
    private lateinit var audioMessageViewModel: AudioMessageViewModel
    /**
     * elapsedRealtime taken when the field is tapped or focused while the soft keyboard is down. 0
     * means no keyboard latency measurement is pending.
     */
    private var selectionTimestamp: Long = 0L
    /**
     * A value of 0 or below means the message gets the current time at send; any other value is
     * passed to the sender unchanged.
     */
    private var scheduledTimeMs: Long = 0

    /**
     * When true, onStop also closes the audio recording through the view model. Drafts themselves
     * are saved in onPause, not here.
     */
    private var saveDraftOnStop: Boolean = true

    /**
     * Activity-scoped through activityViewModels, so its state outlives this fragment's view and
     * is shared with the activity. That is why its commands are consumed once per event.
     */
    private val contentCreationViewModel: ContentCreationViewModel by activityViewModels { viewModelFactory }

    /**
     * All five launchers are assigned in registerActivityResultLaunchers at the end of
     * onViewCreated. Any command that launches one must arrive after that point.
     */
    private lateinit var cameraImageModeLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraVideoModeLauncher: ActivityResultLauncher<Intent>
    private lateinit var mediaSelectionLauncher: ActivityResultLauncher<Intent>
    private lateinit var gallerySelectionLauncher: ActivityResultLauncher<Intent>
    private lateinit var pdfSelectionLauncher: ActivityResultLauncher<Intent>

    // ==================================================================================================
    // Lifecycle Methods
    // ==================================================================================================
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onViewCreated, so the views are already bound. Saved state is restored first,
        // and the arguments then override only the keys they contain.
        super.onActivityCreated(savedInstanceState)
        Assertion.assertTrue(DebugConfig.ENABLED && activity != null, "Activity is null!!!")
        Assertion.assertTrue(DebugConfig.ENABLED && arguments != null, "Arguments is null!!!")

        // Restoring first lets restoreArguments pass the restored groupId and threadId as getLong
        // defaults. A recreated fragment without those arguments therefore keeps its saved values.
        savedInstanceState?.let { bundle ->
            restoreStateFromBundle(bundle)
        }

        restoreArguments(arguments)
    }

    /**
     * Rotation reapplies the line cap: two lines in landscape, unlimited in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMaxLines()
    }

    /**
     * Handles the paste-picture item that onCreateContextMenu may add. The view model reads the
     * clipboard itself.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_media_object_paste_picture) {
            contentCreationViewModel.dispatch(ContentCreationAction.PastePicture)
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so preview results reach it only while
        // it is at least started.
        registerChildFragmentListeners()
        // After recreation the child back stack can restore a gallery preview while
        // galleryPreviewShown starts as false. Popping it here keeps the flag and the screen in
        // step.
        childFragmentManager.popBackStack(
            "gallery_fragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE,
        )
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Paste picture is offered only for NORMAL and GROUP senders, and only when the view
        // model's clipboard text is an image file path while the primary clip's first item carries
        // no text. For example, an image path held outside the clip text qualifies, but plain
        // copied text does not.
        if (v.id == R.id.message) {
            Assertion.assertTrue(
                DebugConfig.ENABLED && arguments != null && requireArguments().containsKey("sender_type"),
                "Missing sender type",
            )
            // The cast throws if sender_type is missing or not a SenderType, so every caller must
            // supply it in the arguments.
            val senderType = arguments?.getSerializable("sender_type") as MessageSenderFactory.SenderType
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipBoardText = contentCreationViewModel.getClipboardText()

            val simpleMessage =
                senderType == MessageSenderFactory.SenderType.NORMAL || senderType == MessageSenderFactory.SenderType.GROUP

            val canPastePicture = if (clipBoardText.isNullOrEmpty()) {
                false
            } else {
                val item = clipboard.primaryClip?.getItemAt(0)
                item?.text.isNullOrEmpty() && fileHandler.isImage(clipBoardText.toString())
            }

            if (simpleMessage && canPastePicture) {
                menu.add(0, R.id.menu_item_media_object_paste_picture, 0, R.string.paste_picture)
                    .isVisible = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.content_creation_layout, container, false)
    }

    /**
     * Detaches the last sender's listener so that SendCallback stops calling into this fragment,
     * then unhooks every listener that setUpListeners put on the message field.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageSender?.setListener(null)
        messageSender = null
        messageText.setOnTextContextMenuListener(null)
        messageText.removeTextChangedListener(textWatcher)
        messageText.setOnTouchListener(null)
        messageText.setCommitListener(null)
        requestService.unregisterCallback(this, true)
    }

    /**
     * Removes the text watcher when the view goes, so edits made during teardown do not reach
     * onMessageTextChanged.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Assertion.assertTrue(
            DebugConfig.ENABLED && arguments != null && arguments?.containsKey("sender_type") == true,
            "Missing sender type",
        )
        messageText.removeTextChangedListener(textWatcher)
    }

    override fun onPause() {
        super.onPause()

        // Drafts are saved only while no recording is active or pending. With any other audio
        // state, this pause saves nothing.
        if (audioMessageViewModel.stateFlow.value.audioMessageState == AudioMessageState.IDLE) {
            saveDraftIfNeeded()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back by restoreStateFromBundle. A missing message type is stored as
        // -1.
        outState.putString("message", messageText.text.toString())
        outState.putInt("thread_draft_type", messageType?.value ?: -1)
        outState.putLong("group_id", groupId)
        outState.putString("contact_address_e164", contactAddress)
        outState.putLong("thread_id", threadId)
        outState.putString("group_phone_number", groupPhoneNumber)
        outState.putSerializable("group_member_list", groupMemberList)
        outState.putString("cached_video_file_path", cachedVideoPath)
        outState.putString("cached_image_file_path", cachedImagePath)
    }

    override fun onStop() {
        super.onStop()
        // Recording is always stopped when the screen is hidden, whatever saveDraftOnStop says.
        stopAudioRecording()

        if (saveDraftOnStop) {
            audioMessageViewModel.dispatch(AudioMessageAction.UserEvent.CloseAudioRecording(null))
        }
    }

    /**
     * Shows the keyboard when the finger lifts from the message field. It returns false so the
     * EditText still handles the touch itself, placing the cursor and taking focus.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (R.id.message == v.id && MotionEvent.ACTION_UP == event.action) {
            uiHandler.showKeyboard(activity, messageText)
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before bindViews attaches it to the RecyclerView. Its first
        // callback unselects the removed path in an open preview and then drops it from the view
        // model; its second turns the media loading state off.
        attachedMediaAdapter = AttachedMediaAdapter(
            tfApplication,
            sdkChecker,
            { path, position ->
                updateGalleryPreviewItem(path, position)
                contentCreationViewModel.dispatch(ContentCreationAction.RemoveAttachment(path))
            },
            {
                updateAttachmentsState(false)
            },
        )

        // bindViews also creates audioMessageViewModel, so it must run before the observers below
        // read its flows.
        bindViews(view)
        setUpListeners()

        // ==================================================================================================
        // MVI Binding
        // ==================================================================================================
        FlowObserver(
            viewLifecycleOwner,
            contentCreationViewModel.stateFlow.onEach { renderAttachmentState(it) },
        ) {}

        FlowObserver(
            viewLifecycleOwner,
            audioMessageViewModel.stateFlow.onEach { renderAudioState(it) },
        ) {}

        // Commands arrive wrapped and are unwrapped through consume before handleViewCommand runs
        // them.
        FlowObserver(
            viewLifecycleOwner,
            contentCreationViewModel.commands.onEach { event ->
                event.consume { handleViewCommand(it) }
            },
        ) {}

        FlowObserver(
            viewLifecycleOwner,
            audioMessageViewModel.commands.onEach { event ->
                event.consume { handleViewEffect(it) }
            },
        ) {}

        // Registered last. Each new view registers a fresh set of launchers and replaces the
        // fields.
        registerActivityResultLaunchers()
    }

    // ==================================================================================================
    // Public API
    // ==================================================================================================
    fun setSaveDraftOnStop(saveDraftOnStop: Boolean) {
        this.saveDraftOnStop = saveDraftOnStop
    }

    /**
     * Applies to the next sendMessageRequest. A value of 0 or below sends with the current time.
     */
    fun setScheduledTimeMs(scheduledTimeMs: Long) {
        this.scheduledTimeMs = scheduledTimeMs
    }

    fun setOverlayListener(listener: ConversationEventListener?) {
        overlayListener = listener
    }

    fun setGalleryPreviewListener(listener: GalleryPreviewOverlay.Listener?) {
        galleryPreviewListener = listener
    }

    /**
     * Stop the audio recording.
     */
    fun stopAudioRecording() {
        audioMessageViewModel.dispatch(AudioMessageAction.UserEvent.StopAudioRecording(audioRecorder))
    }

    fun hideKeyboard() {
        keyboardUtils.hideKeyboard(activity)
    }

    /**
     * Lets the host turn a back press into closing the preview. It returns true only when a
     * preview was open and its back stack entry was popped.
     */
    fun shouldInterceptBack(): Boolean {
        if (galleryPreviewShown) {
            dismissGalleryPreviewFragment()
            return true
        }
        return false
    }

    fun hideKeyboardAndGallery() {
        keyboardUtils.hideKeyboard(activity)
        dismissGalleryPreviewFragment()
    }

    /**
     * Reads the current audio state synchronously. The result is null when nothing has been
     * recorded.
     */
    fun getAudioRecordPath(): String? {
        return audioMessageViewModel.stateFlow.value.audioRecordPath
    }

    fun getAudioTotalDuration(): Long {
        return audioMessageViewModel.stateFlow.value.totalDuration
    }

    /**
     * Sends the sender built by the last send again, with the content and recipients already set.
     * When no sender exists, the job finishes without doing anything. Unlike sendMessage, it
     * neither clears messageType nor notifies listeners.
     */
    fun retrySendMessage(): Job {
        return coroutineScope.launch {
            messageSender?.send(arguments?.getBoolean("enable_draft") == true)
        }
    }

    /**
     * Open so that subclasses can react too. The base version only forwards the flag to the view
     * model's media loading state.
     */
    open fun updateAttachmentsState(enabled: Boolean) {
        contentCreationViewModel.dispatch(ContentCreationAction.UpdateMediaLoadingState(enabled))
    }

    // ==================================================================================================
    // Message State
    // ==================================================================================================
    fun getMessageText(): String {
        // The returned text includes any signature that resetMessageText added.
        return messageText.text.toString()
    }

    fun setMessageText(text: String?) {
        // Setting text fires the text watcher, which updates the send and record buttons.
        messageText.setText(text)
    }

    protected fun setMessageType(type: MessageType?) {
        messageType = type
    }

    /**
     * Hook that sendMessageRequest calls after the content, recipients and listener are set and
     * before the send coroutine starts. The base version does nothing.
     */
    open fun onMessageSenderReady(messageSender: BaseMessageSender) {}

    /**
     * Hands the sender built for the last send to [onMessageSenderReady] again; nothing happens
     * before a first send.
     */
    fun onMessageSenderReady() {
        messageSender?.let { onMessageSenderReady(it) }
    }

    /**
     * The host's send state: the send button stays disabled while it reports sending as not
     * allowed, and it hears when the composer resets after a send.
     */
    fun setMediaCallback(callback: SendState.Callback?) {
        sendStateCallback = callback
    }

    /**
     * The conversation's state for the composer: whether it may send.
     */
    fun setComposerState(isSendEnabled: Boolean) {
        composerSendEnabled = isSendEnabled
    }

    /**
     * The message field takes the focus back, closing the gallery preview.
     */
    fun onMessageSent() {
        restoreMessageFocus()
    }

    /**
     * Fits the input's line limit to the current orientation again.
     */
    fun resetInput() {
        updateMaxLines()
    }

    /**
     * Shows the composer and puts the focus in the message field.
     */
    fun onContentCreationRequested() {
        updateContentCreationVisibility(View.VISIBLE)
        messageText.requestFocus()
    }

    fun getAttachmentsSummary(): String {
        // Uses joinToString's default ", " separator over each attachment's toString.
        return contentCreationViewModel.currentState.attachments.joinToString { it.toString() }
    }

    /* ====================================================================
     * Show attachment options
     * ==================================================================== */
    protected fun openAttachMediaOptions() {
        // The carrier check may show its dialog asynchronously, after the bottom sheet is already
        // up. Any open preview is closed first so the sheet does not cover it.
        checkPictureMessagingDialog()
        restoreMessageFocus()
        pingerLogger.debug("ContentCreationFragment: openAttachOptions() called")
        AttachMediaBottomSheetFragment().show(childFragmentManager, "Attach media")
    }

    protected fun openAttachDocumentOptions() {
        checkPictureMessagingDialog()
        restoreMessageFocus()
        pingerLogger.debug("ContentCreationFragment: openAttachOptions() called")
        // Same steps as openAttachMediaOptions, but it opens the document sheet under its own tag.
        AttachDocumentBottomSheetFragment().show(childFragmentManager, "general_attach_bottom_sheet")
    }

    /**
     * Called by the text watcher after each edit. An override that skips super leaves the send and
     * record buttons out of step with the text.
     */
    open fun onMessageTextChanged(nuText: String) {
        updateSendAndRecordButtons()
    }

    /**
     * Receives progress from audioRecorder, which setUpListeners points at this fragment, and
     * forwards the elapsed time into the audio state.
     */
    override fun onRecordingTick(currentlyRecordedTimeMs: Long) {
        audioMessageViewModel.dispatch(AudioMessageAction.ReducerAction.UpdateProgressReducer(currentlyRecordedTimeMs))
    }

    override fun onRecordingFinished(totalDurationMs: Long, recordingFilePath: String) {
        audioMessageViewModel.dispatch(
            AudioMessageAction.UserEvent.AudioRecordingEnded(
                audioRecordPath = recordingFilePath,
                shouldResetRecording = !isResumed || totalDurationMs < 1000L,
                duration = totalDurationMs
            )
        )
    }

    /**
     * Reports the text, caret end and focus for hardware keyboard focus changes. Unlike the soft
     * keyboard paths, it leaves the latency timestamp alone.
     */
    fun dispatchTextSelection() {
        val currentText = messageText.text.toString()
        val selection = messageText.selectionEnd
        val hasFocus = messageText.hasFocus()
        contentCreationViewModel.dispatch(
            ContentCreationAction.UpdateHardKeyboardFocus(
                currentText,
                selection,
                hasFocus,
            ),
        )
    }

    /**
     * Soft keyboard went down. Clearing the timestamp means a later keyboard-up logs no latency
     * that started before this point.
     */
    private fun dispatchTextState() {
        val currentText = messageText.text.toString()
        val selection = messageText.selectionEnd
        val hasFocus = messageText.hasFocus()
        contentCreationViewModel.dispatch(
            ContentCreationAction.UpdateSoftKeyboardState(
                false,
                currentText,
                selection,
                hasFocus,
            ),
        )
        selectionTimestamp = 0L
    }

    /**
     * Soft keyboard came up: the open preview is closed, with any failure contained by runSafely,
     * and then the tap-to-keyboard delay is logged.
     */
    private fun dispatchTextChanged() {
        val currentText = messageText.text.toString()
        val selection = messageText.selectionEnd
        val hasFocus = messageText.hasFocus()
        contentCreationViewModel.dispatch(
            ContentCreationAction.UpdateSoftKeyboardState(
                true,
                currentText,
                selection,
                hasFocus,
            ),
        )
        runSafely { dismissGalleryPreviewFragment() }
        sendKeyboardPerfEvent()
    }

    /**
     * Single entry point for the host: true means the soft keyboard came up, false means it went
     * down.
     */
    fun dispatchTextUpdate(up: Boolean) {
        if (up) dispatchTextChanged() else dispatchTextState()
    }

    /**
     * The signature goes after a newline, and the caret is moved to 0 so that typing lands before
     * it. For example, signature "Sig" gives "\nSig" with the caret at the start, and hasText
     * still sees no typed text.
     */
    private fun resetMessageText() {
        val signature = profile.signature
        val text = if (!signature.isNullOrEmpty()) "\n$signature" else ""
        messageText.setText(text)
        messageType = null
        messageText.setSelection(0)
    }

    /**
     * Runs after a sender resets and after an audio send or dismiss. It re-enables the field,
     * which startAudioRecording may have disabled, and tells the view model to dismiss its
     * attachment state.
     */
    private fun resetComposer() {
        resetMessageText()
        messageText.isEnabled = true
        resetGalleryPreview()
        contentCreationViewModel.dispatch(ContentCreationAction.Dismiss)
    }

    private fun setAttachmentsVisible(visible: Boolean) {
        if (visible) {
            attachedMediaRecyclerView.visibility = View.VISIBLE
            inputFieldSeparator.visibility = View.VISIBLE
        } else {
            attachedMediaRecyclerView.visibility = View.GONE
            inputFieldSeparator.visibility = View.GONE
        }
    }

    /**
     * Shown in the parent fragment manager under a fixed tag and dismissed by that same tag. Each
     * attachment state render calls it, so it follows isMediaLoading.
     */
    private fun setLoadingDialogVisible(visible: Boolean) {
        if (visible) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setTag("loading_dialog")
                .setCancelable(false)
                .showIn(parentFragmentManager)
        } else {
            dialogHelper.dismissDialog(parentFragmentManager, "loading_dialog")
        }
    }

    private fun updateMaxLines() {
        // Landscape caps the field at two lines so it does not fill the short screen; portrait
        // lets it grow without limit.
        messageText.maxLines = if (screenUtils.isLandscape()) 2 else Int.MAX_VALUE
    }

    /**
     * Keeps an open preview in step when an attachment is removed from the strip. Nothing happens
     * if no preview is present.
     */
    private fun updateGalleryPreviewItem(path: String, position: Int) {
        if (childFragmentManager.findFragmentByTag("gallery_fragment") is GalleryPreviewFragment) {
            val fragment = childFragmentManager.findFragmentByTag("gallery_fragment") as GalleryPreviewFragment
            fragment.selectMedia(path, position)
        }
    }

    /**
     * Pops the preview's back stack entry. The flag is cleared later, by the detached result, not
     * here. popBackStack throws IllegalStateException once state is saved, and that case is
     * ignored.
     */
    private fun dismissGalleryPreviewFragment() {
        if (galleryPreviewShown) {
            try {
                childFragmentManager.popBackStack(
                    "gallery_fragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE,
                )
            } catch (e: IllegalStateException) {
                // The back stack can no longer be changed; nothing to dismiss
            }
        }
    }

    /**
     * Does not remove the preview; it only asks an open preview to dismiss its limit info.
     */
    private fun resetGalleryPreview() {
        dismissGalleryPreview()
    }

    private fun dismissGalleryPreview() {
        if (childFragmentManager.findFragmentByTag("gallery_fragment") is GalleryPreviewFragment) {
            val fragment = childFragmentManager.findFragmentByTag("gallery_fragment") as GalleryPreviewFragment
            fragment.dismissLimitInfo()
        }
    }

    /**
     * Acts only while the preview is open: the preview is closed and focus goes back to the
     * message field, so the keyboard can return.
     */
    private fun restoreMessageFocus() {
        if (galleryPreviewShown) {
            dismissGalleryPreviewFragment()
            if (!messageText.hasFocus()) {
                messageText.requestFocus()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun restoreArguments(args: Bundle?) {
        Verify.assertTrue(
            DebugConfig.ENABLED && args != null && args.containsKey("sender_type"),
            "Missing sender type",
        )
        if (args == null) return

        // Both audio values are read up front. The audio is restored at the end only when both
        // were present.
        val audioPath = consumeAudioPath(args)
        val totalRecordingDuration = consumeAudioTotalDuration(args)

        if (args.getSerializable("sender_type") is MessageSenderFactory.SenderType) {
            val senderType = args.getSerializable("sender_type") as MessageSenderFactory.SenderType
            // Invite senders get no media attach button.
            if (senderType == MessageSenderFactory.SenderType.INVITE) {
                attachMediaButton.visibility = View.GONE
            }
        }

        // Passing the current value as default keeps the saved-state value when the argument is
        // absent; groupId stays -1 when neither set it.
        groupId = args.getLong("group_id", groupId)
        contactAddress = args.getString("contact_address_e164", contactAddress)
        threadId = args.getLong("thread_id", threadId)
        // No default here, so a missing argument sets groupPhoneNumber to null even after a
        // restore.
        groupPhoneNumber = args.getString("group_phone_number")

        if (args.getSerializable("group_member_list") != null) {
            groupMemberList = args.getSerializable("group_member_list") as ArrayList<ContactAddress2>
        }

        // An explicit message type argument replaces any type restored from saved state.
        if (args.containsKey("message_type")) {
            messageType = MessageType.fromValue(args.getInt("message_type"))
        }

        // A non-empty message argument replaces the restored text once, and is then removed so
        // later recreations keep the user's edits.
        if (args.containsKey("message") && !args.getString("message").isNullOrEmpty()) {
            messageText.setText(args.getString("message"))
            messageText.setSelection(0)
            args.remove("message")
        }

        // The lookup address comes from the ConversationFragment, not from contactAddress. It runs
        // only outside a group (groupId below 0), in the background, and only updates the stored
        // carrier info.
        if (carrierInfoRequest == null) {
            val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag(
                "conversation_fragment",
            )

            if (fragmentByTag is ConversationFragment) {
                val conversationFragment = activity?.supportFragmentManager?.findFragmentByTag(
                    "conversation_fragment",
                ) as ConversationFragment
                if (groupId < 0L) {
                    carrierInfoRequest = GetCarrierInfoRequest(conversationFragment.contactAddress)
                    launchCarrierInfoUpdate(null)
                }
            }
        }

        // draftMediaPaths receives the single consumed image path, or null. draftMessage is the
        // field text after any restore or argument.
        val initArguments = ContentCreationArguments(
            addressE164 = contactAddress,
            groupMembers = groupMemberList,
            groupPhoneNumber = groupPhoneNumber,
            groupId = groupId,
            draftMediaPaths = consumeImagePath(args),
            draftMessage = messageText.text.toString(),
        )
        val enableDraft = args.getBoolean("enable_draft")
        contentCreationViewModel.dispatch(ContentCreationAction.InitView(initArguments, enableDraft))

        if (audioPath != null && totalRecordingDuration != null) {
            audioMessageViewModel.dispatch(AudioMessageAction.ReducerAction.UpdateAudio(audioPath, totalRecordingDuration))
        }
    }

    /**
     * An empty path counts as absent and is left in the bundle; only a non-empty one is removed
     * and returned.
     */
    private fun consumeAudioPath(argument: Bundle): String? {
        if (argument.containsKey("audio_path") && !argument.getString("audio_path")
                .isNullOrEmpty()
        ) {
            val audioPath = argument.getString("audio_path")
            argument.remove("audio_path")
            return audioPath
        }
        return null
    }

    private fun consumeImagePath(argument: Bundle): String? {
        if (argument.containsKey("image_path") && !argument.getString("image_path")
                .isNullOrEmpty()
        ) {
            val imagePath = argument.getString("image_path")
            argument.remove("image_path")
            return imagePath
        }
        return null
    }

    /**
     * Only the presence of the key is checked, so a stored 0 is returned as 0 and removed.
     */
    private fun consumeAudioTotalDuration(argument: Bundle): Long? {
        if (argument.containsKey("audio_total_duration")) {
            val totalDuration = argument.getLong("audio_total_duration")
            argument.remove("audio_total_duration")
            return totalDuration
        }
        return null
    }

    /**
     * getLong returns 0 for a missing key, so groupId would become 0 rather than -1.
     * onSaveInstanceState always writes these keys, though.
     */
    private fun restoreStateFromBundle(bundle: Bundle) {
        groupId = bundle.getLong("group_id")
        contactAddress = bundle.getString("contact_address_e164")
        threadId = bundle.getLong("thread_id")
        cachedVideoPath = bundle.getString("cached_video_file_path")
        cachedImagePath = bundle.getString("cached_image_file_path")

        messageText.setText(bundle.getString("message"))
        // A saved -1 stands for no type, and MessageType.fromValue decides what that becomes.
        messageType = MessageType.fromValue(bundle.getInt("thread_draft_type"))
    }

    private fun saveDraftIfNeeded() {
        if (arguments?.getSerializable("sender_type") is MessageSenderFactory.SenderType) {
            val senderType = arguments?.getSerializable("sender_type") as MessageSenderFactory.SenderType
            // NORMAL conversations always qualify; GROUP ones qualify only once a thread exists.
            // For example, a GROUP sender with threadId 0 saves no draft even with enable_draft
            // set.
            val supportsDraft = senderType == MessageSenderFactory.SenderType.NORMAL ||
                (senderType == MessageSenderFactory.SenderType.GROUP && threadId > 0L)
            if (supportsDraft && arguments?.getBoolean("enable_draft") == true) {
                // Empty text drops the draft type so that a blank draft carries none.
                messageType = if (messageText.text.toString().isEmpty()) null else messageType

                contentCreationViewModel.dispatch(
                    ContentCreationAction.SaveDraft(
                        threadID = threadId,
                        messageText = messageText.text.toString(),
                        draftType = messageType,
                    )
                )
            }
        }
    }

    /**
     * The timestamp is cleared before checking, so each tap yields at most one value. The delay is
     * in seconds: tapped at 10 000 ms and keyboard up at 11 500 ms gives 1.5, which is recorded;
     * 25 seconds or a negative value is dropped.
     */
    private fun sendKeyboardPerfEvent() {
        val currentTime = SystemClock.elapsedRealtime()
        val selectionTime = selectionTimestamp
        selectionTimestamp = 0L

        if (selectionTime > 0L) {
            val delay = (currentTime - selectionTime) / 1000.0f
            if (delay >= 0.0f && delay < 20.0f) {
                pingerLogger.log(Level.INFO, "sendPerfEventForKeyboardShowOnMessageSelect delay = $delay")
                logAggregator.recordValue(delay, "Message to Keyboard up")
            }
        }
    }

    // ==================================================================================================
    // Send Button State
    // ==================================================================================================
    private fun isGroupConversation(): Boolean {
        val memberAddresses = groupUtils.getGroupMemberAddresses(groupPhoneNumber)
        if (memberAddresses != null && memberAddresses.size > 1) {
            return true
        }
        val members = groupMemberList
        return members != null && members.size > 1
    }

    private fun hasRecipient(): Boolean {
        // Either a one-to-one address or a group of two or more enables sending.
        return !contactAddress.isNullOrEmpty() || isGroupConversation()
    }

    private fun hasTypedText(): Boolean {
        return hasText(messageText.text.toString())
    }

    // The profile signature at the end of the text does not count as typed text
    private fun hasText(text: String?): Boolean {
        var stripped = text
        val signature = profile.signature
        if (!signature.isNullOrEmpty() && !stripped.isNullOrEmpty()) {
            stripped = stripped.removeSuffix(signature)
        }
        return !stripped.isNullOrEmpty() && TextUtils.getTrimmedLength(stripped) != 0
    }

    private fun canSendMessage(): Boolean {
        // Typed text, ignoring the signature, or an attachment is enough to send.
        return hasTypedText() || contentCreationViewModel.currentState.hasAttachments
    }

    /**
     * The button is enabled only when all of these hold: the caller's flag, a recipient,
     * composerSendEnabled, and no veto from the host callback. The audio view model receives the
     * same value so that its own send control matches.
     */
    private fun updateSendButtonState(isEnabled: Boolean) {
        val nuIsEnabled = isEnabled && hasRecipient() && composerSendEnabled && sendStateCallback?.isSendEnabled != false
        sendButton.isEnabled = nuIsEnabled

        audioMessageViewModel.dispatch(
            AudioMessageAction.ReducerAction.UpdateSendButtonState(
                isEnabled = nuIsEnabled
            )
        )
        updateSendAndRecordButtons()
    }

    /**
     * Typed text or an attachment shows the send button; otherwise the record button appears and
     * the message type is cleared.
     */
    private fun updateSendAndRecordButtons() {
        if (canSendMessage()) {
            recordAudioButton.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
        } else {
            sendButton.visibility = View.GONE
            recordAudioButton.visibility = View.VISIBLE
            setMessageType(null)
        }
    }

    /**
     * Passing false leaves the attach media button as it is, for callers that hide only the
     * compose container.
     */
    open fun updateContentCreationVisibility(visibility: Int, shouldUpdateAttachIcon: Boolean = true) {
        messageComposeContainer.visibility = visibility
        if (shouldUpdateAttachIcon) {
            attachMediaButton.visibility = visibility
        }
    }

    /**
     * Runs only for a one-to-one conversation with a non-empty, non-short-code address. The stored
     * carrier info is read in the background, and the dialog is shown on the main thread.
     */
    private fun checkPictureMessagingDialog() {
        if (groupId <= 0L) {
            if (!contactAddress.isNullOrEmpty() && !shortCodeUtils.isShortCode(contactAddress)) {
                // The stored value equal to the marker string "displayed_dialog" means a dialog
                // was already shown for this contact, so none is shown again.
                threadHandler.executeAsyncTask(object : AsyncTask<Void, Void, Pair<String, Int>>() {
                    private val displayedDialog: String = "displayed_dialog"

                    private fun showPictureMessagingDialog(messageRes: Int) {
                        // The bool resource decides whether the dialog names the user by user name
                        // or by the formatted and normalized phone number.
                        val showUsername =
                            context?.resources?.getBoolean(R.bool.should_show_username) == true
                        val activity = activity
                        if (activity != null) {
                            val addressToDisplay = if (showUsername) {
                                profile.userName
                            } else {
                                val formatted = phoneNumberFormatter.format(profile.phoneNumber)
                                phoneNumberNormalizer.normalize(formatted)
                            }

                            val dialog = dialogHelper.createDialog()
                                .setMessage(getString(messageRes, addressToDisplay))
                                .setTitleResource(R.string.picture_messaging)
                                .setNegativeButton(R.string.cancel)
                                .setTag("picture_messaging")

                            dialog.showIn(activity.supportFragmentManager)
                        }
                    }

                    override fun doInBackground(vararg params: Void): Pair<String, Int>? {
                        val carrierInfo = textfreeGateway.getCarrierInfo(contactAddress)
                        var newCarrierInfo: String? = null

                        // With nothing stored, only a lookup runs. Its result is stored but shows
                        // no dialog this time.
                        if (carrierInfo.isNullOrEmpty()) {
                            fetchCarrierInfo(carrierInfo)
                        } else if (!TextUtils.equals(carrierInfo, displayedDialog)) {
                            // "O" and "M" choose no dialog (-1). "S" chooses one specific message,
                            // and any other value chooses the international message. When a
                            // message is chosen, the marker is stored so it is not shown again;
                            // otherwise the stored value is replaced with null.
                            val messageRes = when {
                                TextUtils.equals(carrierInfo, "O") -> -1
                                TextUtils.equals(carrierInfo, "S") -> {
                                    newCarrierInfo = displayedDialog
                                    R.string.picture_messaging_tmobile
                                }
                                !TextUtils.equals(carrierInfo, "M") -> {
                                    newCarrierInfo = displayedDialog
                                    R.string.picture_messaging_international
                                }
                                else -> -1
                            }

                            textfreeGateway.updateCarrierInfo(contactAddress, newCarrierInfo)
                            return Pair.create(displayedDialog, messageRes)
                        }
                        return null
                    }

                    override fun onPostExecute(result: Pair<String, Int>?) {
                        // Only positive resource ids are shown; -1 or a null result shows nothing.
                        if (result != null && result.second > 0) {
                            showPictureMessagingDialog(result.second)
                        }
                    }
                })
            }
        }
    }

    private fun fetchCarrierInfo(carrierInfo: String?): String? {
        // Called on the main thread it would block the UI on a network call, hence the assertion.
        Assertion.assertTrue(
            Looper.myLooper() != Looper.getMainLooper(),
            "Shouldn't call this method on the UI thread!",
        )
        // Order of sources: the value passed in, then the stored value for contactAddress, then
        // the synchronous carrier request. The request runs only when the first two are empty and
        // a request was built.
        var nuCarrierInfo: String? = carrierInfo

        if (nuCarrierInfo.isNullOrEmpty() && !contactAddress.isNullOrEmpty()) {
            nuCarrierInfo = textfreeGateway.getCarrierInfo(contactAddress)
        }

        if (nuCarrierInfo.isNullOrEmpty()) {
            val request = carrierInfoRequest
            if (request != null) {
                return handleCarrierInfoResponse(request.call())
            }
        }

        return null
    }

    private fun handleCarrierInfoResponse(carrierInfoMessage: Message?): String? {
        if (carrierInfoMessage == null) {
            return null
        }
        // On success the response's carrier info is stored for contactAddress and returned.
        if (!MessageStatus.isError(carrierInfoMessage)) {
            val carrierInfo =
                (carrierInfoMessage.obj as GetCarrierInfoRequest.Response).carrierInfo
            textfreeGateway.updateCarrierInfo(contactAddress, carrierInfo)
            return carrierInfo
        }

        // An error whose arg2 is 5 stores the string "5" as the carrier info; other errors store
        // nothing. Both error paths return null.
        if (carrierInfoMessage.arg2 == 5) {
            textfreeGateway.updateCarrierInfo(contactAddress, carrierInfoMessage.arg2.toString())
        }

        pingerLogger.debug("Error retrieving carrier info for $contactAddress")
        return null
    }

    private fun launchCarrierInfoUpdate(carrierInfo: String?) {
        // The returned value is discarded; the only effect is the store update inside
        // fetchCarrierInfo.
        coroutineScope.launch {
            fetchCarrierInfo(carrierInfo)
        }
    }

    // ==================================================================================================
    // Native Launchers
    // ==================================================================================================
    private fun launchCameraCapture(command: ContentCreationCommand.LaunchCameraCapture): Uri? {
        // Idle selects the image camera and Sending selects the video camera. The path is cached
        // before launching so that the matching result handler can report it. handleViewCommand
        // ignores the returned Uri.
        return when (command.captureType) {
            CaptureType.Idle -> {
                cachedImagePath = command.capturePath
                nativeIntentGenerator.createCaptureUri(
                    context = requireContext(),
                    launcher = cameraImageModeLauncher,
                    capturePath = cachedImagePath
                )
            }

            CaptureType.Sending -> {
                cachedVideoPath = command.capturePath
                nativeIntentGenerator.createCaptureUri(
                    context = requireContext(),
                    launcher = cameraVideoModeLauncher,
                    isVideoMode = true,
                    capturePath = cachedVideoPath
                )
            }
        }
    }

    private fun launchMediaSelection(selectedPaths: List<String>) {
        // Passes the current paths so the selection screen can open with them chosen. Its result
        // comes back through onMediaSelectionResult.
        val mediaSelectionIntent = Intent(activity, MediaSelectionActivity::class.java)
        mediaSelectionIntent.putExtra("selected_paths", selectedPaths.toTypedArray())
        mediaSelectionLauncher.launch(mediaSelectionIntent)
    }

    private fun launchPdfPicker() {
        // Opens the system content picker for PDF files only, through the MIME filter. The result
        // reaches onPdfSelectionResult.
        nativeIntentGenerator.launchContentPicker(
            pdfSelectionLauncher,
            "*/*",
            arrayOf("application/pdf"),
            false
        )
    }

    private fun launchGallerySelection() {
        // Same picker as for PDFs, filtered to images and videos and with the last flag set to
        // true. The result reaches onGallerySelectionResult.
        nativeIntentGenerator.launchContentPicker(
            gallerySelectionLauncher,
            "*/*",
            arrayOf("image/*", "video/*"),
            true
        )
    }

    private fun reportMissingOverlayListener() {
        // A missing overlay listener is logged as a non-fatal exception instead of failing.
        crashlyticsLogger.logException(AssertionError("overlayListener is null"))
    }

    private fun showGalleryPreview() {
        // The container is shown before the fragment is added into it. The overlay gets
        // instruction 1002, and the keyboard is hidden so the preview has room. Because of the
        // guard, the flag toggle always sets it to true.
        if (!galleryPreviewShown) {
            view?.findViewById<View>(R.id.gallery_preview_container)?.visibility = View.VISIBLE

            addGalleryPreviewFragment()

            overlayListener?.onInstruction(1002) ?: reportMissingOverlayListener()

            keyboardUtils.hideKeyboard(activity)
            galleryPreviewShown = !galleryPreviewShown
            galleryPreviewListener?.onShown()
        }
    }

    private fun addGalleryPreviewFragment() {
        val galleryFragment: Fragment = GalleryPreviewFragment()
        val bundle = Bundle()
        // The preview receives the current attachments as an array so it can show them as already
        // selected.
        bundle.putSerializable(
            "key_attachments",
            contentCreationViewModel.currentState.attachments.toTypedArray(),
        )
        galleryFragment.arguments = bundle
        val ft = childFragmentManager.beginTransaction()
        // The tag and the back stack name are both "gallery_fragment", so findFragmentByTag and
        // popBackStack by name both reach this preview.
        ft.replace(R.id.gallery_preview_container, galleryFragment, "gallery_fragment")
        ft.addToBackStack("gallery_fragment")
        ft.commit()
    }

    /**
     * Triggered by the preview's detached result. It is the only place the flag goes back to
     * false. It also hides the container and sends instruction 1001 to the overlay.
     */
    private fun onGalleryPreviewDetached() {
        galleryPreviewShown = false
        runSafely {
            if (view != null) {
                view?.findViewById<View>(R.id.gallery_preview_container)?.visibility = View.GONE
            }
            overlayListener?.onInstruction(1001) ?: reportMissingOverlayListener()
        }
    }

    private fun registerChildFragmentListeners() {
        // The preview reports its actions as fragment results: a select attaches the path, an
        // unselect removes it, detached resets the preview state, and add more closes everything
        // and opens the system gallery.
        childFragmentManager.setFragmentResultListener("key_gallery_preview_selected", this) { _, result ->
            contentCreationViewModel.dispatch(
                ContentCreationAction.AttachFromGalleryPreview(result.getString("key_gallery_preview_path"))
            )
        }
        childFragmentManager.setFragmentResultListener("key_gallery_preview_unselected", this) { _, result ->
            contentCreationViewModel.dispatch(
                ContentCreationAction.RemoveAttachment(result.getString("key_gallery_preview_path"))
            )
        }
        childFragmentManager.setFragmentResultListener("key_gallery_preview_detached", this) { _, _ ->
            onGalleryPreviewDetached()
        }
        childFragmentManager.setFragmentResultListener("key_gallery_preview_add_more", this) { _, _ ->
            hideKeyboardAndGallery()
            launchGallerySelection()
        }
    }

    open fun onSendClicked(audioRecordPath: String? = null) {
        // With nothing to send and no audio path, the attempt is only logged as a non-fatal, and
        // nothing is sent.
        if (!canSendMessage() && audioRecordPath.isNullOrEmpty()) {
            pingerLogger.log(Level.INFO, "ContentCreationFragment: message field is empty.")
            crashlyticsLogger.logNonFatal(Exception("ContentCreationFragment: message field is empty."))
        } else {
            // Without a sender type nothing is dispatched. The actual send begins when the view
            // model answers with a SendMessage command.
            if (arguments?.getSerializable("sender_type") != null) {
                val senderType = arguments?.getSerializable("sender_type") as MessageSenderFactory.SenderType
                contentCreationViewModel.dispatch(
                    ContentCreationAction.SendMessage(
                        senderType,
                        messageText.text.toString(),
                        audioRecordPath,
                    ),
                )
            }
        }
    }

    private fun sendMessage(message: OutgoingMessage) {
        // The sender is built and configured on the calling thread, and only send runs on the IO
        // scope. Once send returns, the message type is cleared and the request service listeners
        // get code 2015.
        sendMessageRequest(message)
        coroutineScope.launch {
            messageSender?.send(arguments?.getBoolean("enable_draft") == true)
            messageType = null
            requestService.notifyListeners(2015)
        }
    }

    private fun sendMessageRequest(message: OutgoingMessage) {
        Assertion.assertTrue(
            DebugConfig.ENABLED && arguments != null && arguments?.containsKey("sender_type") == true,
            "Missing sender type",
        )
        // The tap time travels with SendCallback so the overlay can be told how long the send
        // took.
        val messageSendTapTime = SystemClock.elapsedRealtime()
        // Each send takes a new sender from the factory for the message type and replaces the
        // previous one. retrySendMessage and onMessageSenderReady use whichever sender was built
        // last.
        messageSender = messageSenderFactory.getSender(message.type)

        // A message with no typed text also tracks the message token event.
        if (!hasText(message.messageText)) {
            pingerAdjustLogger.trackEvent(getString(R.string.message_token))
        }

        // Media messages and text-only messages log different analytics events, each at most once
        // a day.
        if (!message.mediaPathsToSend.isNullOrEmpty()) {
            analytics.event(AnalyticsEvents.Name.RICH_TEXT_SENT).into(Braze).logOnceADay()
        } else {
            analytics.event(AnalyticsEvents.Name.TEXT_SENT).into(Braze).logOnceADay()
        }

        messageSender?.let { sender ->
            val text = if (!hasText(message.messageText)) {
                if (profile.signature.isNullOrEmpty()) "" else message.messageText
            } else {
                message.messageText
            }
            sender.setContent(
                text,
                message.mediaPathsToSend,
                threadId,
                if (scheduledTimeMs <= 0L) System.currentTimeMillis() else scheduledTimeMs,
            )
        }

        // Each OutgoingMessage variant supplies its recipient or recipient list to the matching
        // setRecipient overload.
        when (message) {
            is OutgoingMessage.SingleRecipient -> messageSender?.setRecipient(message.recipient)
            is OutgoingMessage.GroupRecipient -> messageSender?.setRecipient(message.recipient)
            is OutgoingMessage.MultipleRecipients -> messageSender?.setRecipient(message.recipients)
        }

        messageSender?.setListener(SendCallback(messageSendTapTime))
        messageSender?.let { onMessageSenderReady(it) }
    }

    // ==================================================================================================
    // Inner Classes
    // ==================================================================================================
    private inner class SendCallback(private val timeSendWasSelectedMs: Long) : MessageSenderListener {
        override fun onReset() {
            // The sender signals that the composer should clear, and the host is told that the
            // send state may have changed.
            resetComposer()
            sendStateCallback?.onStateChanged()
        }

        override fun onMessageSent(message: ConversationItem) {
            val listener = overlayListener
            if (listener != null) {
                // Hands the sent item and its tap time to the overlay under instruction 1004.
                listener.onInstruction(1004, message, timeSendWasSelectedMs)
            } else {
                logAggregator
            }
        }

        override fun onSendingStateChanged(isEnabled: Boolean) {
            // The sender's enabled flag is ANDed with the recipient, composer and host checks in
            // updateSendButtonState.
            updateSendButtonState(isEnabled)
        }
    }

    // ==================================================================================================
    // MVI
    // ==================================================================================================
    /**
     * Activity result launchers for native intents.
     */
    private fun registerActivityResultLaunchers() {
        // Each launcher routes its result to a separate handler; both camera launchers end in
        // handleCapturedMedia with their own cached path.
        cameraImageModeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onCameraImageResult(result) }
        cameraVideoModeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onCameraVideoResult(result) }
        mediaSelectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onMediaSelectionResult(result) }
        gallerySelectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onGallerySelectionResult(result) }
        pdfSelectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onPdfSelectionResult(result) }
    }

    private fun onCameraImageResult(result: ActivityResult) {
        handleCapturedMedia(result, cachedImagePath, false)
    }

    private fun onCameraVideoResult(result: ActivityResult) {
        handleCapturedMedia(result, cachedVideoPath, true)
    }

    private fun handleCapturedMedia(result: ActivityResult, path: String?, isVideo: Boolean) {
        // A cancelled capture or a missing path dispatches nothing, and the cached path stays as
        // it was.
        if (result.resultCode == Activity.RESULT_OK && path != null && path.isNotEmpty()) {
            contentCreationViewModel.dispatch(
                ContentCreationAction.MediaCaptured(
                    capturePath = path,
                    isVideo = isVideo
                )
            )
        }
    }

    private fun onGallerySelectionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A successful pick with no data still dispatches an empty list.
            val uris = result.data?.getContentUris() ?: emptyList()
            contentCreationViewModel.dispatch(
                ContentCreationAction.AttachFromNativeGallery(uris)
            )
        }
    }

    private fun onPdfSelectionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val uris = result.data?.getContentUris() ?: emptyList()
            contentCreationViewModel.dispatch(
                ContentCreationAction.AttachPdf(uris)
            )
        }
    }

    private fun onMediaSelectionResult(result: ActivityResult) {
        // The loading dialog is hidden whatever the result.
        setLoadingDialogVisible(false)
        if (result.resultCode == Activity.RESULT_OK) {
            // The safe cast turns a missing or wrongly typed extra into an empty list.
            val attachments = result.data?.extras
                ?.getSerializable("attachments") as? Array<AttachedMedia>
                ?: emptyArray()
            contentCreationViewModel.dispatch(
                ContentCreationAction.UpdateAttachments(attachments.toList())
            )
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            contentCreationViewModel.dispatch(ContentCreationAction.Dismiss)
            launchGallerySelection()
        }
    }

    /**
     * Runs the view model's one-shot commands on the main thread. Commands not listed here are
     * ignored.
     */
    private fun handleViewCommand(command: ContentCreationCommand) {
        when (command) {
            is ContentCreationCommand.SendMessage -> {
                sendMessage(command.messageSendInfo)
            }

            is ContentCreationCommand.ShowVideoDurationExceededMessage -> {
                showErrorDialog(command.messageId)
            }

            is ContentCreationCommand.ShowError -> {
                activity?.let { activity ->
                    dialogHelper.createDialog()
                        .setTitle(resolveString(requireContext(), command.title))
                        .setMessage(resolveString(requireContext(), command.errorMessage))
                        .showIn(activity.supportFragmentManager)
                }
            }

            is ContentCreationCommand.PasteTextMessage -> {
                // The view model answers onTextPaste with this command, and the text is inserted
                // into the field.
                insertText(messageText, command.text)
            }

            is ContentCreationCommand.ShowCannotSendMediaToShortCode -> {
                showErrorDialog(command.messageId)
            }

            is ContentCreationCommand.ShowMediaCannotBeAttachedMessage -> {
                // Focus is cleared before the toast so the keyboard does not stay up over the
                // message.
                messageText.clearFocus()
                toaster.showToast(getString(command.messageId), Toast.LENGTH_SHORT)
            }

            is ContentCreationCommand.RequestStoragePermission -> {
                requestMediaPermission(command)
            }

            is ContentCreationCommand.ShowDismissed -> {
                showGalleryPreview()
            }

            // A ShowNoMedia command opens the PDF picker.
            ContentCreationCommand.ShowNoMedia -> {
                launchPdfPicker()
            }

            is ContentCreationCommand.ShowMediaSelectionScreen -> {
                launchMediaSelection(command.selectedMediaPaths)
            }

            is ContentCreationCommand.LaunchCameraCapture -> {
                launchCameraCapture(command)
            }

            is ContentCreationCommand.SetThreadId -> {
                threadId = command.threadId
            }

            is ContentCreationCommand.SetMessage -> {
                setMessageText(command.message)
                setMessageType(command.type)
            }

            is ContentCreationCommand.SetMessageTextSelection -> {
                messageText.setSelection(command.index)
            }

            else -> Unit
        }
    }

    /**
     * Handles the audio view model's one-shot effects; unlisted effects are ignored.
     */
    private fun handleViewEffect(effect: AudioMessageEffect) {
        when (effect) {
            is AudioMessageEffect.SendAudioMessage -> {
                // onSendClicked captures the field text into the SendMessage action before
                // resetComposer clears it. The composer therefore resets right after dispatching,
                // without waiting for the send.
                onSendClicked(effect.audioRecordPath)
                resetComposer()
            }

            is AudioMessageEffect.Dismiss -> {
                resetComposer()
            }

            is AudioMessageEffect.ShowToast -> {
                Toast.makeText(context, resolveString(requireContext(), effect.text), Toast.LENGTH_SHORT).show()
            }

            else -> Unit
        }
    }

    private fun showErrorDialog(messageId: Int) {
        // Does nothing while the fragment is detached from an activity.
        activity?.let { activity ->
            val dialog = dialogHelper.createDialog()
                .setMessage(getString(messageId))
            dialog.showIn(activity.supportFragmentManager)
        }
    }

    private fun requestMediaPermission(command: ContentCreationCommand.RequestStoragePermission) {
        // The command's callback runs only after the storage permission group is granted; a denial
        // just shows the dialogs.
        activity?.let { activity ->
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity,
                PermissionGroup.Storage(sdkChecker),
            ) {
                command.onPermissionGranted()
            }
        }
    }

    private fun renderAttachmentState(state: ContentCreationViewState) {
        // Called on every state emission. The strip and separator show only when attachments
        // exist, and the loading dialog follows isMediaLoading.
        setAttachmentsVisible(state.attachments.isNotEmpty())
        setLoadingDialogVisible(state.isMediaLoading)

        // The adapter update is posted to the RecyclerView's queue so it runs after the current
        // layout pass, not during it.
        attachedMediaRecyclerView.post {
            attachedMediaAdapter.updateMedia(state.attachments)
        }

        // Sending stays disabled while media is loading.
        updateSendButtonState(!state.isMediaLoading)
        messageText.hint = resolveString(requireContext(), state.inputHint)
    }

    /**
     * The three checks run in order, and a later one overrides an earlier one. For example, IDLE
     * with nothing to send and a recorded path set first shows the composer, then hides it and
     * shows the audio view.
     */
    protected open fun renderAudioState(audioState: AudioMessageViewState) {
        if (audioState.audioMessageState == AudioMessageState.IDLE && !canSendMessage()) {
            recordAudioButton.visibility = View.VISIBLE
            updateContentCreationVisibility(View.VISIBLE)
        }
        if (audioState.audioMessageState == AudioMessageState.RECORDING) {
            updateContentCreationVisibility(View.GONE)
        }
        if (audioState.audioRecordPath != null) {
            recordAudioButton.visibility = View.GONE
            updateContentCreationVisibility(View.GONE)
            audioMessageComposeView.visibility = View.VISIBLE
        }
    }

    // ==================================================================================================
    // View setup
    // ==================================================================================================
    private fun bindViews(view: View) {
        topLevelContainer = view.findViewById(R.id.top_level_container)
        attachMediaButton = view.findViewById(R.id.attach_media_button)
        generalAttachButton = view.findViewById<ImageView>(R.id.general_attach_button).also {
            // The document attach button is visible only while the SendPDFs flag is on.
            it.setVisibilityIf { flagPreferences.isFlagEnabled(DevFlag.Release.SendPDFs) }
        }
        sendButton = view.findViewById(R.id.send_button)
        recordAudioButton = view.findViewById(R.id.record_audio_button)
        messageText = view.findViewById(R.id.message)
        messageText.run {
            isDrawingCacheEnabled = true
            setOnTextContextMenuListener(this@ContentCreationFragment)
            // The posted setSelection runs after the framework places the caret on focus, so the
            // caret ends at 0, before any signature. The latency timer starts only when the soft
            // keyboard is down.
            setOnFocusChangeListener { _, hasFocus ->
                messageText.post {
                    messageText.setSelection(0)
                }
                if (hasFocus && !contentCreationViewModel.currentState.isSoftKeyboardUp) {
                    selectionTimestamp = SystemClock.elapsedRealtime()
                }
            }
            // A tap while the keyboard is down starts the latency timer and moves the caret to the
            // start.
            setOnClickListener {
                if (!contentCreationViewModel.currentState.isSoftKeyboardUp) {
                    selectionTimestamp = SystemClock.elapsedRealtime()
                    messageText.setSelection(0)
                }
            }
        }
        messageComposeContainer = view.findViewById(R.id.message_compose_container)
        inputFieldSeparator = view.findViewById(R.id.view_input_field_separator)
        updateMaxLines()
        registerForContextMenu(messageText)
        attachedMediaRecyclerView = view.findViewById(R.id.rv_attachments)
        attachedMediaRecyclerView.adapter = attachedMediaAdapter
        attachedMediaRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // Scoped to this fragment, unlike the content view model, so the audio state is discarded
        // with it.
        audioMessageViewModel =
            ViewModelProvider(this, viewModelFactory)[AudioMessageViewModel::class.java]
        audioMessageComposeView = view.findViewById(R.id.audio_message_container)
        AudioMessageComposeViewWrapper.setContent(
            audioMessageComposeView, audioMessageViewModel, audioMessageController, pingerDateUtils, this
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpListeners() {
        // Shared by the touch events and the delayed check, so a release before the 50 ms delay
        // ends cancels the recording start.
        var isLongPress = false

        sendButton.setOnClickListener {
            onSendClicked()
        }

        // Releasing within 50 ms clears the flag, so recording never starts. A later release or a
        // cancel stops the recording. Returning true consumes every touch, so the button gets no
        // click events.
        recordAudioButton.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                isLongPress = true
                // Start recording only if the button is still held after a short delay
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        if (isLongPress) {
                            startAudioRecording()
                        }
                    },
                    50L,
                )
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                isLongPress = false
                stopAudioRecording()
            }
            true
        }

        attachMediaButton.setThrottledClickListener {
            openAttachMediaOptions()
        }
        generalAttachButton.setThrottledClickListener {
            openAttachDocumentOptions()
        }

        // Each edit first reports a user interaction when the manager allows it, with failures
        // contained by runSafely, and then updates the buttons through onMessageTextChanged.
        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (userInteractionManager.isEnabled()) {
                    runSafely { getTFActivity().onUserInteraction() }
                }
                val text = editable?.toString() ?: ""
                onMessageTextChanged(text)
            }
        }
        messageText.addTextChangedListener(textWatcher)
        messageText.setOnTouchListener(this)

        // The Done action closes the keyboard and any open preview; other actions are left to the
        // framework.
        messageText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardAndGallery()
                keyboardUtils.hideKeyboard(activity)
                true
            } else {
                false
            }
        }

        // Images committed by the soft keyboard are attached through the view model.
        messageText.setCommitListener(object : ImageKeyboardEditText.CommitListener {
            override fun onImageCommitted(uri: Uri?) {
                contentCreationViewModel.dispatch(ContentCreationAction.AttachFromKeyboard(uri))
            }
        })

        // Routes recording ticks and completion back to onRecordingTick and onRecordingFinished.
        audioRecorder.setListener(this)
    }

    private fun startAudioRecording(): Boolean {
        if (permissionChecker.hasPermission("android.permission-group.MICROPHONE")) {
            // The field is disabled only while the soft keyboard is down; resetComposer enables it
            // again.
            if (!contentCreationViewModel.currentState.isSoftKeyboardUp) {
                messageText.isEnabled = false
            }
            // INVISIBLE keeps the composer's layout space while the audio view covers it. Playback
            // is stopped before the recording starts.
            updateContentCreationVisibility(View.INVISIBLE)
            audioMessageComposeView.visibility = View.VISIBLE
            audioMessageController.stopAudio()
            audioMessageViewModel.dispatch(AudioMessageAction.UserEvent.StartAudioRecording(audioRecorder))
        } else {
            // Without the permission only the request is shown, and its callback is empty, so the
            // user must press again after granting.
            activity?.let { activity ->
                requestPermissionGroupShowingDeniedAndRationaleDialogs.requestWithMessages(
                    activity,
                    PermissionGroup.Microphone,
                    getString(
                        R.string.microphone_permission_audio_record_denied_message,
                        getString(R.string.app_name),
                    ),
                    getString(
                        R.string.microphone_permission_audio_record_rationale_message,
                        getString(R.string.app_name),
                    ),
                ) {}
            }
        }
        return true
    }

    // ==================================================================================================
    // Text context menu
    // ==================================================================================================
    override fun onTextCopy(): Boolean {
        return true
    }

    override fun onTextPaste(): Boolean {
        // The converted clipboard content goes to the view model, which answers with a
        // PasteTextMessage command that inserts it.
        contentCreationViewModel.dispatch(ContentCreationAction.PasteText(textConverter.getPasteContent()))
        return false
    }

    override fun onTextCut(): Boolean {
        return true
    }
}
