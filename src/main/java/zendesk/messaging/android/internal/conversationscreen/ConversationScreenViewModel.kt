/*
 * Drives the conversation screen by keeping one immutable ConversationScreenState in a
 * MutableStateFlow and replacing it on each change, while the UI reads the read-only stateFlow.
 * Loading runs through showLoadingAndRefreshState, which cancels any running stateJob and starts
 * refreshState; that resolves which conversation to show (an explicit id, the latest idle one, the
 * default one, or a new one), creating a user first if needed. Once a conversation is shown,
 * ConversationKit events arriving on the registered listener rebuild the message log, typing
 * indicator, read flags and postback statuses. Proactive-message flags and restored URIs are
 * written to the SavedStateHandle so they survive the state being recreated. The listener is added
 * in init and removed in onCleared.
 */
package zendesk.messaging.android.internal.conversationscreen

import android.net.Uri
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import conversationmodel.ActivityEvent
import conversationmodel.ConversationStatus
import featureflags.FeatureFlagManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.time.Duration
import java.time.LocalDateTime
import messagelog.MessageType
import messagelog.MessagingTheme
import messagelog.TypingUser
import zendesk.messaging.android.internal.conversationscreen.UploadFile
import proactive.ProactiveMessageEvent
import settings.MessagingSettings
import zendesk.android.Zendesk
import zendesk.conversationkit.android.ConnectionStatus
import zendesk.conversationkit.android.ConversationKit
import zendesk.conversationkit.android.ConversationKitError
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.conversationkit.android.ConversationKitEventListener
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User
import zendesk.logger.Logger
import zendesk.messaging.android.internal.NewMessagesDividerHandler
import zendesk.messaging.android.internal.UploadFileResourceProvider
import zendesk.messaging.android.internal.VisibleScreenTracker
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingStorage
import zendesk.messaging.android.internal.conversationscreen.cache.StoredForm
import zendesk.messaging.android.internal.extension.proactiveMessagingEventHandler
import zendesk.messaging.android.internal.shouldAnnounceMessage
import zendesk.ui.android.conversation.form.DisplayedField
import zendesk.ui.android.conversation.form.DisplayedForm

/**
 * Holds the screen state and the proactive-message bookkeeping for one screen. conversationId may
 * be null, in which case the conversation is chosen by resolveConversation during the first
 * refresh.
 */
