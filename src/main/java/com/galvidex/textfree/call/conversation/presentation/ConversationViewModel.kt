/*
 * Backs a conversation screen. It loads communication items through a use case, merges them with
 * the items already on screen, and publishes four LiveData streams: the item list, the subtitle,
 * the dialog and the toast text. Subtitles are always built from the recipients stored by
 * setConversationRecipients, so that call must come first for a refresh to show real recipients.
 * Work that suspends runs in viewModelScope and writes its results with value. Subtitle updates
 * use postValue instead. The exclamation-mark flow checks for missing local media, then for
 * network, and finally turns the item's error code into a DialogInfo.
 */
package com.galvidex.textfree.call.conversation.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter
import com.galvidex.textfree.call.beans.TFProfile
import com.galvidex.textfree.call.conversation.CommunicationItemsUpdater
import com.galvidex.textfree.call.conversation.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.data.repository.ConversationRepository
import com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.LoadCommunicationItemsUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.providers.SpannableProvider
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import communication.CommunicationItem
import communication.MediaCommunicationItem
import communication.TextCommunicationItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import mediastorage.SaveMediaResult
import app.ui.StringProvider

/**
 * Gets all of its collaborators through constructor injection and keeps no state beyond the four
 * LiveData holders, the stored repository and the recipient list.
 */
