/*
 * Holds a compose screen's attachment list and compose arguments, and turns picked, pasted or
 * captured media into one checked attachment. Media arrives as a path or Uri, is turned into a
 * temp path, and processMediaPath then rejects it, checks a video's duration, or caches it and
 * publishes it. Results reach the UI through the state flow and through one-off events on a
 * replayed shared flow. sendMessage reads the current state, so setArguments must run first, or
 * the address is null and no SendMessage event is emitted.
 */
package com.galvidex.textfree.call.conversation.presentation.contentcreation

import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import debug.Assertions
import debug.Checks
import debug.DebugFlags
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.util.Event
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.beans.GroupContactInfo
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.SaveMediaToTempCache
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory.MessageSenderType
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.media.VideoUtils
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mediapath.MediaPathUtils
import mediastore.InsertIntoMediaStoreUseCase

class ContentCreationViewModel @Inject constructor(
    private val tfApplication: TFApplication,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val getTempMediaPath: GetTempMediaPath,
    private val saveMediaToTempCache: SaveMediaToTempCache,
    private val uriProvider: UriProvider,
    private val insertIntoMediaStoreUseCase: InsertIntoMediaStoreUseCase,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
    private val videoUtils: VideoUtils,
    private val mediaUtils: MediaUtils,
    private val shortCodeUtils: ShortCodeUtils
) : ViewModel() {

    /**
     * attachments is null before any media is handled and an empty list after a rejection or
     * removal; hasAttachments treats both as having none.
     */
    data class ViewState(
        val attachments: List<AttachedMediaUiModel>?,
        val arguments: ComposeArguments?
    ) {
        val hasAttachments: Boolean get() = !attachments.isNullOrEmpty()
    }

    /**
     * Every event is wrapped in Event before emitting; the message events carry string resource
     * ids for the UI to resolve.
     */
    sealed class ViewEvent {
        data class ShowMediaCannotBeAttachedMessage(@StringRes val messageId: Int) : ViewEvent()
        data class ShowVideoDurationExceededMessage(@StringRes val messageId: Int) : ViewEvent()
        data class ShowCannotSendMediaToShortCode(@StringRes val messageId: Int) : ViewEvent()
        data class UpdateGalleryWithMedia(val mediaPath: String) : ViewEvent()
        data class SetMediaLoading(val loading: Boolean) : ViewEvent()
        data class SendMessage(val messageSendInfo: MessageSendInfo) : ViewEvent()

        data class SendErrorRejectedMembers(
            val errorCode: Int,
            val groupMemberAddresses: String?,
            val messageSendInfo: MessageSendInfo
        ) : ViewEvent()

        object Dismiss : ViewEvent()
    }

    companion object {
        /**
         * Both fields start null until setArguments or media handling fills them.
         */
        private val emptyState = ViewState(
            attachments = null,
            arguments = null
        )
    }

    /**
     * Every writer replaces the whole state through copy, so each change keeps the other field as
     * it was.
     */
    private val stateFlow = MutableStateFlow(emptyState)
    val state: StateFlow<ViewState> get() = stateFlow

    /**
     * With replay = 1 a new collector first receives the latest event again. If a collector is
     * still handling an event, newer ones are buffered, so tryEmit here never suspends.
     */
    private val eventFlow = MutableSharedFlow<Event<ViewEvent>>(
        replay = 1,
        extraBufferCapacity = Channel.UNLIMITED,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val events: SharedFlow<Event<ViewEvent>> get() = eventFlow

    /**
     * The list is replaced with a single item, so attaching b after a leaves only b. The item is
     * published even when the path fails the validity check; only the caching is skipped.
     */
    private fun updateAttachments(mediaPath: String) = viewModelScope.launch {
        if (MediaPathUtils.isValid(mediaPath)) {
            saveMediaToTempCache.saveToCache(mediaPath)
        }
        stateFlow.value = stateFlow.value.copy(
            attachments = listOf(attachedMediaUiModelConverter.convert(mediaPath))
        )
    }

    /**
     * A null or empty path clears the attachments and reports failure. Videos go through the
     * duration check, and any other media is attached directly.
     */
    private fun processMediaPath(mediaPath: String?) {
        if (!mediaPath.isNullOrEmpty()) {
            if (mediaUtils.isVideo(mediaPath)) {
                checkVideoDuration(mediaPath)
            } else {
                updateAttachments(mediaPath)
            }
        } else {
            stateFlow.value = stateFlow.value.copy(attachments = emptyList())
            eventFlow.tryEmit(Event(ViewEvent.ShowMediaCannotBeAttachedMessage(R.string.media_could_not_be_attached)))
        }
    }

    private fun showVideoCannotBeAttached() {
        stateFlow.value = stateFlow.value.copy(attachments = emptyList())
        eventFlow.tryEmit(Event(ViewEvent.ShowMediaCannotBeAttachedMessage(R.string.video_cannot_be_attached)))
    }

    /**
     * A duration of 0 is treated as unreadable. The limit is inclusive, so 100 is attached and 101
     * is rejected. Only IllegalArgumentException from reading the duration is caught, and other
     * exceptions propagate.
     */
    private fun checkVideoDuration(mediaPath: String) {
        try {
            val duration = videoUtils.getVideoDuration(mediaPath)
            when {
                duration == 0L -> {
                    showVideoCannotBeAttached()
                }

                duration > 100 -> {
                    stateFlow.value = stateFlow.value.copy(attachments = emptyList())
                    eventFlow.tryEmit(Event(ViewEvent.ShowVideoDurationExceededMessage(R.string.video_duration_more_than_100_s)))
                }

                else -> updateAttachments(mediaPath)
            }
        } catch (e: IllegalArgumentException) {
            showVideoCannotBeAttached()
        }
    }

    /**
     * memberAddresses carries the attachment paths from sendMessage, not addresses. A known group
     * address sends by address and id, and groupId may be null. Otherwise the member list is
     * required.
     */
    private fun sendGroupMessage(
        groupMembers: List<GroupContactInfo>?,
        groupAddress: String?,
        groupId: Long?,
        memberAddresses: List<String>?
    ) {
        if (!groupAddress.isNullOrEmpty()) {
            val sendInfo = MessageSendInfo.SendToAddressWithId(
                groupIdPair = Pair(
                    first = groupAddress,
                    second = groupId
                ),
                attachments = memberAddresses
            )
            eventFlow.tryEmit(Event(ViewEvent.SendMessage(sendInfo)))
        } else {
            Assertions.assertTrue(
                DebugFlags.isDebug && !groupMembers.isNullOrEmpty(),
                "Cannot send message without group member list"
            )
            Checks.checkTrue(
                DebugFlags.isDebug && !groupMembers.isNullOrEmpty(),
                "Group members list is empty or null"
            )
            // A null member list leaves without an event. An empty but non-null list still sends.
            groupMembers ?: return

            val sendInfo = MessageSendInfo.SendToGroup(
                groupContactInfo = groupMembers,
                attachments = memberAddresses
            )
            eventFlow.tryEmit(Event(ViewEvent.SendMessage(sendInfo)))
        }
    }

    private fun sendDirectMessage(addressE164: String?, memberAddresses: List<String>?) {
        // Short codes are refused only when there are attachments, so text without media still
        // goes through.
        if (!memberAddresses.isNullOrEmpty() && shortCodeUtils.isShortCode(addressE164)) {
            eventFlow.tryEmit(Event(ViewEvent.ShowCannotSendMediaToShortCode(R.string.cannot_send_media_to_shortcode)))
        } else {
            Assertions.assertTrue(
                DebugFlags.isDebug && !addressE164.isNullOrEmpty(),
                "Cannot send message without addressE164"
            )

            // A null address ends here without any event.
            addressE164 ?: return

            val sendInfo = MessageSendInfo.SendToAddress(
                addressE164 = addressE164,
                attachments = memberAddresses
            )
            eventFlow.tryEmit(Event(ViewEvent.SendMessage(sendInfo)))
        }
    }

    fun onAttachCancelled() {
        eventFlow.tryEmit(Event(ViewEvent.Dismiss))
    }

    /**
     * The MediaStore insert runs on the IO dispatcher and is not awaited. Attachment processing
     * and the gallery update event both start at once, and the gallery event is emitted before
     * processing in the launched coroutine finishes.
     */
    fun onMediaCaptured(mediaPath: String, capturedFilePath: String, isVideo: Boolean) {
        viewModelScope.launch(coroutineDispatcherProvider.io()) {
            insertIntoMediaStoreUseCase.execute(capturedFilePath, isVideo)
        }
        onMediaPathReceived(mediaPath)
        eventFlow.tryEmit(Event(ViewEvent.UpdateGalleryWithMedia(mediaPath)))
    }

    /**
     * Media processing itself never emits SetMediaLoading(false), so the caller must end the
     * loading state here.
     */
    fun hideMediaLoading() {
        eventFlow.tryEmit(Event(ViewEvent.SetMediaLoading(false)))
    }

    /**
     * The path stored on the application is resolved and processed, then cleared, even when
     * resolving gave null, so a later paste does not reuse it.
     */
    fun onMediaPaste() {
        viewModelScope.launch {
            val mediaPath = getMediaPathUseCase.getMediaPath(tfApplication.getSelectedPicturePath())
            processMediaPath(mediaPath)
            tfApplication.setSelectedPicturePath(null)
        }
    }

    fun onMediaPathReceived(mediaPath: String?) {
        eventFlow.tryEmit(Event(ViewEvent.SetMediaLoading(true)))
        // A null path becomes a null Uri, which ends in the cannot-be-attached message.
        // SetMediaLoading(true) is emitted here and again in onMediaUriReceived.
        onMediaUriReceived(mediaPath?.let { uriProvider.toUri(it) })
    }

    /**
     * A null or empty path clears every attachment. Otherwise every item with an equal path is
     * dropped, and a null list becomes empty.
     */
    fun removeAttachment(mediaPath: String?) {
        if (!mediaPath.isNullOrEmpty()) {
            val attachments = stateFlow.value.attachments
                ?.filter { it.mediaPath != mediaPath }
                ?: emptyList()
            stateFlow.value = stateFlow.value.copy(attachments = attachments)
        } else {
            stateFlow.value = stateFlow.value.copy(attachments = emptyList())
        }
    }

    /**
     * Returns the launched Job. A null Uri skips the temp path lookup and is reported as media
     * that cannot be attached.
     */
    fun onMediaUriReceived(uri: Uri?) = viewModelScope.launch {
        eventFlow.tryEmit(Event(ViewEvent.SetMediaLoading(true)))
        val mediaPath = uri?.let { getTempMediaPath.toTempPath(uri) }
        processMediaPath(mediaPath)
    }

    fun sendMessage(type: MessageSenderType) {
        // Attachment paths stay null when no media was ever handled.
        val attachmentPaths = stateFlow.value.attachments?.map { it.mediaPath }?.toMutableList()
        val arguments = stateFlow.value.arguments
        // Sender types other than NORMAL and GROUP emit nothing.
        if (type == MessageSenderType.NORMAL) {
            sendDirectMessage(
                arguments?.addressE164,
                attachmentPaths
            )
        } else if (type == MessageSenderType.GROUP) {
            sendGroupMessage(
                arguments?.groupMembers,
                arguments?.groupAddress,
                arguments?.id,
                attachmentPaths
            )
        }
    }

    /**
     * Replaces only the arguments and keeps the current attachments.
     */
    fun setArguments(arguments: ComposeArguments) {
        stateFlow.value = stateFlow.value.copy(arguments = arguments)
    }
}