@Suppress("LargeClass", "TooManyFunctions")
internal class ConversationScreenViewModel(
    private val messagingSettings: MessagingSettings,
    private val conversationKit: ConversationKit,
    private val messageLogEntryMapper: MessageLogEntryMapper,
    private val messagingStorage: MessagingStorage,
    private val newMessagesDividerHandler: NewMessagesDividerHandler,
    private val savedStateHandle: SavedStateHandle,
    private val visibleScreenTracker: VisibleScreenTracker,
    private val sdkCoroutineScope: CoroutineScope,
    conversationId: String? = null,
    private val featureFlagManager: FeatureFlagManager,
    private val uploadFileResourceProvider: UploadFileResourceProvider
) : ViewModel() {

    /**
     * Null until an id is passed in or loadConversation is called; once set, every refresh fetches
     * exactly this conversation.
     */
    private var conversationId = conversationId
    /**
     * Id of the proactive notification that opened the screen, or null when the screen was not
     * opened from one; a null value turns off all proactive reporting below.
     */
    private var notificationId: Int? = savedStateHandle.getLiveData<Int>(NOTIFICATION_ID).value

    /**
     * Set once referral data has gone to the server with user creation, conversation creation or
     * the referral fetch; while true, getProactiveNotificationId returns null so the data is not
     * sent again.
     */
    private var hasSentProactiveReferralData: Boolean =
        savedStateHandle.getLiveData(HAS_SENT_PROACTIVE_REFERRAL_DATA, false).value ?: false

    /**
     * Guards the REPLIED_TO proactive event so it fires at most once per screen, even across state
     * restoration.
     */
    private var hasRepliedToProactiveMessage: Boolean =
        savedStateHandle.getLiveData(HAS_REPLIED_TO_PROACTIVE_MESSAGE, false).value ?: false

    /**
     * Routes each ConversationKit event to its handler; event types not listed are only logged.
     * Registered in init and removed in onCleared.
     */
    private val conversationKitListener = ConversationKitEventListener { conversationKitEvent ->
        when (conversationKitEvent) {
            is ConversationKitEvent.ConversationUpdated -> handleConversationUpdated(conversationKitEvent)
            is ConversationKitEvent.ConnectionStatusChanged -> handleConnectionStatusChanged(conversationKitEvent)
            is ConversationKitEvent.ConversationRead -> handleConversationRead(conversationKitEvent.conversationId)
            is ConversationKitEvent.ConversationUnread -> handleConversationUnread(conversationKitEvent.conversationId)
            is ConversationKitEvent.ActivityEventReceived -> handleTypingEvent(conversationKitEvent)
            is ConversationKitEvent.PostbackFailure -> handleMessageFailed()
            is ConversationKitEvent.PostbackSuccess -> handleMessageSent(conversationKitEvent)
            else -> Logger.d(TAG, "${conversationKitEvent.javaClass.simpleName} received.")
        }
    }

    /**
     * Stores picked attachment URIs as strings both in the screen state and in the saved state, so
     * the state flow initializer can bring them back after recreation.
     */
    fun setRestoredUris(uriList: List<Uri>) {
        val uris = uriList.map { it.toString() }
        state.update { conversationScreenState ->
            conversationScreenState.copy(uris = uris)
        }
        savedStateHandle[RESTORED_URIS_KEY] = uris
    }

    /**
     * Shows the loading state, blocks the composer, and restarts the refresh. With forcedScrolling
     * the state is rebuilt from the settings, keeping only theme and uris, so a newly loaded
     * conversation starts from a clean state; otherwise the current state is kept and only the
     * loading flags change.
     */
    internal fun showLoadingAndRefreshState(forcedScrolling: Boolean = false) {
        if (forcedScrolling) {
            state.update { screenState ->
                ConversationScreenState(
                    theme = screenState.theme,
                    title = messagingSettings.title,
                    description = messagingSettings.description,
                    toolbarImageUrl = messagingSettings.logoUrl,
                    blockChatInput = true,
                    loadStatus = Result.LOADING,
                    uris = screenState.uris,
                )
            }
        } else {
            state.update { screenState ->
                screenState.copy(
                    blockChatInput = true,
                    loadStatus = Result.LOADING
                )
            }
        }
        // Cancelling first means only the latest refresh can write its result; the cancelled one
        // rethrows CancellationException in refreshState instead of marking the load as FAILED.
        stateJob?.cancel()
        stateJob = viewModelScope.launch {
            refreshState(forcedScrolling)
        }
    }

    /**
     * Initial state before any conversation is loaded: toolbar values come from the settings,
     * scrolling is requested, and URIs come back from the saved state when present.
     */
    private val state = MutableStateFlow(
        ConversationScreenState(
            title = messagingSettings.title,
            description = messagingSettings.description,
            toolbarImageUrl = messagingSettings.logoUrl,
            requestToScroll = true,
            uris = savedStateHandle.get<List<String>>(RESTORED_URIS_KEY) ?: emptyList()
        )
    )

    val stateFlow: StateFlow<ConversationScreenState> = state.asStateFlow()
    /**
     * The running refresh job; handleConnectionStatusChanged reads it to avoid starting a second
     * refresh while one is still running.
     */
    private var stateJob: Job? = null

    /**
     * Order matters: the listener is added before the first refresh, so updates that arrive while
     * loading are not lost (handleConversationUpdated still drops them until a conversation is in
     * the state).
     */
    init {
        notifyConversationOpened()
        conversationKit.addEventListener(conversationKitListener)
        showLoadingAndRefreshState(true)
    }

    /**
     * Runs in the SDK scope, not viewModelScope, so a started load or activity send is not
     * cancelled when the ViewModel is cleared. Actions other than these two are ignored here.
     */
    fun dispatchAction(conversationScreenAction: ConversationScreenAction) {
        sdkCoroutineScope.launch {
            when (conversationScreenAction) {
                is ConversationScreenAction.LoadMoreMessages -> {
                    loadMoreMessages(conversationScreenAction)
                }

                is ConversationScreenAction.SendActivityData -> {
                    conversationKit.sendActivityData(
                        conversationScreenAction.activityEvent,
                        conversationScreenAction.conversationId
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * Reads the stored form values for a conversation and turns them into DisplayedForm objects
     * keyed by form id. runBlocking blocks the calling thread until storage answers; a null id
     * gives an empty map.
     */
    fun getListOfDisplayedForm(conversationId: String?): Map<String, DisplayedForm> {
        val displayedForms = mutableMapOf<String, DisplayedForm>()
        conversationId?.let { id ->
            runBlocking {
                val forms = messagingStorage.getMessagingPersistence(id).forms
                forms.forEach { (_, storedForm) ->
                    val fields: MutableMap<Int, DisplayedField> = mutableMapOf()
                    storedForm.fields.forEach { (key, value) ->
                        fields[key] = DisplayedField(
                            position = key,
                            value = value
                        )
                    }
                    // Keyed by the stored form's own formId, so two stored entries with the same
                    // formId leave only the last one.
                    displayedForms[storedForm.formId] =
                        DisplayedForm(storedForm.formId, fields)
                }
            }
        }
        return displayedForms
    }

    /**
     * Switches the screen to another conversation; the forced refresh clears the previous
     * conversation's state before the new one loads.
     */
    fun loadConversation(conversationId: String) {
        this.conversationId = conversationId
        showLoadingAndRefreshState(true)
    }

    /**
     * Gives a timestamp later than the newest message, plus an optional millisecond offset.
     * Example: last message at 10:00:00.500, device clock at 10:00:00.200, increment 2 gives
     * 10:00:00.503; with the clock at 10:00:01.000 and no increment it returns 10:00:01.000.
     */
    internal fun computeNextMessageTime(conversation: Conversation?, millisIncrement: Int? = null): LocalDateTime {
        val now = LocalDateTime.now()
        val lastDate = conversation?.messages?.lastOrNull()?.createdAt
        // Keep the new message after the last one even if the device clock is behind
        val createdDate =
            if (lastDate != null && now <= lastDate) {
                lastDate.plus(Duration.ofMillis(1L))
            } else {
                now
            }
        return createdDate.plus(Duration.ofMillis((millisIncrement ?: 0).toLong()))
    }

    /**
     * Sends one FileUpload message per file, each in its own coroutine, so the sends run
     * concurrently and their order on the wire is set by the timestamps, not by completion.
     */
    private fun uploadFiles(
        coroutineScope: CoroutineScope,
        uploadFiles: List<UploadFile>,
        conversationId: String
    ) {
        uploadFiles.forEachIndexed { index, uploadFile ->
            val message = Message.create(
                MessageContent.FileUpload(
                    uploadFile.uri,
                    uploadFile.name,
                    uploadFile.size,
                    uploadFile.mimeType
                ),
                // Each file gets a later timestamp so that the upload order is kept
                computeNextMessageTime(stateFlow.value.conversation, index + 1)
            )
            // Launched on the given scope, so the caller chooses whether the uploads outlive the
            // screen.
            coroutineScope.launch {
                conversationKit.sendMessage(message, conversationId)
            }
        }
    }

    /**
     * Reports that the screen was opened from a proactive notification; notificationId may be
     * null, and the handler itself may be absent, in which case nothing is sent.
     */
    private fun notifyConversationOpened() {
        Zendesk.proactiveMessagingEventHandler()?.onProactiveEvent(
            notificationId,
            ProactiveMessageEvent.CONVERSATION_OPENED
        )
    }

    /**
     * Loads the conversation and its saved composer text, then replaces the state with a SUCCESS
     * state. Any failure other than cancellation leaves the old content in place but blocks input
     * and marks the load FAILED.
     */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun refreshState(shouldScroll: Boolean = false) {
        try {
            val conversation = resolveConversation()
            val initialText = retrieveInitialText(conversation.id)
            // The divider is only computed when there are messages to place it against.
            if (conversation.messages.isNotEmpty()) {
                newMessagesDividerHandler.updateNewMessagesDivider(conversation)
            }
            state.update {
                buildConversationState(
                    currentState = it,
                    conversation = conversation,
                    shouldScroll = shouldScroll,
                    composerText = initialText,
                    status = Result.SUCCESS
                )
            }
        } catch (exception: Throwable) {
            // Cancellation must propagate so that a refresh replaced by a newer one stops quietly
            // instead of showing an error.
            if (exception is CancellationException) throw exception
            state.update {
                it.copy(
                    blockChatInput = true,
                    loadStatus = Result.FAILED
                )
            }
            Logger.d(TAG, "Unable to refresh Conversation State: ${exception.message}")
        }
    }

    /**
     * Draft text saved for this conversation, used as the composer text after a refresh.
     */
    private suspend fun retrieveInitialText(conversationId: String): String {
        return messagingStorage.getMessagingPersistence(conversationId).composerText
    }

    /**
     * Fires REPLIED_TO once when the user's own message count grows between the shown conversation
     * and the update. Example: 2 own messages in the state and 3 in the event gives one event, and
     * the flag is saved so later updates skip it.
     */
    private fun notifyRepliedToProactiveMessage(event: ConversationKitEvent.ConversationUpdated) {
        val notificationId = notificationId ?: return

        if (hasRepliedToProactiveMessage) return

        // Counts are compared against the state before it is replaced, so this must run before the
        // state update in handleConversationUpdated.
        val oldMessagesCount =
            state.value.conversation?.messages
                ?.filter { it.isAuthoredBy(event.conversation.myself) }?.size ?: 0

        val newMessagesCount =
            event.conversation.messages.filter { it.isAuthoredBy(event.conversation.myself) }.size

        if (newMessagesCount > oldMessagesCount) {
            Zendesk.proactiveMessagingEventHandler()
                ?.onProactiveEvent(
                    notificationId,
                    ProactiveMessageEvent.REPLIED_TO
                )
            hasRepliedToProactiveMessage = true
            savedStateHandle[HAS_REPLIED_TO_PROACTIVE_MESSAGE] = true
        }
    }

    /**
     * Applies a pushed conversation to the screen, keeping typing, connection and load-more state
     * but rebuilding the message log. No composer text is passed, so buildConversationState sets
     * composerText to an empty string.
     */
    private fun handleConversationUpdated(it: ConversationKitEvent.ConversationUpdated) {
        Logger.d(
            TAG,
            "ConversationUpdated received for the conversation with id ${it.conversation.id}"
        )
        // Also true while no conversation is loaded yet, so updates arriving during the first load
        // are dropped and the refresh supplies the data.
        if (it.conversation.id != state.value.conversation?.id) {
            // Updates of conversations other than the displayed one are ignored
            return
        }
        markNewMessagesDividerIfNeeded(it)
        notifyRepliedToProactiveMessage(it)
        state.update { currentState ->
            buildConversationState(
                currentState = currentState,
                conversation = it.conversation,
                shouldScroll = isWaitingForReply(it.conversation)
            )
        }
    }

    /**
     * Moves the new-messages divider only while the screen is hidden, so messages the user is
     * watching arrive without a divider.
     */
    private fun markNewMessagesDividerIfNeeded(event: ConversationKitEvent.ConversationUpdated) {
        if (!visibleScreenTracker.isConversationScreenVisible()) {
            newMessagesDividerHandler.updateNewMessagesDivider(event.conversation)
        }
    }

    /**
     * Builds the next state for a conversation: maps messages to log entries with the current
     * divider and typing user, sets the toolbar and input flags, and keeps connection, typing and
     * load-more values from the current state. status null keeps the current loadStatus.
     */
    private fun buildConversationState(
        currentState: ConversationScreenState,
        conversation: Conversation,
        shouldScroll: Boolean,
        composerText: String = "",
        status: Result? = null
    ): ConversationScreenState {
        // Agent name and avatar replace the settings values only when the agent header flag is on
        // and the agent has a value; otherwise the settings value is used.
        fun <T> selectFeatureFlagValue(value: T?, defaultValue: T): T =
            if (!featureFlagManager.isAgentHeaderEnabled() || value == null) defaultValue else value

        val author = conversation.getUserActiveAgent()

        val newMessageLogEntries = messageLogEntryMapper.map(
            conversation,
            newMessagesDividerHandler.getNewMessagesDividerMessageId(conversation.id),
            currentState.typingUser,
            MessageType.NONE
        )

        val lastMessage = conversation.messages.lastOrNull()

        // The composer is blocked while the newest message is a form still marked clickable; any
        // other last message, or none, unblocks it.
        val showFormClickable = if (lastMessage?.content is MessageContent.Form) {
            (lastMessage.content as MessageContent.Form).clickable
        } else {
            false
        }

        return currentState.copy(
            title = selectFeatureFlagValue(author?.displayName, messagingSettings.title),
            toolbarImageUrl = selectFeatureFlagValue(author?.avatarUrl, messagingSettings.logoUrl),
            messageLogEntries = newMessageLogEntries,
            conversation = conversation,
            blockChatInput = showFormClickable,
            messageComposerVisibility = View.VISIBLE,
            connectionStatus = currentState.connectionStatus,
            composerText = composerText,
            typingUser = currentState.typingUser,
            showDeniedPermission = false,
            loadMoreStatus = currentState.loadMoreStatus,
            shouldAnnounceMessage = conversation.shouldAnnounceMessage(),
            loadStatus = status ?: currentState.loadStatus,
            requestToScroll = shouldScroll
        ).also {
            Logger.d(TAG, "Creating a new conversationState")
        }
    }

    /**
     * Sends a read receipt and marks the state as read only when this exact conversation is on
     * screen.
     */
    private fun handleConversationRead(conversationId: String) {
        if (visibleScreenTracker.isConversationVisible(conversationId)) {
            dispatchAction(
                ConversationScreenAction.SendActivityData(ActivityEvent.CONVERSATION_READ, conversationId)
            )
            state.update { screenState ->
                screenState.copy(markConversationAsRead = true)
            }
        }
    }

    /**
     * Clears the read flag only for the conversation on screen, mirroring handleConversationRead.
     */
    private fun handleConversationUnread(conversationId: String) {
        if (visibleScreenTracker.isConversationVisible(conversationId)) {
            state.update { screenState ->
                screenState.copy(markConversationAsRead = false)
            }
        }
    }

    /**
     * Shows a typing avatar only for a TYPING_START event that carries an avatar URL; every other
     * event, including a start without an avatar, clears the indicator.
     */
    private fun handleTypingEvent(event: ConversationKitEvent.ActivityEventReceived) {
        val activityData = event.activityData
        val isTypingStart = activityData.event == ActivityEvent.TYPING_START
        val avatarUrl = activityData.avatarUrl
        val typingUser =
            if (isTypingStart && avatarUrl != null) {
                TypingUser.User(avatarUrl)
            } else {
                TypingUser.None
            }
        // Skips remapping the whole message log when the typing user has not changed.
        if (state.value.typingUser == typingUser) return
        val conversation = state.value.conversation

        // Events for other conversations, or events before any conversation is loaded, change
        // nothing.
        if (conversation != null && conversation.id == activityData.conversationId) {
            state.update { currentState ->
                currentState.copy(
                    messageLogEntries = messageLogEntryMapper.map(
                        conversation,
                        newMessagesDividerHandler.getNewMessagesDividerMessageId(conversation.id),
                        typingUser,
                        MessageType.NONE
                    ),
                    typingUser = typingUser
                )
            }
        }
    }

    /**
     * Stores the new connection status without scrolling, and refreshes after a realtime reconnect
     * to pick up messages missed while offline.
     */
    private fun handleConnectionStatusChanged(event: ConversationKitEvent.ConnectionStatusChanged) {
        Logger.d(TAG, "ConnectionStatusChanged received with value ${event.connectionStatus}")
        state.update {
            it.copy(
                connectionStatus = event.connectionStatus,
                requestToScroll = false
            )
        }
        val loadStatus = stateFlow.value.loadStatus
        // LOADING and FAILED are excluded because a refresh is either already running or has
        // failed and is left for the user to retry.
        if (event.connectionStatus == ConnectionStatus.CONNECTED_REALTIME &&
            loadStatus != Result.LOADING && loadStatus != Result.FAILED
        ) {
            // Refresh once the realtime connection is back, unless a refresh is still running
            if (stateJob == null || stateJob?.isCompleted == true) {
                // If the last "load more" had failed, it is retried from the oldest loaded
                // message's beforeTimestamp once the refresh has finished.
                stateJob = viewModelScope.launch {
                    refreshState()
                    if (state.value.loadMoreStatus == MessageType.FAILED) {
                        val conversation = state.value.conversation
                        if (conversation != null) {
                            loadMoreMessages(
                                ConversationScreenAction.LoadMoreMessages(
                                    conversation.id,
                                    conversation.messages.first().beforeTimestamp
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A postback failure carries no action id, so the status update runs with a null id.
     */
    private fun handleMessageFailed() {
        updatePostbackMessageStatus(status = LoadStatus.FAILED)
    }

    private fun handleMessageSent(event: ConversationKitEvent.PostbackSuccess) {
        updatePostbackMessageStatus(event.actionId, LoadStatus.SUCCESS)
    }

    /**
     * Picks the conversation to show: an explicit id wins, then the most recent idle conversation,
     * then the user's default conversation, and a new conversation is created last.
     * latestClosedConversationId runs first on every call, so a user is fetched or created even
     * when an explicit id is set.
     */
    private suspend fun resolveConversation(): Conversation {
        val closedConversationId = latestClosedConversationId()
        val conversationId = conversationId

        return when {
            conversationId != null -> {
                getRemoteConversation(conversationId)
            }

            closedConversationId != null -> {
                fetchConversationForReferral(closedConversationId)
            }

            else -> {
                val currentUser = getCurrentUser()
                resolveConversationForUser(currentUser)
            }
        }
    }

    /**
     * Returns the current user, creating one when none exists; the creation call carries the
     * proactive notification id only if referral data has not been sent yet.
     */
    private suspend fun getCurrentUser(): User {
        val currentUser = conversationKit.getCurrentUser()
        if (currentUser != null) return currentUser

        Logger.i(TAG, "No user created yet, creating user to show the conversation.")
        val newUser = when (val result = conversationKit.createUser(getProactiveNotificationId())) {
            is ConversationKitResult.Success -> {
                // Creating the user with a notification id sends the referral data, so the flag is
                // set and saved to keep it from being sent again.
                if (notificationId != null && !hasSentProactiveReferralData) {
                    hasSentProactiveReferralData = true
                    savedStateHandle[HAS_SENT_PROACTIVE_REFERRAL_DATA] = true
                }
                result.value
            }

            is ConversationKitResult.Failure -> {
                // Only UserAlreadyExists is recovered by reading the user again; every other error
                // is rethrown and ends up as a FAILED load in refreshState.
                when (val exception = result.cause) {
                    is ConversationKitError.UserAlreadyExists -> {
                        conversationKit.getCurrentUser() ?: throw ConversationKitError.UserNotFound
                    }

                    else -> throw exception
                }
            }
        }
        return newUser
    }

    /**
     * Returns the id of the idle conversation whose newest message is latest. With a nullable sort
     * key, conversations without messages sort last in descending order; null is returned when no
     * conversation is idle.
     */
    private suspend fun latestClosedConversationId(): String? {
        val user = getCurrentUser()
        val idleConversations = user.conversations
            .filter { it.status == ConversationStatus.IDLE }
            .sortedByDescending { it.messages.lastOrNull()?.createdAt }
        val latestClosedConversation = idleConversations.firstOrNull()

        return latestClosedConversation?.id
    }

    /**
     * Uses the user's default conversation when there is one, otherwise creates a new one.
     */
    private suspend fun resolveConversationForUser(currentUser: User): Conversation {
        return findActiveConversationId(currentUser)?.let {
            fetchConversationForReferral(it)
        } ?: run {
            Logger.i(
                TAG,
                "No default conversation found creating a new conversation with proactive ${notificationId != null}"
            )
            createConversation()
        }
    }

    /**
     * While referral data is still unsent, fetches the conversation through the referral call so
     * the notification is linked to it; afterwards a plain fetch is used.
     */
    private suspend fun fetchConversationForReferral(id: String): Conversation {
        return if (getProactiveNotificationId() != null) {
            Logger.i(TAG, "Fetching proactive message referral conversation")
            getProactiveMessageReferral(notificationId, id)
        } else {
            Logger.i(TAG, "No proactive conversation, fetching the remote conversation.")
            getRemoteConversation(id)
        }
    }

    // The referral data is only sent once
    private fun getProactiveNotificationId(): Int? {
        return if (hasSentProactiveReferralData) {
            null
        } else {
            notificationId
        }
    }

    /**
     * Turns a ConversationKit result into a value or a thrown cause, so failures reach the catch
     * in refreshState.
     */
    private suspend fun getRemoteConversation(activeConversationId: String): Conversation {
        return when (val conversationResult = conversationKit.getConversation(activeConversationId)) {
            is ConversationKitResult.Success -> conversationResult.value
            is ConversationKitResult.Failure -> {
                throw conversationResult.cause
            }
        }
    }

    /**
     * On success the referral counts as sent and the flag is saved before the conversation is
     * returned.
     */
    private suspend fun getProactiveMessageReferral(
        notificationId: Int?,
        conversationId: String
    ): Conversation {
        with(conversationKit.getProactiveMessageReferral(notificationId, conversationId)) {
            when (this) {
                is ConversationKitResult.Success -> {
                    hasSentProactiveReferralData = true
                    savedStateHandle[HAS_SENT_PROACTIVE_REFERRAL_DATA] = true
                    return this.value
                }

                is ConversationKitResult.Failure -> {
                    throw this.cause
                }
            }
        }
    }

    /**
     * Creates a conversation, passing the notification id only while referral data is unsent, and
     * marks referral data as sent when a notification id was present.
     */
    private suspend fun createConversation(): Conversation {
        with(conversationKit.createConversation(getProactiveNotificationId())) {
            when (this) {
                is ConversationKitResult.Success -> {
                    if (notificationId != null && !hasSentProactiveReferralData) {
                        hasSentProactiveReferralData = true
                        savedStateHandle[HAS_SENT_PROACTIVE_REFERRAL_DATA] =
                            true
                    }
                    return this.value
                }

                is ConversationKitResult.Failure -> {
                    throw this.cause
                }
            }
        }
    }

    /**
     * The default conversation is the first one flagged isDefault; null when none is flagged.
     */
    private fun findActiveConversationId(user: User): String? {
        return user.conversations.firstOrNull { it.isDefault }?.id
    }

    /**
     * Recomputes the postback statuses and the message log from the current state and stores them
     * with the error-banner flag; pbUserMessage is replaced only when text is given.
     */
    private fun updatePostbackMessageStatus(
        actionId: String? = null,
        status: LoadStatus,
        text: String? = null
    ) {
        viewModelScope.launch {
            val currentState = stateFlow.value

            Logger.d(TAG, "Postback state change, ${actionId.orEmpty()} $status")
            val updated = messageLogEntryMapper.updatePostbackStatus(
                currentState.postbackMessageState,
                currentState.messageLogEntries,
                status,
                actionId
            )
            state.update { screenState ->
                screenState.copy(
                    messageLogEntries = updated.messageLogEntries,
                    postbackMessageState = updated.postbackStatuses,
                    showPostbackErrorBanner = updated.showPostbackErrorBanner,
                    pbUserMessage = text ?: stateFlow.value.pbUserMessage
                )
            }
        }
    }

    /**
     * Requests older messages for the conversation, showing a progress row in the log while the
     * request runs and a failed row if it fails. Does nothing when the conversation has no earlier
     * messages or a load is already running.
     */
    private suspend fun loadMoreMessages(
        action: ConversationScreenAction.LoadMoreMessages
    ) {
        val activeConversationId = action.activeConversationId
        val beforeTimestamp = action.beforeTimestamp
        val conversation = getConversationOrFetch(activeConversationId)
        val isAlreadyLoading =
            state.value.loadMoreStatus == MessageType.LOADING

        if (!conversation.hasPrevious || isAlreadyLoading) {
            Logger.d(
                TAG,
                "Conversation screen reaches to the top of the screen and no more items."
            )
            return
        }
        state.update { currentState ->
            showLoadMoreMessagesProgressBar(currentState, activeConversationId)
        }
        // Only the status row is changed here; the fetched messages are expected to arrive through
        // a ConversationUpdated event.
        when (conversationKit.loadMoreMessages(activeConversationId, beforeTimestamp)) {
            is ConversationKitResult.Success -> {
                state.update { currentState ->
                    hideLoadMoreMessagesProgressBar(currentState, activeConversationId)
                }
            }

            is ConversationKitResult.Failure -> {
                state.update { currentState ->
                    failedLoadMoreMessagesProgressBar(currentState, activeConversationId)
                }
            }
        }
    }

    /**
     * Marks load-more as LOADING and remaps the log so the mapper can add the loading row.
     */
    private suspend fun showLoadMoreMessagesProgressBar(
        currentState: ConversationScreenState,
        activeConversationId: String
    ): ConversationScreenState {
        val conversation = getConversationOrFetch(activeConversationId)
        val messageType = MessageType.LOADING
        return currentState.copy(
            messageLogEntries = messageLogEntryMapper.map(
                conversation,
                newMessagesDividerHandler.getNewMessagesDividerMessageId(conversation.id),
                currentState.typingUser,
                messageType
            ),
            loadMoreStatus = messageType
        )
    }

    /**
     * Marks load-more as NONE and remaps the log so the loading row disappears.
     */
    private suspend fun hideLoadMoreMessagesProgressBar(
        currentState: ConversationScreenState,
        activeConversationId: String
    ): ConversationScreenState {
        val conversation = getConversationOrFetch(activeConversationId)
        val messageType = MessageType.NONE
        return currentState.copy(
            messageLogEntries = messageLogEntryMapper.map(
                conversation,
                newMessagesDividerHandler.getNewMessagesDividerMessageId(conversation.id),
                currentState.typingUser,
                messageType
            ),
            loadMoreStatus = messageType
        )
    }

    /**
     * Marks load-more as FAILED; handleConnectionStatusChanged retries from this state after a
     * realtime reconnect.
     */
    private suspend fun failedLoadMoreMessagesProgressBar(
        currentState: ConversationScreenState,
        activeConversationId: String
    ): ConversationScreenState {
        val conversation = getConversationOrFetch(activeConversationId)
        val messageType = MessageType.FAILED
        return currentState.copy(
            messageLogEntries = messageLogEntryMapper.map(
                conversation,
                newMessagesDividerHandler.getNewMessagesDividerMessageId(conversation.id),
                currentState.typingUser,
                messageType
            ),
            loadMoreStatus = messageType
        )
    }

    /**
     * Prefers the conversation already in the state and fetches it only when none is loaded; a
     * failed fetch throws.
     */
    private suspend fun getConversationOrFetch(
        activeConversationId: String
    ) = state.value.conversation
        ?: getRemoteConversation(activeConversationId)

    private fun hideDeniedPermission(currentState: ConversationScreenState): ConversationScreenState {
        return currentState.copy(showDeniedPermission = false)
    }

    private fun hideMessageComposer(currentState: ConversationScreenState): ConversationScreenState {
        return currentState.copy(messageComposerVisibility = View.GONE)
    }

    private fun showDeniedPermission(currentState: ConversationScreenState): ConversationScreenState {
        return currentState.copy(showDeniedPermission = true)
    }

    private fun showMessageComposer(currentState: ConversationScreenState): ConversationScreenState {
        return currentState.copy(messageComposerVisibility = View.VISIBLE)
    }

    /**
     * Suspends until the state holds a conversation, then returns its id.
     */
    suspend fun getConversationId(): String =
        state.mapNotNull { it.conversation?.id }.first()

    /**
     * Runs in viewModelScope and waits for a loaded conversation, so calling it before loading has
     * finished is allowed.
     */
    fun clearNewMessagesDivider() {
        viewModelScope.launch {
            newMessagesDividerHandler.clearNewMessagesDivider(getConversationId())
        }
    }

    /**
     * Decides whether an update scrolls the list: true when the newest message is text with at
     * least one Reply action. For an empty conversation the current requestToScroll value is kept.
     */
    private fun isWaitingForReply(updatedConversation: Conversation): Boolean {
        return when (state.value.loadMoreStatus) {
            MessageType.LOADING, MessageType.FAILED, MessageType.NONE -> {
                if (updatedConversation.messages.isNotEmpty()) {
                    val content = updatedConversation.messages.last().content
                    if (content is MessageContent.Text) {
                        content.actions?.any { it is MessageAction.Reply } == true
                    } else {
                        false
                    }
                } else {
                    state.value.requestToScroll
                }
            }
        }
    }

    // This is used to notify a view model subclass that the view model is being cleared.
    public override fun onCleared() {
        super.onCleared()
        conversationKit.removeEventListener(conversationKitListener)
    }

    /**
     * Skips the state update when the theme is unchanged, so collectors are not woken for nothing.
     */
    fun updateTheme(newTheme: MessagingTheme) {
        if (state.value.theme != newTheme) {
            state.update { currentState ->
                currentState.copy(theme = newTheme)
            }
        }
    }

    /**
     * Saves one form field value for a conversation: the form with this id is updated in place or
     * created, then the whole persistence object is written back with the updated forms map.
     */
    fun updateListOfStoredForm(
        field: DisplayedField,
        conversationId: String,
        formId: String
    ) {
        viewModelScope.launch {
            val messagingUIPersistence = messagingStorage.getMessagingPersistence(conversationId)
            val forms = messagingUIPersistence.forms

            // The existing StoredForm's fields map is changed directly; a missing form is created
            // with this single field.
            val storedForm = forms[formId]?.let {
                it.fields[field.position] = field.value
                it
            } ?: StoredForm(formId).apply { fields[field.position] = field.value }

            forms[formId] = storedForm

            messagingStorage.setMessagingPersistence(
                messagingUIPersistence.copy(
                    forms = forms
                )
            )
        }
    }

    /**
     * Saved-state keys and the log tag; NOTIFICATION_ID is only read in this class.
     */
    private companion object {
        const val TAG = "ConversationScreenVM"
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val HAS_SENT_PROACTIVE_REFERRAL_DATA = "HAS_SENT_PROACTIVE_REFERRAL_DATA"
        const val HAS_REPLIED_TO_PROACTIVE_MESSAGE = "HAS_REPLIED_TO_PROACTIVE_MESSAGE"
        const val RESTORED_URIS_KEY = "RESTORED_URIS_KEY"
    }
}
