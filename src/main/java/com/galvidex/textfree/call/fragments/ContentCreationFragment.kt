/*
 * Runs the compose bar of a conversation: the message field, the send and attach buttons, a strip
 * of attached media and an optional gallery preview child fragment. Arguments and saved state set
 * the recipient, thread, group and draft. ContentCreationViewModel owns the attachment list and
 * the send decision: it pushes UI state through one flow and one-shot view events through another.
 * A tap on send asks the view model, which emits SendMessage; handleViewCommand then builds a
 * MessageSender and sends it on an IO coroutine, and MessageSenderCallback reports the outcome
 * back. draftImage is shared by the text watcher, view model state, pastes and draft saving, and
 * each change is followed by handleContentChange so the send button and hint stay in step.
 */
package com.galvidex.textfree.call.fragments

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextUtils
import android.util.Pair
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.textfree.call.util.helpers.PermissionHelper
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.SdkChecker
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.store.preferences.AddressingPreferences
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.common.store.preferences.DevicePreferences
import com.galvidex.common.ui.ToastManager
import com.galvidex.common.util.FragmentMarker
import com.galvidex.common.util.UserInteractionManager
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.beans.GroupContactInfo
import com.galvidex.textfree.call.communications.SendResult
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.communications.CommunicationsModel
import com.galvidex.textfree.call.communications.DraftCallback
import com.galvidex.textfree.call.conversation.presentation.contentcreation.AttachedMediaUiModel
import com.galvidex.textfree.call.conversation.presentation.contentcreation.ComposeArguments
import com.galvidex.textfree.call.conversation.presentation.contentcreation.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.presentation.contentcreation.MessageSendInfo
import com.galvidex.textfree.call.conversation.view.ConversationAttachmentAdapter
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.emojicons.EmojiconEditText
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.keyboard.KeyboardManager
import com.galvidex.textfree.call.keyboard.KeyboardManager.KeyboardState
import com.galvidex.textfree.call.keyboard.ObservableView
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.textfree.call.net.requests.phone.GetCarrierInfoRequest
import com.galvidex.textfree.call.ui.ImageKeyboardEditText
import com.galvidex.textfree.call.ui.conversation.BaseKeyboardStateListener
import com.galvidex.textfree.call.util.EncryptionUtils
import com.galvidex.textfree.call.util.MediaContentType
import com.galvidex.textfree.call.util.OverlayListener
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.phonenumber.ShortCodeUtils

import java.util.ArrayList
import java.util.logging.Level

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

import debug.Assertions
import debug.Checks
import debug.DebugFlags
import keyboard.KeyboardManagerFactory
import scroll.ConversationScroller
import sender.MessageSender
import sender.MessageSenderListener
import watcher.SimpleTextWatcher
import events.EventNames as AnalyticsEvents

/**
 * Acts as the touch listener of the message field, receives the gallery preview callbacks and
 * decides how copy, cut and paste are handled. Subclasses can hook into sending and text changes
 * through the open members onMessageTextChanged, configureSender, onSendClicked and
 * setDraftMediaPath.
 */
@FragmentMarker
open class ContentCreationFragment : PingerFragment(), View.OnTouchListener, GalleryPreviewFragment.GalleryPreviewListener, EmojiconEditText.TextContextMenuListener {

    /** Injected variables */

    @Inject
    lateinit var bitmapUtils: BitmapUtils

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    @Inject
    lateinit var messageSenderFactory: MessageSenderFactory

    @Inject
    lateinit var tfApplication: TFApplication

    @Inject
    lateinit var textfreeGateway: TextfreeGateway

    @Inject
    lateinit var communicationsModel: CommunicationsModel

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var threadHandler: ThreadHandler

    @Inject
    lateinit var groupUtils: GroupUtils

    @Inject
    lateinit var userInteractionManager: UserInteractionManager

    @Inject
    lateinit var imageHelper: ImageHelper

    @Inject
    lateinit var mediaUtils: MediaUtils

    @Inject
    lateinit var profile: UserProfile

    @Inject
    lateinit var fileProvider: PingerFileProvider

    @Inject
    lateinit var fileHandler: FileHandler

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var shortCodeUtils: ShortCodeUtils

    @Inject
    lateinit var pingerAdjustLogger: PingerAdjustLogger

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var brazePreferences: BrazePreferences

    @Inject
    lateinit var pingerBrazeLogger: PingerBrazeLogger

    @Inject
    lateinit var linkHelper: LinkHelper

    @Inject
    lateinit var mediaHelper: MediaHelper

    @Inject
    lateinit var screenUtils: ScreenUtils

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var phoneNumberNormalizer: PhoneNumberNormalizer

    @Inject
    lateinit var encryptionUtils: EncryptionUtils

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var pingerStringUtils: PingerStringUtils

    @Inject
    lateinit var logAggregator: LogAggregator

    @Inject
    lateinit var devicePreferences: DevicePreferences

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var addressingPreferences: AddressingPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var toastManager: ToastManager

    /** Class Variables */

    var draftImage: String? = null
        /**
         * Only this class writes draftImage. Null or empty means no media; otherwise it holds the
         * path or link of the first attachment. hasContent, updateHintText and saveDraft read it.
         */
        private set

    /**
     * Created at most once, in handleArguments, and only for a non-group chat whose conversation
     * fragment is found; makeGetCarrierInfoWSCall makes no network call while it is null.
     */
    private var getCarrierInfoRequest: GetCarrierInfoRequest? = null

    /**
     * Zero until arguments, saved state or setThreadId supply a value; saveDraft skips group
     * drafts while it is not above zero.
     */
    private var threadId: Long = 0

    /**
     * Replaced by each prepareMessageSendInfo call. retrySendMessage resends whatever was prepared
     * last, and onDestroy detaches its listener.
     */
    private var lastUsedSender: MessageSender? = null

    /**
     * Receives the numeric overlay instructions; a null value is reported to crash logging by
     * isValidOverlayListener each time it is checked.
     */
    private var overlayListener: OverlayListener? = null

    private lateinit var messageText: ImageKeyboardEditText

    private var messageTextWatcher: SimpleTextWatcher? = null

    private lateinit var sendButton: ImageView

    private lateinit var topLevelContainer: ConstraintLayout

    private lateinit var attachButton: ImageView

    private lateinit var messageComposeContainer: View

    private var scrollController: ConversationScroller.ScrollController? = null

    /**
     * elapsedRealtime stamp taken when the field is focused or clicked while the keyboard is down;
     * zero means no keyboard delay is waiting to be measured.
     */
    private var timeMessageTextWasLastFocusedMs: Long = 0

    /**
     * Resolved to member numbers by groupUtils in isValidGroup; read from arguments without a
     * default, so it becomes null when the key is absent.
     */
    private var groupPhoneNumber: String? = null

    /**
     * Starts at -1. checkCarrierInfo only runs while it is zero or below, and handleArguments only
     * creates the carrier request while it is below zero.
     */
    private var groupId: Long = -1

    /**
     * Second source for isValidGroup when the group phone number yields too few members.
     */
    private var groupMembers: ArrayList<GroupContactInfo>? = null

    /** [ResponseListener] for request responses. */
    private var contentCreationResponseListener: ResponseListener? = null

    /** The ViewModel that handles the view state for [ContentCreationFragment]. */
    internal val contentCreationViewModel: ContentCreationViewModel by viewModels { viewModelFactory }