class ConversationViewModel @Inject constructor(
    private val tfApplication: TFApplication,
    private val networkUtils: NetworkUtils,
    private val spannableProvider: SpannableProvider,
    private val presentationBenchmarkingUtility: PresentationBenchmarkingUtility,
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    private val stringProvider: StringProvider,
    private val linkHelper: LinkHelper,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val loadCommunicationItemsUseCase: LoadCommunicationItemsUseCase,
    private val communicationItemsUpdater: CommunicationItemsUpdater,
    private val tfProfile: TFProfile,
    private val updateBadgeCounter: UpdateBadgeCounter,
    private val conversationSubtitleProvider: ConversationSubtitleProvider,
    private val conversationClosedUseCase: ConversationClosedUseCase,
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val getMediaPathUseCase: GetMediaPathUseCase
) : ViewModel() {
    private val subtitle = MutableLiveData<String>()
    /**
     * Shared by the exclamation-mark flow and the save flow, so whichever writes last decides what
     * is shown. LiveData hands the latest value to an observer that subscribes later.
     */
    private val dialogState = MutableLiveData<DialogInfo>()
    private val communicationItems = MutableLiveData<List<CommunicationItem>>()
    /**
     * Only onSaveClicked writes this, and only after a successful save.
     */
    private val toastMessage = MutableLiveData<String>()

    /**
     * Only stored and handed back here; no method of this class reads it for its own work.
     */
    private var conversation: ConversationRepository? = null
    /**
     * Starts empty, so a subtitle requested before setConversationRecipients is built from an
     * empty recipient list.
     */
    private var conversationRecipients: List<ConversationRecipient> = emptyList()

    /**
     * Each call starts its own coroutine, so if two loads overlap, the one that finishes last sets
     * the list. The last parameter holds items, not ids, and may be null; the updater decides how
     * it is combined with the freshly loaded items.
     */
    fun sendCommunicationItems(addressE164: String, lastReceivedId: Long, limit: Int, previouslyDisplayedCommunicationIds: List<CommunicationItem>?) {
        viewModelScope.launch {
            val loadedItems = loadCommunicationItemsUseCase.load(addressE164, lastReceivedId, limit)
            // Assigned with value because the coroutine runs on the main dispatcher of
            // viewModelScope.
            communicationItems.value = communicationItemsUpdater.update(previouslyDisplayedCommunicationIds, loadedItems)
        }
    }

    /**
     * Sends the name for the address first, then posts a subtitle built from the recipients
     * already stored, not from the address.
     */
    fun onConversationOpened(addressE164: String, isGroupConversation: Boolean, isAnyMediaSMSInThread: Boolean) {
        sendNameForPhoneNumberUseCase.sendName(addressE164)
        subtitle.postValue(conversationSubtitleProvider.getSubtitle(conversationRecipients, isGroupConversation, isAnyMediaSMSInThread))
    }

    fun getSubtitle(): LiveData<String> {
        return subtitle
    }

    fun getDialogState(): LiveData<DialogInfo> {
        return dialogState
    }

    fun getCommunicationItemsLiveData(): LiveData<List<CommunicationItem>> {
        return communicationItems
    }

    /**
     * Posts an empty list rather than null, so observers always receive a list they can iterate.
     */
    fun clearCommunicationItems() {
        communicationItems.value = ArrayList()
    }

    /**
     * Does the same as refreshSubtitle: it recomputes from the stored recipients and does not
     * reload or change them.
     */
    fun refreshRecipients(isGroupConversation: Boolean, isAnyMediaSMSInThread: Boolean) {
        subtitle.postValue(conversationSubtitleProvider.getSubtitle(conversationRecipients, isGroupConversation, isAnyMediaSMSInThread))
    }

    fun refreshSubtitle(isGroupConversation: Boolean, isAnyMediaSMSInThread: Boolean) {
        subtitle.postValue(conversationSubtitleProvider.getSubtitle(conversationRecipients, isGroupConversation, isAnyMediaSMSInThread))
    }

    /**
     * The badge update suspends, so it runs in viewModelScope and is cancelled if the ViewModel is
     * cleared first.
     */
    fun onConversationMarkedAsRead() {
        viewModelScope.launch {
            updateBadgeCounter.update()
        }
    }

    /**
     * The list is stored before the subtitle is computed, so later refreshRecipients,
     * refreshSubtitle and onConversationOpened calls reuse these recipients.
     */
    fun setConversationRecipients(conversationRecipients: List<ConversationRecipient>, isGroupConversation: Boolean, isAnyMediaSMSInThread: Boolean) {
        this.conversationRecipients = conversationRecipients
        subtitle.postValue(conversationSubtitleProvider.getSubtitle(conversationRecipients, isGroupConversation, isAnyMediaSMSInThread))
    }

    /**
     * Copies the resolved media path returned by the use case, not the URL that was clicked.
     */
    fun onCopyMediaClicked(mediaUrl: String) {
        viewModelScope.launch {
            val path = getMediaPathUseCase.getMediaPath(mediaUrl)
            tfApplication.copyToClipboard(path)
        }
    }

    /**
     * The order of the checks decides which dialog wins. Missing local media comes first, then the
     * network check, and only then the error code. For example, an item with error code 2201 and
     * the network up gets the limited-user dialog. If the network is down, the same item gets the
     * no-network dialog instead.
     */
    fun onExclamationMarkClicked(communicationItem: CommunicationItem?, nextCommunicationItem: CommunicationItem?) {
        viewModelScope.launch {
            if (isLocalPathUnavailable(communicationItem)) {
                dialogState.value = DialogInfo(stringProvider.getString(R.string.media_not_found))
                return@launch
            }

            // For a text item, the media of the following item is checked as well
            if (communicationItem is TextCommunicationItem && isLocalPathUnavailable(nextCommunicationItem)) {
                dialogState.value = DialogInfo(stringProvider.getString(R.string.media_not_found))
                return@launch
            }

            if (!networkUtils.isNetworkAvailable()) {
                dialogState.value = DialogInfo(stringProvider.getString(R.string.error_no_network))
            } else {
                // A null item gives -1. No case in showErrorDialog matches -1, so it ends in the
                // generic resend dialog.
                val errorCode = communicationItem?.errorCode ?: -1
                // Covers both a null item and a null media type, so showErrorDialog always gets a
                // string. An empty string matches no named media type.
                val mediaType = communicationItem?.getMediaType() ?: ""
                showErrorDialog(errorCode, mediaType)
            }
        }
    }

    /**
     * Returns true only for a MediaCommunicationItem with a non-empty URL whose resolved path is
     * null or empty. Text items, null, and media items with an empty URL all count as available.
     */
    private suspend fun isLocalPathUnavailable(communicationItem: CommunicationItem?): Boolean {
        return when (communicationItem) {
            is MediaCommunicationItem -> {
                communicationItem.mediaUrl.takeIf { it.isNotEmpty() }?.let {
                    getMediaPathUseCase.getMediaPath(it).isNullOrEmpty()
                } ?: false
            }

            else -> false
        }
    }

    private fun showErrorDialog(errorCode: Int, mediaType: String) {

        // Singular label used by the -14 and -7 cases. Any type other than "image" or "video",
        // including an empty one, falls back to the generic message wording.
        val mediaTypeString = when (mediaType) {
            "image" -> stringProvider.getString(R.string.photo)
            "video" -> stringProvider.getString(R.string.video)
            else -> stringProvider.getString(R.string.message_small)
        }
        // Every case builds DialogInfo with the same positional layout and its own tag string in
        // the eighth position. Cases 2202, 2205 and 2206 pass null as the fifth argument, where
        // the other cases pass a second button label.
        val dialog: DialogInfo = when (errorCode) {
            2200 -> {
                // Blocked number
                DialogInfo(
                    stringProvider.getString(R.string.error_blocked_number),
                    stringProvider.getString(R.string.unable_to_send_message),
                    0,
                    stringProvider.getString(R.string.contact_support),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_BLOCKED",
                    null
                )
            }

            2201 -> {
                // Limited user
                DialogInfo(
                    stringProvider.getString(R.string.error_user_is_limited),
                    stringProvider.getString(R.string.sideline_plan_requried),
                    0,
                    stringProvider.getString(R.string.subscribe),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_IS_LIMITED",
                    null
                )
            }

            2202 -> {
                // Too many messages
                DialogInfo(
                    stringProvider.getString(R.string.error_too_many_messages),
                    stringProvider.getString(R.string.unable_to_send_message),
                    0,
                    stringProvider.getString(R.string.ok),
                    null,
                    null,
                    false,
                    "TAG_TOO_MANY_MESSAGES",
                    null
                )
            }

            2204 -> {
                // Invalid phone number
                DialogInfo(
                    stringProvider.getString(R.string.error_invalid_phone_number),
                    stringProvider.getString(R.string.double_check_that_number),
                    0,
                    stringProvider.getString(R.string.more_info_button),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_INVALID_PHONE_NUMBER",
                    null
                )
            }

            // The only case that reads the profile. It inserts the user's assigned number,
            // formatted by phoneNumberFormatter, into the message.
            2205 -> {
                // Missing sender assigned phone number
                DialogInfo(
                    stringProvider.getFormattedString(
                        R.string.error_missing_sender_assigned_phone_number,
                        phoneNumberFormatter.format(tfProfile.getAssignedPhoneNumber())
                    ),
                    stringProvider.getString(R.string.you_need_a_new_number),
                    0,
                    stringProvider.getString(R.string.choose_number),
                    null,
                    null,
                    false,
                    "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER",
                    null
                )
            }

            2206 -> {
                // Missing sender assigned phone number on a shared account
                DialogInfo(
                    stringProvider.getString(R.string.error_missing_sender_assigned_phone_number_shared_account),
                    stringProvider.getString(R.string.unable_to_send_message),
                    0,
                    stringProvider.getString(R.string.ok),
                    null,
                    null,
                    false,
                    "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER_SHARED_ACCOUNT",
                    null
                )
            }

            -15 -> {
                // Request too large
                val mediaTypeIncl = when (mediaType) {
                    "image" -> stringProvider.getString(R.string.photos)
                    else -> stringProvider.getString(R.string.videos)
                }
                // Uses plural wording chosen separately from mediaTypeString. Only "image" gives
                // the photos text; "video", an empty type and anything else give the videos text.
                DialogInfo(
                    stringProvider.getFormattedString(R.string.error_request_too_large, mediaTypeIncl),
                    stringProvider.getFormattedString(R.string.unable_to_send_media, mediaTypeIncl),
                    0,
                    stringProvider.getString(R.string.more_info_button),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_REQUEST_TOO_LARGE",
                    null
                )
            }

            -14 -> {
                //Unknown content type
                DialogInfo(
                    stringProvider.getString(R.string.error_unknown_content_type),
                    stringProvider.getFormattedString(R.string.unable_to_send_media, mediaTypeString),
                    0,
                    stringProvider.getString(R.string.more_info_button),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_UNKNOWN_CONTENT",
                    null
                )
            }

            -7 -> {
                //System error
                DialogInfo(
                    stringProvider.getString(R.string.error_http_500_media),
                    stringProvider.getFormattedString(R.string.unable_to_send_media, mediaTypeString),
                    0,
                    stringProvider.getString(R.string.contact_support),
                    stringProvider.getString(R.string.ok),
                    null,
                    false,
                    "TAG_SYSTEM_ERROR",
                    null
                )
            }

            // The invalid-parameter dialog is shown only for image or video items. With code 5 and
            // any other type, such as an empty one, the user gets the resend dialog instead.
            5 -> { //Invalid Parameter
                when (mediaType) {
                    "image", "video" -> {
                        DialogInfo(
                            stringProvider.getString(R.string.error_invalid_parameter),
                            stringProvider.getString(R.string.unable_to_send_file),
                            0,
                            stringProvider.getString(R.string.more_info_button),
                            stringProvider.getString(R.string.ok),
                            null,
                            false,
                            "TAG_INVALID_PARAMETER",
                            null
                        )
                    }

                    else ->
                        buildResendDialog()
                }
            }

            else -> {
                // Catches every code not listed above, including -1 from a null item.
                buildResendDialog()
            }
        }
        // Runs inside the viewModelScope coroutine of onExclamationMarkClicked, which is why value
        // can be set directly.
        dialogState.value = dialog
    }

    /**
     * The message is formatted with the contact-support link and a lower-case label. It then goes
     * through spannableProvider and is turned back into a String with toString before being handed
     * to DialogInfo. The second button label is null, so only the retry text is supplied.
     */
    private fun buildResendDialog(): DialogInfo {
        return DialogInfo(
            spannableProvider.createSpannable(
                stringProvider.getFormattedString(
                    R.string.error_unable_to_send_message,
                    linkHelper.getContactSupportLink(),
                    stringProvider.getString(R.string.contact_support_lower_case)
                )
            ).toString(),
            stringProvider.getString(R.string.unable_to_send_message),
            0,
            stringProvider.getString(R.string.button_retry),
            null,
            null,
            false,
            "resend_dialog",
            null
        )
    }

    /**
     * Delegates entirely to the use case; nothing in this ViewModel is reset.
     */
    fun closeConversation() {
        conversationClosedUseCase.execute()
    }

    /**
     * The wording depends on how many URLs were passed. Three URLs that save successfully give the
     * plural "medias saved" toast; one URL, or an empty list reported as SAVED, gives the singular
     * text. An unmounted external storage gives a dialog, and every other result is ignored
     * without feedback.
     */
    fun onSaveClicked(mediaUrlList: List<String>) {
        viewModelScope.launch {
            when (saveMediaToExternalStorageUseCase.saveMedia(mediaUrlList)) {
                SaveMediaResult.SAVED -> {
                    val message = if (mediaUrlList.size > 1) {
                        stringProvider.getString(R.string.medias_saved)
                    } else {
                        stringProvider.getString(R.string.media_saved)
                    }
                    toastMessage.value = message
                }

                SaveMediaResult.EXTERNAL_STORAGE_NOT_MOUNTED -> {
                    dialogState.value = DialogInfo(stringProvider.getString(R.string.no_sdcard_found))
                }

                else -> Unit
            }
        }
    }

    fun setConversation(conversation: ConversationRepository?) {
        this.conversation = conversation
    }

    /**
     * Forwards the timing values unchanged; this class does no calculation on them.
     */
    fun trackPresentation(startTimeMillis: Long, endTimeMillis: Long, isInitialLoad: Boolean,
                          itemsCount: Int) {
        presentationBenchmarkingUtility.trackPresentationTime(startTimeMillis, endTimeMillis, isInitialLoad, itemsCount)
    }

    fun getConversation(): ConversationRepository? {
        return conversation
    }

    fun getToastMessage(): LiveData<String> {
        return toastMessage
    }
}