    /** Adapter to display the attached media images */
    private lateinit var attachedMediaAdapter: ConversationAttachmentAdapter

    private lateinit var attachedMediaRecyclerView: RecyclerView

    /**
     * Shown and hidden together with the attachment list by setupAttachmentView.
     */
    private lateinit var inputFieldSeparator: View

    /** Latest timestamp to place the item after */
    private var latestConversationItemTimestamp: Long = 0

    /** [CoroutineScope] for the coroutines launched by [ContentCreationFragment] */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * A non-empty value alone makes isValidRecipient true, and it is the key for the carrier info
     * lookups.
     */
    private var addressE164: String? = null

    /**
     * Set to true in showGalleryPreview and back to false only in onGalleryPreviewDetached, so
     * hiding the preview leaves it true until the child fragment actually detaches.
     */
    private var galleryPreviewVisible: Boolean = false

    /**
     * Set in onActivityCreated only when the activity is present; onDestroy checks isInitialized
     * before detaching its listeners.
     */
    private lateinit var keyboardManager: KeyboardManager

    /**
     * True between a SOFT_KEYBOARD_UP state and the next KEYBOARD_DOWN.
     */
    private var isSoftKeyboardUp = false

    /**
     * Does nothing when no preview fragment is attached under the tag, because the safe cast
     * yields null.
     */
    private fun clearGalleryPreviewSelection() {
        val galleryPreviewFragment = childFragmentManager.findFragmentByTag(TAG_GALLERY_PREVIEW_FRAGMENT) as? GalleryPreviewFragment?
        galleryPreviewFragment?.clearFilter()
    }

    /**
     * Called by the child once its fragment is gone. It clears the visibility flag, hides the
     * container and tells the overlay listener; runSafely guards the view work.
     */
    override fun onGalleryPreviewDetached() {
        galleryPreviewVisible = false

        runSafely {
            view?.let {
                view?.findViewById<View>(R.id.gallery_preview_container)?.visibility = View.GONE
            }
            if (isValidOverlayListener()) {
                overlayListener?.onOverlayInstruction(1001)
            }
        }
    }

    /**
     * A picture chosen in the gallery preview follows the same path as any other media path.
     */
    override fun onImageSelected(path: String) {
        updateWithMediaPath(path)
    }

    /**
     * Clears local draft state, then passes null to the view model to remove every attachment.
     */
    override fun onImageSelectionCleared() {
        resetMediaSelection()
        contentCreationViewModel.removeAttachment(null)
    }

    /**
     * The URI comes from outside the preview grid, so the grid selection is cleared before the
     * view model loads the media.
     */
    override fun onMediaUriReceived(uri: Uri) {
        clearGalleryPreviewSelection()
        contentCreationViewModel.onMediaUriReceived(uri)
    }

    /**
     * The keyboard manager is built before saved state is restored, because handleSavedInstance
     * calls restoreState on it. Saved state is applied before the arguments, and handleArguments
     * passes the current value as the default. Example: a restored groupId of 7 stays 7 when the
     * arguments lack KEY_GROUP_ID.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Assertions.assertTrue(DebugFlags.ENABLED && lifecycleActivity != null, "Activity is null!!!")
        Assertions.assertTrue(DebugFlags.ENABLED && arguments != null, "Arguments is null!!!")

        val activity = lifecycleActivity
        if (activity != null) {
            val observableView = activity.findViewById<ObservableView>(R.id.observable_view)

            // Cache the keyboard manager
            keyboardManager = KeyboardManagerFactory(activity, observableView).create()
            // One listener instance serves as both the state listener and the layout listener.
            val keyboardListener = KeyboardStateListener(keyboardManager, devicePreferences, pingerLogger, logAggregator, profile)
            keyboardManager.setStateListener(keyboardListener)
            keyboardManager.setLayoutListener(keyboardListener)
        }

        if (savedInstanceState != null) {
            handleSavedInstance(savedInstanceState)
        }
        handleArguments(arguments)
    }

    /**
     * Writes the keys that handleSavedInstance reads back (media path, group id, address, thread
     * id and message), plus the group phone number and member list. It reads messageText, so the
     * view must already exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        keyboardManager.saveState(outState)

        outState.apply {
            putString(KEY_MEDIA_PATH, draftImage)
            putString(KEY_MESSAGE, messageText.text.toString())
            putLong(KEY_GROUP_ID, groupId)
            putString(KEY_ADDRESS_E164, addressE164)
            putLong(KEY_THREAD_ID, threadId)
            putString("group_phone_number", groupPhoneNumber)
            putSerializable(KEY_GROUP_MEMBER_LIST, groupMembers)
        }
    }

    /**
     * The keyboard manager sees the new configuration first; then the field's line limit is
     * reapplied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        keyboardManager.onConfigurationChanged(newConfig)

        updateViewsWithOrientation()
    }

    /**
     * Only the paste-picture item added in onCreateContextMenu is handled here; the view model
     * performs the paste.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_media_object_paste_picture) {
            contentCreationViewModel.onMediaPaste()
            return true
        } else {
            return super.onContextItemSelected(item)
        }
    }

    /**
     * Adds Paste picture to the message field's menu only when all of these hold: the storage
     * permission group is granted, the sender type is NORMAL or GROUP, the application holds a
     * non-empty clipboard image path, the clipboard has no text and the file exists. Example:
     * copied text plus a stored image path leaves the item out.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v.id == R.id.message) {
            if (permissionChecker.hasPermission("android.permission-group.STORAGE")) {
                Assertions.assertTrue(DebugFlags.ENABLED && arguments != null && requireArguments().containsKey(KEY_SENDER_TYPE), ERROR_MESSAGE_MISSING_SENDER_TYPE)
                val messageSenderType = arguments?.getSerializable(KEY_SENDER_TYPE) as MessageSenderFactory.MessageSenderType

                val clipboard = lifecycleActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val imagePathFromEncryptedClipboard = tfApplication.getClipboardImagePath()
                val validMessageSender = messageSenderType == MessageSenderFactory.MessageSenderType.NORMAL || messageSenderType == MessageSenderFactory.MessageSenderType.GROUP
                val validClipboardContent = if (!imagePathFromEncryptedClipboard.isNullOrEmpty()) {
                    // Only surface "Paste picture" when there is no text in the clipboard and the image file exists
                    clipboard.text.isNullOrEmpty() && fileHandler.fileExists(tfApplication.getClipboardImagePath())
                } else {
                    false
                }
                if (validMessageSender && validClipboardContent) {
                    val pastePicture = menu.add(
                        Menu.NONE,
                        R.id.menu_item_media_object_paste_picture, Menu.NONE,
                        R.string.paste_picture
                    )
                    pastePicture.isVisible = true
                }
            }
        }
    }

    /**
     * The layout must contain the ids that initViews looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.content_creation_layout, container, false)
    }

    /**
     * Detaches the last sender's callback and every listener set on the message field, and drops
     * this fragment from requestService, so late callbacks do not reach a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        lastUsedSender?.setListener(null)
        lastUsedSender = null

        messageText.apply { 
            setOnTextContextMenuListener(null)
            addTextChangedListener(null)
            setOnTouchListener(null)
            setCommitListener(null)
        }

        requestService.removeListener(this, true)

        // Guarded because onActivityCreated skips creating the manager when the activity is
        // absent.
        if (::keyboardManager.isInitialized) {
            keyboardManager.setStateListener(null)
            keyboardManager.setLayoutListener(null)
        }
    }

    /**
     * Removes the watcher added in setUpListeners, so a new view does not get a second copy of the
     * same watcher.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        Assertions.assertTrue(DebugFlags.ENABLED && arguments != null && requireArguments().containsKey(KEY_SENDER_TYPE), ERROR_MESSAGE_MISSING_SENDER_TYPE)

        messageText.removeTextChangedListener(messageTextWatcher)
    }

    /**
     * Returning true lets the copy go ahead, which is the meaning onTextPaste gives its own
     * result.
     */
    override fun onTextCopy(): Boolean {
        return true
    }

    override fun onTextCut(): Boolean {
        return true
    }

    override fun onTextPaste(): Boolean {
        var proceedWithPaste = true

        val text = textConverter.getClipboardText()
        if (text.isNotEmpty()) {
            val link = linkHelper.findLink(text)

            proceedWithPaste = if (link.isNotEmpty()) {
                onLinkPaste(text, link)
            } else {
                onEncodedImagePaste(text)
            }
        }
        return proceedWithPaste
    }

    /**
     * On finger-up the UI handler is told the field was touched; returning false still lets the
     * EditText place the cursor and take focus.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (R.id.message == v.id) {
            val action = event.action
            if (MotionEvent.ACTION_UP == action) {
                uiHandler.onEditTextTouched(lifecycleActivity, messageText)
            }
        }

        return false
    }

    /**
     * The adapter's first callback removes one attachment by id after clearing local media state;
     * the second one ends the loading state. Views are bound before listeners are set, and both
     * flows are collected with the view lifecycle, so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachedMediaAdapter = ConversationAttachmentAdapter(
            tfApplication,
            sdkChecker,
            { id ->
                resetMediaSelection()
                contentCreationViewModel.removeAttachment(id)
            },
            { contentCreationViewModel.hideMediaLoading() },
        )
        initViews(view)
        setUpListeners()

        contentCreationResponseListener = ContentCreationResponseListener()

        FlowObserver(
            viewLifecycleOwner,
            contentCreationViewModel.state.onEach { contentCreationUiData ->

                contentCreationUiData.attachments?.let { attachedMedia ->
                    if (attachedMedia.isNotEmpty()) {
                        draftImage = attachedMedia[0].mediaPath
                    } else {
                        draftImage = null
                        addressingPreferences.clearDraftImage()
                    }

                    updateMediaAttachments(attachedMedia)
                    setupAttachmentView(contentCreationUiData.hasAttachments())
                }
            }
        ) {}

        // Each event is consumed once and routed to handleViewCommand.
        FlowObserver(
            viewLifecycleOwner,
            contentCreationViewModel.events.onEach { viewCommand ->
                viewCommand.consume(::handleViewCommand)
            }
        ) {}
    }

    /**
     * Finds the views, wires focus and click timing, applies the line limit and attaches the
     * horizontal attachment list.
     */
    private fun initViews(view: View) {
        topLevelContainer = view.findViewById<ConstraintLayout>(R.id.top_level_container)
        attachButton = view.findViewById<ImageView>(R.id.attach_button)
        sendButton = view.findViewById<ImageView>(R.id.send_button)
        messageText = view.findViewById(R.id.message)
        messageText.isDrawingCacheEnabled = true
        messageText.setOnTextContextMenuListener(this)
        // The focus and click lambdas read keyboardManager, which onActivityCreated sets after
        // this runs; they fire only on user input. The stamp is taken only while the keyboard is
        // down, so the measured delay runs from the tap to the keyboard coming up.
        messageText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (keyboardManager.getState() == KeyboardState.KEYBOARD_DOWN) {
                    timeMessageTextWasLastFocusedMs = SystemClock.elapsedRealtime()
                }
            }
        }
        messageText.setOnClickListener {
            if (keyboardManager.getState() == KeyboardState.KEYBOARD_DOWN) {
                timeMessageTextWasLastFocusedMs = SystemClock.elapsedRealtime()
            }
        }
        messageComposeContainer = view.findViewById<View>(R.id.message_compose_container)
        inputFieldSeparator = view.findViewById<View>(R.id.view_input_field_separator)
        updateViewsWithOrientation()
        // Lets the field show the context menu built in onCreateContextMenu.
        registerForContextMenu(messageText)

        attachedMediaRecyclerView = view.findViewById(R.id.rv_attachments)
        attachedMediaRecyclerView.adapter = attachedMediaAdapter
        attachedMediaRecyclerView.layoutManager = LinearLayoutManager(lifecycleActivity, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Sets the click, text, touch, editor and content-commit listeners on the views found by
     * initViews.
     */
    private fun setUpListeners() {
        sendButton.setOnClickListener {
            onSendClicked()
        }

        attachButton.setOnClickListener {
            onAttachedClicked()
        }

        messageTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                // Activity interaction is reported only when userInteractionManager allows it.
                if (userInteractionManager.shouldReportInteraction()) {
                    runSafely {
                        tfActivity.onUserInteraction()
                    }
                }

                // The button is refreshed before the overridable hook. The base hook then
                // refreshes it again together with the hint.
                updateSendButton()
                onMessageTextChanged(s?.toString() ?: "")
            }
        }

        messageTextWatcher?.let {
            messageText.addTextChangedListener(it)
        }
        messageText.setOnTouchListener(this)
        // The Done action hides the keyboard and the gallery preview and consumes the event; any
        // other action falls through to default handling.
        messageText.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dismissInputFields()
                keyboardUtils.hideKeyboard(lifecycleActivity)
                true
            } else {
                false
            }
        }

        // Content committed from the keyboard, such as an image, is passed to the view model only
        // after storage permission is granted.
        messageText.setCommitListener(object : ImageKeyboardEditText.CommitListener {
            override fun onContentCommitted(uri: Uri) {
                lifecycleActivity?.let { activity ->
                    val storagePermissionExplanation = getString(R.string.storage_permission_explanation, getString(R.string.app_name))
                    permissionHelper.requestStoragePermission(
                        storagePermissionExplanation,
                        activity,
                        permissionChecker,
                        permissionRequester
                    ) {
                        contentCreationViewModel.onMediaUriReceived(uri)
                    }
                }
            }
        })
    }

    /**
     * The carrier check runs first and may show a picture messaging dialog. An open gallery
     * preview is closed and focus goes back to the field before the attach sheet opens.
     */
    private fun onAttachedClicked() {
        checkCarrierInfo()
        if (galleryPreviewVisible) {
            hideGalleryPreviewFragment()
            if (!messageText.hasFocus()) {
                messageText.requestFocus()
            }
        }
        pingerLogger.debug(LOG_TAG + "openAttachOptions() called")
        AttachMediaBottomSheetFragment().show(childFragmentManager, MEDIA_BOTTOM_SHEET_TAG)
    }

    /**
     * SendMessage, ShowCannotSendMediaToShortCode and SetMediaLoading return early and leave
     * draftImage alone. Every other event first clears draftImage and the stored draft image path
     * and refreshes the button and hint, then acts. Example: UpdateGalleryWithMedia clears the
     * path and then sets draftImage to the new one.
     */
    internal fun handleViewCommand(command: ContentCreationViewModel.ViewEvent) {
        // Early exit conditions
        when (command) {
            is ContentCreationViewModel.ViewEvent.SendMessage -> {
                sendMessage(command.messageSendInfo)
                return
            }
            is ContentCreationViewModel.ViewEvent.ShowCannotSendMediaToShortCode -> {
                showDialog(command.messageId)
                return
            }
            is ContentCreationViewModel.ViewEvent.SetMediaLoading -> {
                // isLoading true disables the send button whatever the content; false re-evaluates
                // the usual conditions.
                updateSendButton(!command.isLoading)
                return
            }
            else -> Unit // Continue processing other commands
        }

        // Reset media-related state
        draftImage = null
        addressingPreferences.clearDraftImage()
        handleContentChange()

        // Handle remaining commands in a single when block
        when (command) {
            is ContentCreationViewModel.ViewEvent.ShowVideoDurationExceededMessage -> {
                draftImage = null
                addressingPreferences.clearDraftImage()
                handleContentChange()
                showDialog(command.messageId)
            }
            is ContentCreationViewModel.ViewEvent.ShowMediaCannotBeAttachedMessage -> {
                toastManager.show(getString(command.messageId), Toast.LENGTH_SHORT)
            }
            is ContentCreationViewModel.ViewEvent.SendErrorRejectedMembers -> {
                // The sender is prepared again from the event's send info. The error code and
                // rejected addresses then go to requestService as a message.
                prepareMessageSendInfo(command.messageSendInfo)
                val msg = Message.obtain().apply {
                    what = 4046
                    arg1 = command.errorCode
                    obj = command.groupMemberAddresses
                }
                requestService.sendMessage(msg)
            }
            is ContentCreationViewModel.ViewEvent.UpdateGalleryWithMedia -> {
                setSelectedImagePathForGalleryPreview(command.mediaPath)
                draftImage = command.mediaPath
            }
            is ContentCreationViewModel.ViewEvent.Dismiss -> {
                showGalleryPreview()
            }
            else -> Unit
        }
    }

    /**
     * The preview filter, the local field and the view model are updated in this order with the
     * same path; a null path clears the preview filter.
     */
    private fun updateWithMediaPath(path: String?) {
        setSelectedImagePathForGalleryPreview(path)
        draftImage = path
        contentCreationViewModel.onMediaPathReceived(path)
    }

    /**
     * Has no effect unless the preview is flagged visible and its fragment is attached under the
     * tag.
     */
    private fun setSelectedImagePathForGalleryPreview(path: String?) {
        if (galleryPreviewVisible) {
            val childFragmentManager = childFragmentManager
            if (childFragmentManager.findFragmentByTag(TAG_GALLERY_PREVIEW_FRAGMENT) is GalleryPreviewFragment) {
                val fragment = childFragmentManager.findFragmentByTag(TAG_GALLERY_PREVIEW_FRAGMENT) as GalleryPreviewFragment?
                fragment!!.applyFilter(path)
            }
        }
    }

    /**
     * A non-empty media path in the arguments wins over the stored draft. draftImage is set at
     * once, but the view model receives it only after storage permission is granted. Without such
     * a path, a stored draft image is passed to the view model straight away.
     */
    private fun getDraft(args: Bundle) {
        val containsTempImage = args.containsKey(KEY_MEDIA_PATH)
        if (containsTempImage) {
            val tempImage = args.getString(KEY_MEDIA_PATH)
            if (!tempImage.isNullOrEmpty()) {
                draftImage = args.getString(KEY_MEDIA_PATH)

                runSafely {
                    lifecycleActivity?.let {
                        permissionHelper.requestStoragePermission(
                            getString(R.string.storage_permission_explanation, getString(R.string.app_name)),
                            it,
                            permissionChecker,
                            permissionRequester
                        ) {
                            draftImage = args.getString(KEY_MEDIA_PATH)
                            contentCreationViewModel.onMediaPathReceived(draftImage)
                        }
                    }
                }
                // Return early here: a media path passed in takes precedence over the addressing prefs
                return
            }
        }

        if (!addressingPreferences.getDraftImagePath().isNullOrEmpty()) {
            draftImage = addressingPreferences.getDraftImagePath()
            contentCreationViewModel.onMediaPathReceived(draftImage)
        }
    }

    /**
     * Each pause writes the current text and media as the thread's draft.
     */
    override fun onPause() {
        super.onPause()
        // Save the draft whenever the fragment is paused
        saveDraft()
    }

    /** Save the text message as a pending draft. */
    private fun saveDraft() {
        val messageSenderType = arguments?.getSerializable(KEY_SENDER_TYPE)
        if (messageSenderType is MessageSenderFactory.MessageSenderType) {
            val senderType = messageSenderType as MessageSenderFactory.MessageSenderType
            if (senderType == MessageSenderFactory.MessageSenderType.NORMAL || senderType == MessageSenderFactory.MessageSenderType.GROUP && threadId > 0) {
                // Save the message as draft for normal messages, or for group messages with an existing thread
                val message = messageText.text.toString()
                val signature = profile.signature
                val messageWithSignature = pingerStringUtils.addSignature(message, signature)

                communicationsModel.updateDraft(
                    threadId,
                    messageWithSignature,
                    draftImage,
                    object : DraftCallback {
                        override fun onSuccess() {
                            pingerLogger.debug(
                                "handleUpdateDraft() SUCCESS: for" +
                                    " thread: " + threadId +
                                    ", msg: " + messageWithSignature +
                                    ", pic: " + draftImage
                            )
                        }

                        override fun onFailure(errorCode: Int) {
                            pingerLogger.debug(
                                "handleUpdateDraft() FAILURE: for" +
                                    " thread: " + threadId +
                                    ", msg: " + messageWithSignature +
                                    ", pic: " + draftImage
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Brings the send button and hint up to date with whatever text and draft were restored.
     */
    override fun onStart() {
        super.onStart()
        handleContentChange()
    }

    /**
     * The base version only refreshes the send button and hint; subclasses can override it to
     * react to typing.
     */
    open fun onMessageTextChanged(nuText: String) {
        handleContentChange()
    }

    /**
     * Any change to text or draftImage should come through here so the enabled state, color and
     * hint agree.
     */
    private fun handleContentChange() {
        updateSendButton()
        updateHintText()
    }

    /** Clear the draft image and the gallery preview selection */
    private fun resetMediaSelection() {
        draftImage = null
        addressingPreferences.clearDraftImage()
        handleContentChange()

        clearGalleryPreviewSelection()
    }

    /**
     * Only the first item's path becomes draftImage. An empty list leaves draftImage as it is, and
     * the state observer clears it in that case.
     */
    private fun updateMediaAttachments(attachmentData: List<AttachedMediaUiModel>) {
        if (attachmentData.isNotEmpty()) {
            draftImage = attachmentData[0].mediaPath
            handleContentChange()
        }

        attachedMediaAdapter.setItems(attachmentData)
    }

    /** Update send button enable state based on preconditions.  */
    private fun updateSendButton(buttonFreed: Boolean = true) {
        sendButton.isEnabled = buttonFreed && hasContent() && isValidRecipient
        updateSendButtonColor()
    }

    /**
     * Either a non-empty address or a group with more than one member counts as a recipient.
     */
    private val isValidRecipient: Boolean
        get() = !addressE164.isNullOrEmpty() || isValidGroup

    /**
     * Example: a group number that resolves to 3 members passes at once. If it resolves to 1
     * member but groupMembers holds 2, the check still passes. If neither source has more than one
     * member, it fails.
     */
    private val isValidGroup: Boolean
        get() {
            val phoneNumbers = groupUtils.getMemberNumbers(
                groupPhoneNumber
            )

            if (phoneNumbers == null || phoneNumbers.size <= 1) {
                if (groupMembers == null) {
                    return false
                }

                if (groupMembers!!.size <= 1) {
                    return false
                }
            }

            return true
        }

    private fun hasContent(): Boolean {
        return hasText() || !draftImage.isNullOrEmpty()
    }

    /**
     * Whitespace-only text does not count, because the trimmed length is zero.
     */
    private fun hasText(): Boolean {
        return !messageText.text.isNullOrEmpty() && TextUtils.getTrimmedLength(messageText.text) != 0
    }

    /** Update send button color based on its enable state.  */
    private fun updateSendButtonColor() {
        runSafely {
            val context = sendButton.context
            sendButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (sendButton.isEnabled) R.color.primary_color else R.color.gray_cc
                )
            )
        }
    }

    /**
     * A video check comes before an image check. A path that is neither, such as an unrecognized
     * link, keeps the default hint.
     */
    private fun updateHintText() {
        if (draftImage.isNullOrEmpty()) {
            // Show the default text hint
            messageText.setHint(R.string.text_message_hint)
        } else {
            var hintId = R.string.text_message_hint
            if (mediaUtils.isVideo(draftImage)) {
                hintId = R.string.send_video_hint
            } else if (imageHelper.isImage(draftImage)) {
                hintId = R.string.send_picture_hint
            }
            messageText.setHint(hintId)
        }
    }

    /**
     * screenUtils.h() chooses between a two-line limit and no limit.
     */
    private fun updateViewsWithOrientation() {
        messageText.maxLines = if (screenUtils.h()) MAX_2_LINES else Int.MAX_VALUE
    }

    /**
     * The validity call only reports a null listener to crash logging; the result is not used.
     */
    fun setOverlayListener(overlayListener: OverlayListener?) {
        this.overlayListener = overlayListener
        isValidOverlayListener()
    }

    private fun isValidOverlayListener(): Boolean {
        if (overlayListener == null) {
            crashlyticsLogger.logError(AssertionError("overlayListener is null"), null)
            return false
        }
        return true
    }

    /**
     * The attachment list and the separator above the input are always shown or hidden together.
     */
    private fun setupAttachmentView(attachedMedia: Boolean) {
        if (attachedMedia) {
            attachedMediaRecyclerView.visibility = View.VISIBLE
            inputFieldSeparator.visibility = View.VISIBLE
        } else {
            attachedMediaRecyclerView.visibility = View.GONE
            inputFieldSeparator.visibility = View.GONE
        }
    }

    /**
     * The raw field text, without the signature handling applied by saveDraft.
     */
    val draftMessage: String
        get() = messageText.text.toString()

    /**
     * Builds a new sender for the requested type and fills in the text, media, thread and a
     * placement timestamp. It then sets the recipient, the result callback and the subclass
     * configuration. Example: a latestConversationItemTimestamp of 0 falls back to the current
     * wall-clock time.
     */
    private fun prepareMessageSendInfo(messageSendInfo: MessageSendInfo) {
        Assertions.assertTrue(DebugFlags.ENABLED && arguments != null && arguments?.containsKey(KEY_SENDER_TYPE) == true, ERROR_MESSAGE_MISSING_SENDER_TYPE)
        val sendActionStartTime = SystemClock.elapsedRealtime()
        lastUsedSender = messageSenderFactory.createSender(messageSendInfo.senderType)
        // Logged only when the message has no text, that is when media is sent alone.
        if (!hasText()) {
            pingerAdjustLogger.logEvent(getString(R.string.message_token))
        }
        val mediaPaths = messageSendInfo.mediaPaths
        // A message with media logs the rich-text event at most once a day; a text-only message is
        // recorded in preferences.
        if (!mediaPaths.isNullOrEmpty()) {
            analytics.event(AnalyticsEvents.Name.RICH_TEXT_SENT).into(Braze).logOnceADay()
        } else {
            brazePreferences.recordEvent(AnalyticsEvents.Name.TEXT_SENT)
        }

        lastUsedSender?.let {
            val message = if (hasText()) {
                messageText.text.toString()
            } else {
                ""
            }
            it.prepare(
                message,
                messageSendInfo.mediaPaths,
                threadId,
                if (latestConversationItemTimestamp <= 0) System.currentTimeMillis() else latestConversationItemTimestamp
            )
        }
        // Each addressed subtype passes its target to the sender; other subtypes get no recipient
        // here.
        when (messageSendInfo) {
            is MessageSendInfo.SendToAddress -> lastUsedSender?.setRecipient(messageSendInfo.target)
            is MessageSendInfo.SendToGroup -> lastUsedSender?.setRecipient(messageSendInfo.target)
            is MessageSendInfo.SendToAddressWithId -> lastUsedSender?.setRecipient(messageSendInfo.target)
            else -> Unit
        }
        // The callback carries the elapsedRealtime start time so onSendResult can pass it on.
        // configureSender runs last, so subclasses see a fully prepared sender.
        lastUsedSender?.setListener(MessageSenderCallback(sendActionStartTime))
        lastUsedSender?.let { configureSender(it) }
    }

    /**
     * Hook for subclasses; the base class adds nothing.
     */
    open fun configureSender(messageSender: MessageSender) {

    }

    /**
     * Empty content is only logged and reported, not blocked; the view model decides whether to
     * emit SendMessage. Nothing happens when the arguments hold no sender type.
     */
    open fun onSendClicked() {
        if (!hasContent()) {
            pingerLogger.log(Level.INFO, "ContentCreationFragment: message field is empty.")
            crashlyticsLogger.logException(Exception("ContentCreationFragment: message field is empty."))
        }

        val messageSenderType = arguments?.getSerializable(KEY_SENDER_TYPE)
        messageSenderType?.let {
            contentCreationViewModel.sendMessage(it as MessageSenderFactory.MessageSenderType)
        }
    }

    /**
     * Preparation reads the views, so it runs on the calling thread; the send and the follow-up
     * request run on the IO dispatcher.
     */
    private fun sendMessage(messageSendInfo: MessageSendInfo) {
        prepareMessageSendInfo(messageSendInfo)
        coroutineScope.launch {
            lastUsedSender?.send()

            requestService.sendRequest(2015)
        }
    }

    /**
     * Resends the last prepared sender without preparing it again; the job completes at once when
     * no sender exists.
     */
    fun retrySendMessage(): Job {
        return coroutineScope.launch {
            lastUsedSender?.send()
        }
    }

    /** Keyboard listener that tracks the soft keyboard state for the message field */
    private inner class KeyboardStateListener(
        keyboardManager: KeyboardManager,
        devicePreferences: DevicePreferences,
        pingerLogger: PingerLogger,
        logAggregator: LogAggregator,
        profile: UserProfile
    ) : BaseKeyboardStateListener(
        keyboardManager,
        devicePreferences,
        pingerLogger,
        logAggregator,
        profile
    ) {

        /**
         * A hardware keyboard only focuses the field. The soft keyboard runs the full shown
         * routine. Keyboard down clears both the flag and the pending timing stamp.
         */
        override fun onKeyboardStateChanged(state: KeyboardState, beforeKeyboardState: Boolean) {
            getLogger().log(Level.INFO, "onKeyboardStateChanged, state=$state, wasSoftKeyboardUp=$beforeKeyboardState")
            when (state) {
                KeyboardState.HARD_KEYBOARD_UP -> {
                    focusForHardKeyboard(messageText)
                }

                KeyboardState.SOFT_KEYBOARD_UP -> {
                    onSoftKeyboardShown()
                }

                KeyboardState.KEYBOARD_DOWN -> {
                    resetKeyboardState()
                }

                else -> {}
            }
        }

        /**
         * The preview and the soft keyboard are not shown together, so the preview is hidden. The
         * timing event is sent before focusing, while the stamp from the tap is still set.
         */
        private fun onSoftKeyboardShown() {
            isSoftKeyboardUp = true
            onSoftKeyboardUp()

            runSafely {
                hideGalleryPreviewFragment()
            }

            sendPerfEventForKeyboardShowOnMessageSelect()
            super.focusForSoftKeyboard(messageText)
        }

        /**
         * Clearing the stamp keeps a later keyboard-up that did not come from a tap from being
         * timed.
         */
        private fun resetKeyboardState() {
            isSoftKeyboardUp = false
            timeMessageTextWasLastFocusedMs = 0
        }
    }

    /** Sender callback for [lastUsedSender] */
    private inner class MessageSenderCallback(private val startTime: Long) : MessageSenderListener {

        /**
         * The result and the send start time go to the overlay listener, if one is set.
         */
        override fun onSendResult(result: SendResult?) {
            if (isValidOverlayListener()) {
                overlayListener?.onOverlayInstruction(1004, result, startTime)
            }
        }

        /**
         * After a send the field is reset to just the signature line, and both local and
         * view-model attachments are cleared.
         */
        override fun onMessageSent() {
            setMessageTextUsingSignature(true)
            resetMediaSelection()

            // hide attachments preview
            contentCreationViewModel.removeAttachment(null)
        }

        /**
         * The sender can turn the send button off or hand it back to the normal checks.
         */
        override fun onSendEnabled(bannerEnabled: Boolean) {
            updateSendButton(bannerEnabled)
        }
    }

    /** Listener for request responses */
    private inner class ContentCreationResponseListener : ResponseListener

    /**
     * When the text is an encoded image, it is decoded and saved as a bitmap file in the
     * background, and false is returned so the raw text is not pasted. The saved path is attached
     * only if the fragment is still active and the save gave a path.
     */
    private fun onEncodedImagePaste(s: String): Boolean {
        var proceedWithPaste = true

        if (encryptionUtils.isEncodedImage(s)) {
            object : AsyncTask<String?, Void, String?>() {
                override fun doInBackground(vararg params: String?): String? {
                    var path: String? = null
                    val bitmap = if (params[0] != null) bitmapUtils.decodeBitmap(params[0]!!) else null
                    if (bitmap != null) {
                        path = bitmapUtils.saveBitmap(bitmap)
                    }

                    return path
                }

                /**
                 * A null or empty path, from a bitmap that could not be decoded, leaves everything
                 * unchanged.
                 */
                override fun onPostExecute(imagePath: String?) {
                    if (uiHandler.isFragmentActive(this@ContentCreationFragment)) {
                        super.onPostExecute(imagePath)
                        if (!imagePath.isNullOrEmpty()) {
                            updateWithMediaPath(imagePath)
                            messageText.clearFocus()
                        }
                    }
                }
            }.execute(encryptionUtils.decode(s))

            proceedWithPaste = false
        }

        return proceedWithPaste
    }

    /**
     * With a network, the link is checked in the background, false is returned and the field is
     * later replaced with the pasted text. When the link is an image, it becomes the attachment
     * and is removed from that text. Without a network, the whole field is replaced at once and
     * true is returned.
     */
    private fun onLinkPaste(text: String, link: String): Boolean {
        var proceedWithPaste = true

        if (networkUtils.isNetworkConnected()) {
            threadHandler.executeTask(object : AsyncTask<Void, Void, Boolean>() {
                override fun doInBackground(vararg params: Void): Boolean? {
                    return mediaHelper.isMediaLink(link, MediaContentType.IMAGE)
                }

                override fun onPostExecute(success: Boolean?) {
                    if (uiHandler.isFragmentActive(this@ContentCreationFragment)) {
                        var displayText = text
                        if (success!!) {
                            updateWithMediaPath(link)
                            displayText = text.replace(link, "")
                        }

                        messageText.setText(displayText)
                        // The cursor goes to the end of the text, capped at the message_limit
                        // resource. Example: 12 characters under the limit put the cursor at 12.
                        messageText.setSelection(if (displayText.length < resources.getInteger(R.integer.message_limit)) displayText.length else resources.getInteger(R.integer.message_limit))
                    }
                }
            })
            proceedWithPaste = false
        } else {
            // No network: paste the text as it is
            messageText.setText(text)
            messageText.setSelection(if (text.length < resources.getInteger(R.integer.message_limit)) text.length else resources.getInteger(R.integer.message_limit))
        }
        return proceedWithPaste
    }

    /**
     * The stamp is read and zeroed first, so each tap yields at most one measurement. Example:
     * focus at 10000 ms and keyboard up at 11500 ms log 1.5 s. Delays below zero or of 20 s and
     * more are dropped.
     */
    private fun sendPerfEventForKeyboardShowOnMessageSelect() {
        val timeMessageTextSelectedMs = SystemClock.elapsedRealtime()
        val timeMessageTextSelectedSaved = timeMessageTextWasLastFocusedMs
        timeMessageTextWasLastFocusedMs = 0
        if (timeMessageTextSelectedSaved <= 0) {
            return
        }
        val keyboardShowDelaySec = (timeMessageTextSelectedMs - timeMessageTextSelectedSaved) / 1000f
        if (keyboardShowDelaySec < 0 || keyboardShowDelaySec >= 20) {
            return
        }

        pingerLogger.log(Level.INFO, "sendPerfEventForKeyboardShowOnMessageSelect delay = $keyboardShowDelaySec")
        logAggregator.logTiming(keyboardShowDelaySec, "Message to Keyboard up")
    }

    /**
     * With clearText the field becomes just a newline and the signature, or empty when there is no
     * signature. Otherwise a missing signature is appended: "Hi" with signature "Bob" becomes
     * "Hi\nBob", while "a\nb" becomes "a\nb Bob". The cursor is then moved to position 0 so typing
     * starts before the signature.
     */
    private fun setMessageTextUsingSignature(clearText: Boolean) {
        val signature = profile.signature
        val currentText = messageText.text.toString()
        if (clearText) {
            val signatureToUse = if (!signature.isNullOrEmpty()) "\n$signature" else ""
            messageText.setText(signatureToUse)
        } else {
            // only append the signature if it's already not part of the message
            if (!signature.isNullOrEmpty()) {
                if (!currentText.contains(signature)) {
                    val signatureToUse = if (currentText.contains("\n")) {
                        // Append the text after a space, as there are already multiple lines
                        "$currentText $signature"
                    } else {
                        "$currentText\n$signature"
                    }
                    messageText.setText(signatureToUse)
                }
            }
        }

        // Reset the cursor before the signature.
        messageText.setSelection(0)
    }

    /**
     * Public so the host can close both input surfaces at once.
     */
    fun dismissInputFields() {
        // Hide the keyboard
        keyboardUtils.hideKeyboard(lifecycleActivity)
        // Hide the gallery preview
        hideGalleryPreviewFragment()
    }

    /**
     * Runs only while the preview is hidden. It shows the container, adds the fragment, tells the
     * overlay, hides the keyboard, sets the flag and scrolls the conversation to the bottom.
     */
    private fun showGalleryPreview() {
        if (!galleryPreviewVisible) {
            view?.findViewById<View>(R.id.gallery_preview_container)?.visibility = View.VISIBLE
            showGalleryPreviewFragment()
            if (isValidOverlayListener()) {
                overlayListener?.onOverlayInstruction(1002)
            }
            keyboardUtils.hideKeyboard(lifecycleActivity)
            galleryPreviewVisible = !galleryPreviewVisible
            scrollController?.scrollToBottom()
        }
    }

    /**
     * The transaction is put on the back stack under the same tag, so hideGalleryPreviewFragment
     * can pop it by name.
     */
    private fun showGalleryPreviewFragment() {
        val fragment = GalleryPreviewFragment()

        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        transaction.add(
            R.id.gallery_preview_container,
            fragment,
            TAG_GALLERY_PREVIEW_FRAGMENT
        )
        transaction.addToBackStack(TAG_GALLERY_PREVIEW_FRAGMENT)
        transaction.commit()
    }

    /**
     * The inclusive pop removes the preview entry along with anything above it. The visibility
     * flag is cleared later by onGalleryPreviewDetached, not here.
     */
    private fun hideGalleryPreviewFragment() {
        if (galleryPreviewVisible) {
            Assertions.assertTrue(DebugFlags.ENABLED && lifecycleActivity != null, "Activity is null")
            val manager = childFragmentManager
            Assertions.assertTrue(DebugFlags.ENABLED, "Support fragment manager is null")

            try {
                // popBackStack throws IllegalStateException when it cannot run in the fragment
                // manager's current state, so that exception is caught and dropped.
                manager.popBackStack(TAG_GALLERY_PREVIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } catch (ignored: IllegalStateException) {
                // the back stack can't be popped in the current state
            }
        }
    }

    /**
     * Returns true when it closed the preview, so the caller knows the action was consumed.
     */
    fun closeVisibleFragment(): Boolean {
        if (galleryPreviewVisible) {
            hideGalleryPreviewFragment()
            return true
        }
        return false
    }

    fun hideMessageKeyboard() {
        keyboardUtils.hideKeyboard(lifecycleActivity)
    }

    /**
     * Skipped when the fragment has no activity.
     */
    private fun showDialog(messageId: Int) {
        lifecycleActivity?.let { activity ->
            dialogHelper.createDialog().setMessage(getString(messageId))
                .show(activity.supportFragmentManager)
        }
    }

    /**
     * Runs only for a one-to-one chat whose address is not a short code. In the background, the
     * stored carrier code is read: an empty value starts a network lookup, and the marker value
     * means the dialog was already handled. Any other code picks one of two dialog texts or none.
     * The marker is stored when a text was chosen and null otherwise, and a chosen text is shown
     * as a dialog on the main thread.
     */
    private fun checkCarrierInfo() {
        if (groupId <= 0) {
            if (!addressE164.isNullOrEmpty() && !shortCodeUtils.isShortCode(addressE164)) {
                threadHandler.executeTask(object : AsyncTask<Void, Void, Pair<String, Int>?>() {
                    private val displayedDialog = "displayed_dialog"

                    private fun showCarrierDialog(carrier: Int) {
                        // The resource flag decides whether the dialog names the username or the
                        // formatted phone number.
                        val useName = context?.resources?.getBoolean(R.bool.should_show_username) == true
                        lifecycleActivity?.let { activity ->
                            dialogHelper.createDialog().setMessage(
                                getString(
                                    carrier, if (useName) profile.username else
                                        phoneNumberNormalizer.normalize(
                                            phoneNumberFormatter.format(profile.phoneNumber)
                                        )
                                )
                            )
                            .setTitle(R.string.picture_messaging)
                            .setNegativeButton(R.string.cancel)
                            .setTag(TAG_PICTURE_MESSAGING)
                            .show(activity.supportFragmentManager)
                        }
                    }

                    override fun doInBackground(vararg params: Void): Pair<String, Int>? {
                        val carrierInfo = textfreeGateway.getCarrierInfo(addressE164)
                        if (carrierInfo.isNullOrEmpty()) {  // If there is no carrier info saved for this thread
                            makeGetCarrierInfoWSCall(carrierInfo)
                        } else if (!TextUtils.equals(carrierInfo, displayedDialog)) {
                            var textKey = -1
                            var textToUse: String? = null
                            if (!TextUtils.equals(carrierInfo, "O")) {
                                if (TextUtils.equals(carrierInfo, "S") && !TextUtils.equals(carrierInfo, "M")) {
                                    textToUse = displayedDialog
                                    textKey = R.string.picture_messaging_tmobile
                                } else if (!TextUtils.equals(carrierInfo, "S") && !TextUtils.equals(carrierInfo, "M")) {
                                    textToUse = displayedDialog
                                    textKey = R.string.picture_messaging_international
                                }
                            }

                            textfreeGateway.saveCarrierInfo(addressE164, textToUse)

                            return Pair.create(displayedDialog, textKey)
                        }
                        return null
                    }

                    // A text key of -1, or no result at all, shows no dialog.
                    override fun onPostExecute(result: Pair<String, Int>?) {
                        if (result != null) {
                            if (result.second > 0) {
                                showCarrierDialog(result.second)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * On success the carrier is read from the response, stored and returned. On error code 5 that
     * code is stored as text, and every error returns null.
     */
    private fun getCarrierInfoWSResponse(responseMessage: Message?): String? {
        var carrierInfo: String? = null
        if (responseMessage != null) {
            if (!MessageHelper.isError(responseMessage)) {
                val carrierInfoResponse = responseMessage.obj as GetCarrierInfoRequest.Response

                carrierInfo = carrierInfoResponse.getCarrier()
                textfreeGateway.saveCarrierInfo(addressE164, carrierInfo)
            } else {
                if (responseMessage.arg2 == 5) {
                    // Specific phone number failed to be supplied carrier info.
                    textfreeGateway.saveCarrierInfo(addressE164, responseMessage.arg2.toString())
                }
                pingerLogger.debug("Error retrieving carrier info for $addressE164")
            }
        }
        return carrierInfo
    }

    /**
     * Blocks on the network, so it must run off the main thread. It falls back to the stored value
     * when the argument is empty, and calls the request only if both are empty and a request
     * exists.
     */
    private fun makeGetCarrierInfoWSCall(carrier: String?): String? {
        Assertions.assertTrue(Looper.myLooper() != Looper.getMainLooper(), "Shouldn't call this method on the UI thread!")
        var newCarrier = carrier
        if (carrier.isNullOrEmpty()) {
            // Check textfree db to see if there is information saved regarding this contact.
            if (!addressE164.isNullOrEmpty()) {
                newCarrier = textfreeGateway.getCarrierInfo(addressE164)
            }
        }

        if (newCarrier.isNullOrEmpty()) {
            val request = getCarrierInfoRequest

            if (request != null) {
                return getCarrierInfoWSResponse(request.call())
            }
        }
        return null
    }

    /**
     * Order matters: the draft media comes first, then the ids, the text and its signature, and
     * the button refresh. The carrier request comes next, and the view model gets the compose
     * arguments last. An INVITE sender hides the attach button.
     */
    private fun handleArguments(args: Bundle?) {
        Checks.assertTrue(DebugFlags.ENABLED && args != null && args.containsKey(KEY_SENDER_TYPE), ERROR_MESSAGE_MISSING_SENDER_TYPE)
        if (args != null) {
            val messageSenderType = args.getSerializable(KEY_SENDER_TYPE)
            if (messageSenderType is MessageSenderFactory.MessageSenderType) {
                if (messageSenderType == MessageSenderFactory.MessageSenderType.INVITE) {
                    attachButton.visibility = View.GONE
                }
            }

            getDraft(args)

            // The current values act as defaults, so values from saved state survive when a key is
            // absent.
            groupId = args.getLong(KEY_GROUP_ID, groupId)
            addressE164 = args.getString(KEY_ADDRESS_E164, addressE164)
            threadId = args.getLong(KEY_THREAD_ID, threadId)
            groupPhoneNumber = args.getString("group_phone_number")
            if (args.getSerializable(KEY_GROUP_MEMBER_LIST) != null) {
                groupMembers = args.getSerializable(KEY_GROUP_MEMBER_LIST) as ArrayList<GroupContactInfo>
            }

            // Text passed in wins over the stored draft and is then removed from the arguments, so
            // running handleArguments again does not insert it twice.
            if (args.containsKey(KEY_MESSAGE) && !args.getString(KEY_MESSAGE).isNullOrEmpty()) {
                val message = args.getString(KEY_MESSAGE)
                messageText.setText(message)
                messageText.setSelection(0)
                args.remove(KEY_MESSAGE) // remove message so that it isn't inserted again
            } else if (!addressingPreferences.getDraftMessage().isNullOrEmpty()) {
                messageText.setText(addressingPreferences.getDraftMessage())
            }
            setMessageTextUsingSignature(false)

            handleContentChange()

            // The request is built from the address held by the conversation fragment, only once
            // and only for non-group chats, and the first lookup starts at once.
            if (getCarrierInfoRequest == null) {
                val activityFm = lifecycleActivity?.supportFragmentManager
                val fragment = activityFm?.findFragmentByTag("conversation_fragment")
                if (fragment is ConversationFragment) {
                    if (groupId < 0) {
                        getCarrierInfoRequest = GetCarrierInfoRequest(fragment.addressE164)
                        updateCarrierInfo(null)
                    }
                }
            }

            contentCreationViewModel.setArguments(
                ComposeArguments(
                    addressE164,
                    groupMembers,
                    groupPhoneNumber,
                    groupId,
                )
            )
        }
    }

    /**
     * Runs the blocking carrier lookup on the IO dispatcher.
     */
    private fun updateCarrierInfo(carrier: String?) {
        coroutineScope.launch {
            makeGetCarrierInfoWSCall(carrier)
        }
    }

    /**
     * A restored media path is sent through updateWithMediaPath, so the preview and the view model
     * pick it up again.
     */
    private fun handleSavedInstance(savedInstance: Bundle) {
        keyboardManager.restoreState(savedInstance)
        draftImage = if (savedInstance.containsKey(KEY_MEDIA_PATH)) savedInstance.getString(KEY_MEDIA_PATH) else null
        if (!draftImage.isNullOrEmpty()) {
            updateWithMediaPath(draftImage)
        }
        groupId = savedInstance.getLong(KEY_GROUP_ID)
        addressE164 = savedInstance.getString(KEY_ADDRESS_E164)
        threadId = savedInstance.getLong(KEY_THREAD_ID)
        messageText.setText(savedInstance.getString(KEY_MESSAGE))
    }

    /**
     * Replaces the arguments so later reads of the sender type see the new values, then reapplies
     * them.
     */
    fun invalidateData(args: Bundle) {
        // clear out all args
        arguments?.clear()

        arguments?.putAll(args)
        handleArguments(args)
    }

    /** Set the thread id for the visible conversation  */
    fun setThreadId(threadId: Long) {
        // A threadId above zero lets saveDraft keep group drafts.
        Assertions.assertTrue(DebugFlags.ENABLED && threadId > 0, "threadId is not valid: $threadId")
        this.threadId = threadId
    }

    fun setGroupMembers(groupMembers: ArrayList<GroupContactInfo>?) {
        this.groupMembers = groupMembers
    }

    /**
     * Zero or below makes the sender fall back to the current time.
     */
    fun setLatestConversationItemTimestamp(latestConversationItemTimestamp: Long) {
        this.latestConversationItemTimestamp = latestConversationItemTimestamp
    }

    fun setScrollController(scrollController: ConversationScroller.ScrollController?) {
        this.scrollController = scrollController
    }

    /** Replace the message text  */
    fun setMessage(message: String?) {
        messageText.setText(message)
    }

    /**
     * Replaces the selected range with the new text and puts the cursor after it. Example: "Hello
     * world" with the cursor at 5 and "!" inserted gives "Hello! world" with the cursor at 6. A
     * blank field is replaced outright.
     */
    fun setMessageAtCursor(message: String) {
        val currentMessage = messageText.text.toString()
        val cursorStart = if (currentMessage.isBlank()) 0 else messageText.selectionStart
        val newMessage = if (currentMessage.isBlank()) {
            message
        } else {
            "${currentMessage.substring(0, messageText.selectionStart)}$message${currentMessage.substring(messageText.selectionEnd)}"
        }

        setMessage(newMessage)
        messageText.setSelection(cursorStart + message.length)
    }

    /** Update the draft media path  */
    open fun setDraftMediaPath(mediaPath: String) {
        // Goes straight to the view model; draftImage follows when the state flow emits the
        // attachments.
        contentCreationViewModel.onMediaPathReceived(mediaPath)
    }

    /**
     * The KEY_ constants name the entries shared by the fragment arguments and the saved instance
     * state.
     */
    companion object {
        const val KEY_SENDER_TYPE: String = "sender_type"
        const val KEY_MEDIA_PATH: String = "image_path"
        const val KEY_MESSAGE: String = "message"
        const val KEY_GROUP_ID: String = "group_id"
        const val KEY_ADDRESS_E164: String = "contact_address_e164"
        const val KEY_THREAD_ID: String = "thread_id"
        const val KEY_GROUP_MEMBER_LIST: String = "group_member_list"
        const val MAX_RECORD_TIME: Int = 100

        private const val MEDIA_BOTTOM_SHEET_TAG = "Attach media"

        /**
         * Used both as the child fragment tag and as the back stack name.
         */
        private const val TAG_GALLERY_PREVIEW_FRAGMENT = "gallery_fragment"

        private const val MAX_2_LINES = 2
        private const val LOG_TAG = "ContentCreationFragment: "
        private const val TAG_PICTURE_MESSAGING: String = "picture_messaging"
        private const val ERROR_MESSAGE_MISSING_SENDER_TYPE = "Missing sender type"
    }
}
