/*
 * Holds the conversation screen's state and turns screen events into state changes, dialogs,
 * one-shot commands and background work. Recipients, title and subtitle live in one
 * ConversationState that is copied on every change and exposed through a distinct-until-changed
 * view, so observers only hear about real changes. Each change of recipients recomputes the title
 * and subtitle from the stored list. Message and call actions validate a number taken from a
 * clicked link and then post Event-wrapped ConversationCommand values, while failed sends are
 * mapped from an error code and content type to a DialogData. Most work runs in viewModelScope, so
 * it is cancelled when the ViewModel is cleared, and setRepository must be called before loading
 * items or the thread query is skipped.
 */
package com.galvidex.textfree.call.conversation.presentation.normal

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import com.galvidex.base.ui.dialog.DialogData
import com.galvidex.base.util.Event
import com.galvidex.base.util.FormattedText
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.calling.domain.usecases.CallingValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.conversation.CommunicationItemsUpdater
import com.galvidex.textfree.call.conversation.data.repository.ConversationRepository
import com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.LoadCommunicationItemsUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.providers.SpannableProvider
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter

import calling.CallingValidationFailureReason
import communication.CommunicationItem
import communication.MediaCommunicationItem
import communication.MessageCommunicationItem
import logging.Logger2 as Logger
import media.SaveMediaResult
import messaging.ContactMessagingError
import recipients.ConversationRecipient
import app.ui.StringProvider
import subscription.SubscriptionOrigin

import javax.inject.Inject

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * ViewModel that holds the state of the conversation screen and handles its actions.
 */
internal class ConversationViewModel @Inject constructor(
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
    private val tfProfile: UserProfile,
    private val updateBadgeCounter: UpdateBadgeCounter,
    private val conversationSubtitleProvider: ConversationSubtitleProvider,
    private val conversationTitleProvider: ConversationTitleProvider,
    private val conversationClosedUseCase: ConversationClosedUseCase,
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val contactsAdapter: ContactsAdapter,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val permissionChecker: PermissionChecker,
    private val conversationBlockContactAction: ConversationBlockContactAction,
    private val conversationFavoriteContactAction: ConversationFavoriteContactAction,
) : ViewModel() {

    // Stays null until setRepository is called; loadConversationItems only queries the thread when
    // it is set.
    private var repository: ConversationRepository? = null
    // Starts from a default ConversationState, so the value is never null here and the copy calls
    // below always produce a new state.
    private val conversationState = MutableLiveData(ConversationState())
    // Exposed view that only emits when the new state is not equal to the last one, so writing an
    // unchanged title or subtitle does not notify observers.
    private val _conversationState: LiveData<ConversationState> = conversationState.distinctUntilChanged()
    // Dialogs are set with setValue from the main thread, so every dialog built here reaches
    // observers that are active at that moment.
    private val dialog = MutableLiveData<DialogData>()
    // The latest event is replayed to each new collector, and tryEmit never suspends; if a
    // collector lags and the single slot is full, the new event is dropped rather than the
    // buffered one.
    private val errorMessages = MutableSharedFlow<Event<String>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    // Holds the merged page of items returned by CommunicationItemsUpdater, not the raw result of
    // the load use case.
    private val communicationItems = MutableLiveData<List<CommunicationItem>>()
    // Commands are written with postValue, so if several are posted before the main thread runs,
    // observers see only the last one.
    private val commands = MutableLiveData<Event<ConversationCommand>>()

    // Fallback dialog for any code not handled in showSendErrorDialog, and for code 5 when the
    // content is neither an image nor a video.
    private fun createResendDialog(): DialogData {
        // The formatted message takes the support URL and the lower-case contact support text as
        // arguments; the spannable is turned back into a String, so only its text reaches
        // DialogData.
        val messageText = spannableProvider.getSpannable(
            stringProvider.getFormattedString(
                R.string.error_unable_to_send_message,
                linkHelper.getSupportUrl(),
                stringProvider.getString(R.string.contact_support_lower_case)
            )
        ).toString()
        return DialogData(
            message = messageText,
            title = stringProvider.getString(R.string.unable_to_send_message),
            positiveButton = stringProvider.getString(R.string.button_retry),
            messageHandlerTag = "resend_dialog"
        )
    }

    // Passes the four values on to the benchmarking utility unchanged; no state of this ViewModel
    // is read or changed.
    fun trackPresentation(
        presentationLoggedStatus: Long,
        startTime: Long,
        clearDurationService: Boolean,
        requestId: Int
    ) {
        presentationBenchmarkingUtility.logPresentation(
            presentationLoggedStatus, startTime, clearDurationService, requestId
        )
    }

    // type is the content type of the failed item, and errorCode selects the dialog. Any code not
    // listed, including the default -1 from onExclamationMarkClicked, falls through to the retry
    // dialog.
    private fun showSendErrorDialog(errorCode: Int, type: String) {
        // Singular noun used in titles of the media cases; for example, a type of "image" gives
        // the photo string, and an empty type gives the message string.
        val mediaString = when (type) {
            "image" -> stringProvider.getString(R.string.photo)
            "video" -> stringProvider.getString(R.string.video)
            else -> stringProvider.getString(R.string.message_small)
        }
        val data = when (errorCode) {
            -15 -> {
                // This case uses a plural noun instead: "image" gives the photos string and every
                // other type gives the videos string.
                val mediaTypeTextInPlural = when (type) {
                    "image" -> stringProvider.getString(R.string.photos)
                    else -> stringProvider.getString(R.string.videos)
                }
                DialogData(
                    message = stringProvider.getFormattedString(
                        R.string.error_request_too_large, mediaTypeTextInPlural
                    ),
                    title = stringProvider.getFormattedString(
                        R.string.unable_to_send_media, mediaTypeTextInPlural
                    ),
                    positiveButton = stringProvider.getString(R.string.more_info_button),
                    negativeButton = stringProvider.getString(R.string.ok),
                    messageHandlerTag = "TAG_REQUEST_TOO_LARGE"
                )
            }
            -7 -> DialogData(
                message = stringProvider.getString(R.string.error_http_500_media),
                title = stringProvider.getFormattedString(R.string.unable_to_send_media, mediaString),
                positiveButton = stringProvider.getString(R.string.contact_support),
                negativeButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_SYSTEM_ERROR"
            )
            -14 -> DialogData(
                message = stringProvider.getString(R.string.error_unknown_content_type),
                title = stringProvider.getFormattedString(R.string.unable_to_send_media, mediaString),
                positiveButton = stringProvider.getString(R.string.more_info_button),
                negativeButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_UNKNOWN_CONTENT"
            )
            // Code 5 depends on the content type. Images and videos get the invalid parameter
            // dialog, while everything else, for example an empty type, gets the retry dialog.
            5 -> {
                if (type == "image" || type == "video") {
                    DialogData(
                        message = stringProvider.getString(R.string.error_invalid_parameter),
                        title = stringProvider.getString(R.string.unable_to_send_file),
                        positiveButton = stringProvider.getString(R.string.more_info_button),
                        negativeButton = stringProvider.getString(R.string.ok),
                        messageHandlerTag = "TAG_INVALID_PARAMETER"
                    )
                } else {
                    createResendDialog()
                }
            }
            2200 -> DialogData(
                message = stringProvider.getString(R.string.error_blocked_number),
                title = stringProvider.getString(R.string.unable_to_send_message),
                positiveButton = stringProvider.getString(R.string.contact_support),
                negativeButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_BLOCKED"
            )
            2201 -> DialogData(
                message = stringProvider.getString(R.string.error_user_is_limited),
                title = stringProvider.getString(R.string.sideline_plan_requried),
                positiveButton = stringProvider.getString(R.string.subscribe),
                negativeButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_IS_LIMITED"
            )
            2202 -> DialogData(
                message = stringProvider.getString(R.string.error_too_many_messages),
                title = stringProvider.getString(R.string.unable_to_send_message),
                positiveButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_TOO_MANY_MESSAGES"
            )
            2204 -> DialogData(
                message = stringProvider.getString(R.string.error_invalid_phone_number),
                title = stringProvider.getString(R.string.double_check_that_number),
                positiveButton = stringProvider.getString(R.string.more_info_button),
                negativeButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_INVALID_PHONE_NUMBER"
            )
            // The only dialog built here with cancelable = false; its message includes the user's
            // own number, formatted from the profile.
            2205 -> DialogData(
                message = stringProvider.getFormattedString(
                    R.string.error_missing_sender_assigned_phone_number,
                    phoneNumberFormatter.format(tfProfile.phoneNumber)
                ),
                title = stringProvider.getString(R.string.you_need_a_new_number),
                positiveButton = stringProvider.getString(R.string.choose_number),
                cancelable = false,
                messageHandlerTag = "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER"
            )
            2206 -> DialogData(
                message = stringProvider.getString(
                    R.string.error_missing_sender_assigned_phone_number_shared_account
                ),
                title = stringProvider.getString(R.string.unable_to_send_message),
                positiveButton = stringProvider.getString(R.string.ok),
                messageHandlerTag = "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER_SHARED_ACCOUNT"
            )
            else -> createResendDialog()
        }
        // Called from a coroutine in viewModelScope, so setValue runs on the main thread.
        dialog.setValue(data)
    }

    // Loads the next page after the items already shown. previousConversationItemsList is the
    // current list, or null on the first load, and its size is used as the number of items to
    // skip.
    fun loadConversationItems(
        addressE164: String,
        groupId: Long,
        limit: Int,
        previousConversationItemsList: List<CommunicationItem>?,
    ) {
        viewModelScope.launch {
            // Null and empty previous lists both skip nothing, so the first page starts at the
            // newest offset the use case uses for zero.
            val skip = previousConversationItemsList?.size ?: 0
            val resultList = arrayListOf<CommunicationItem>()
            // Newly loaded items are placed before the previous ones, so the page that was loaded
            // last comes first in the list.
            resultList.addAll(
                loadCommunicationItemsUseCase.loadItems(
                    addressE164,
                    groupId,
                    skip,
                    limit
                )
            )
            // newSkip is the count of new items, plus one when previous items were appended. For
            // example, with 20 previous items and 20 loaded, resultList has 40 items and newSkip
            // is 21.
            var newSkip = resultList.size
            if (previousConversationItemsList != null && previousConversationItemsList.isNotEmpty()) {
                resultList.addAll(previousConversationItemsList)
                newSkip += 1
            }
            communicationItems.setValue(communicationItemsUpdater.updateItems(resultList, newSkip))
            // Runs after the new list is published and only if a repository was set; otherwise the
            // thread query is skipped without error.
            repository?.queryThread(addressE164)
        }
    }

    // Must be called before loadConversationItems for that method to query the thread; a later
    // call replaces the stored repository.
    fun setRepository(z: ConversationRepository) {
        repository = z
    }

    // True only for a media item with a non-empty URL whose resolved local path is null or empty.
    // Messages, null items and media with an empty URL all return false.
    private suspend fun isLocalPathUnavailable(item: CommunicationItem?): Boolean {
        if (!(item is MediaCommunicationItem && item.mediaUrl.isNotEmpty())) {
            return false
        }
        return getMediaPathUseCase.getMediaPath(item.mediaUrl).isNullOrEmpty()
    }

    // Refreshes only the subtitle from the stored recipients, while onTitleRequested refreshes
    // both title and subtitle.
    fun onSubtitleRequested(isLastConversationItemSpamRisk: Boolean, isContactPermissionGranted: Boolean) {
        updateSubtitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    fun onTitleRequested(isLastConversationItemSpamRisk: Boolean, isContactPermissionGranted: Boolean) {
        refreshSubtitleAndTitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    // The local path is resolved from the URL first, and that result is copied, not the URL
    // itself.
    fun onCopyMediaClicked(mediaUrl: String) {
        viewModelScope.launch {
            tfApplication.copyToClipboard(getMediaPathUseCase.getMediaPath(mediaUrl))
        }
    }

    // Chooses which dialog explains a failed item. Missing local media is checked first, then
    // network availability, and only after that the item's own error code.
    fun onExclamationMarkClicked(
        communicationItem: CommunicationItem?,
        nextCommunicationItem: CommunicationItem?
    ) {
        viewModelScope.launch {
            // A media item whose file cannot be found locally shows the media not found message,
            // whatever its error code.
            if (isLocalPathUnavailable(communicationItem)) {
                dialog.setValue(
                    DialogData(message = stringProvider.getString(R.string.media_not_found))
                )
            } else if (communicationItem is MessageCommunicationItem && isLocalPathUnavailable(nextCommunicationItem)) {
                // if it is a composite item with message + media, we need to enure that nextMedia is also available locally
                dialog.setValue(
                    DialogData(message = stringProvider.getString(R.string.media_not_found))
                )
            } else {
                // With no network, the no network message is shown instead of the send error, even
                // when the item has an error code.
                if (!networkUtils.isNetworkAvailable()) {
                    dialog.setValue(
                        DialogData(
                            message = stringProvider.getString(R.string.error_no_network)
                        )
                    )
                } else {
                    // A null item gives code -1 and an empty type, which leads to the retry dialog
                    // built with the message noun.
                    showSendErrorDialog(
                        communicationItem?.errorCode ?: -1,
                        communicationItem?.contentType.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Replaces every current recipient without a recipient id by the first updated recipient
     * with the same address. If there are no current recipients, the updated ones are used.
     */
    fun onLegacyRecipientsUpdated(
        conversationRecipients: List<ConversationRecipient>,
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean
    ) {
        // Groups updated recipients by address; when several share an address, only the first in
        // list order is used.
        val groupedRecipients = conversationRecipients.groupBy { it.address }

        val currentRecipients = conversationState.value?.recipients.orEmpty()
        // Recipients with a positive recipientId are kept as they are, and the others are replaced
        // by an updated one with the same address or dropped when none matches. For example,
        // current [A id 5, B id 0] and updates [B2, C] give [A, B2].
        val updatedRecipients = if (currentRecipients.isNotEmpty()) {
            currentRecipients.mapNotNull {
                if (it.recipientId > 0L) {
                    it
                } else {
                    groupedRecipients[it.address]?.firstOrNull()
                }
            }
        } else {
            conversationRecipients
        }

        // The new list is stored before the refresh, because title and subtitle read recipients
        // from the state by default.
        conversationState.value = conversationState.value?.copy(recipients = updatedRecipients)
        Logger.log("SUBTITLE: onLegacyRecipientsUpdated empty: ${updatedRecipients.isEmpty()}")
        refreshSubtitleAndTitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    // Only refreshes the badge counter in the background; the conversation state is not changed.
    fun onConversationMarkedAsRead() {
        viewModelScope.launch {
            updateBadgeCounter.update()
        }
    }

    /**
     * Stores the loaded recipients and updates the title and subtitle of the conversation.
     */
    fun onConversationRecipientsLoaded(
        conversationRecipients: List<ConversationRecipient>,
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean
    ) {
        // The loaded list is stored first so that the adapter's supplier lambda and the refresh
        // below both see it.
        conversationState.value = conversationState.value?.copy(recipients = conversationRecipients)
        Logger.log("SUBTITLE: onConversationRecipientsLoaded empty: ${conversationRecipients.isEmpty()}")

        viewModelScope.launch {
            // The first lambda reads the state each time it is called, so it returns the
            // recipients stored at that moment rather than the list passed in.
            contactsAdapter.updateRecipients(
                { conversationState.value?.recipients.orEmpty() },
                {
                    Logger.log("SUBTITLE onConversationRecipientsLoaded block empty: ${it.isEmpty()}")
                    // Replaces the stored recipients with the adapter's result and refreshes
                    // again, so title and subtitle follow the adapted list.
                    conversationState.setValue(conversationState.value?.copy(recipients = it))
                    refreshSubtitleAndTitle(
                        isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
                        isContactPermissionGranted = isContactPermissionGranted
                    )
                }
            )
        }
        // Refreshes right away from the loaded list, so the title and subtitle do not wait for the
        // adapter callback.
        refreshSubtitleAndTitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    // Title first, then subtitle; both read the recipients stored at the time of the call, and
    // each writes its own state copy.
    private fun refreshSubtitleAndTitle(
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean
    ) {
        updateTitle(
            isContactPermissionGranted = isContactPermissionGranted
        )
        updateSubtitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    // The default argument is evaluated at each call, so it uses whatever recipients are stored at
    // that moment; with none, an empty list is passed to the title provider.
    private fun updateTitle(
        recipients: List<ConversationRecipient> = conversationState.value?.recipients.orEmpty(),
        isContactPermissionGranted: Boolean
    ) {
        val newTitle = conversationTitleProvider.getTitle(recipients, isContactPermissionGranted)

        conversationState.value = conversationState.value?.copy(title = newTitle)
    }

    // Like updateTitle, it reads the stored recipients by default and writes only the subtitle
    // field, so the title stays untouched.
    private fun updateSubtitle(
        recipients: List<ConversationRecipient> = conversationState.value?.recipients.orEmpty(),
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean
    ) {
        val newSubtitle = conversationSubtitleProvider.getSubtitle(
            recipients = recipients,
            isLastMessageSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
        Logger.log("SUBTITLE: New Subtitle after provider: $newSubtitle")
        conversationState.value = conversationState.value?.copy(subtitle = newSubtitle)
    }

    // Runs the use case synchronously on the caller's thread; no state of this ViewModel changes.
    fun onConversationClosed() {
        conversationClosedUseCase.execute()
    }

    // Takes the number from the clicked link, validates it for messaging, and either posts a
    // StartMessaging command or turns the validation error into a command.
    fun onSendMessageToPhoneNumberClicked(lastClickedUrl: String) {
        viewModelScope.launch {
            val validatedPhoneNumber = phoneNumberHelper.extractPhoneNumber(lastClickedUrl)
            try {
                val contact = getValidatedContactForMessaging.getValidatedContact(validatedPhoneNumber)
                commands.postValue(Event(ConversationCommand.StartMessaging(contact)))
            } catch (e: ContactMessagingError) {
                when (e) {
                    is ContactMessagingError.InvalidContact -> {
                        // An invalid contact only shows the error message carried by the
                        // exception.
                        commands.postValue(Event(ConversationCommand.ShowErrorMessage(e.errorMessage)))
                    }
                    is ContactMessagingError.SubscriptionRequired -> {
                        // When a subscription is required, a dialog command is posted. Its handler
                        // posts a second command that opens the Standard subscription, with the
                        // contact from the exception as origin.
                        commands.postValue(
                            Event(
                                ConversationCommand.ShowDialog(
                                    message = FormattedText(R.string.verification_code_selected_message),
                                    buttonPositive = FormattedText(
                                        R.string.single_formatted_string,
                                        argumentResId = R.string.subscribe
                                    ),
                                    buttonNegative = FormattedText(
                                        R.string.single_formatted_string,
                                        argumentResId = R.string.ok
                                    ),
                                    handler = {
                                        commands.postValue(
                                            Event(
                                                ConversationCommand.OpenSubscription(
                                                    product = FlavoredSubscriptionProduct.Standard,
                                                    refresh = false,
                                                    config = SubscriptionOrigin.Conversation(contact = e.contact)
                                                )
                                            )
                                        )
                                    }
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    // Only CallingValidationException is caught; any other exception thrown by extraction or
    // validation is not handled here.
    fun onCallPhoneNumberClicked(
        lastClickedUrl: String,
        isLastConversationItemSpamRisk: Boolean
    ) {
        viewModelScope.launch {
            val validatedPhoneNumber = phoneNumberHelper.extractPhoneNumber(lastClickedUrl)
            try {
                val contact = getValidatedContactForCalling.getValidatedContact(validatedPhoneNumber)
                // The call command carries only the validated E.164 number, not the whole contact.
                commands.postValue(Event(ConversationCommand.StartCall(contact.phoneNumberE164)))
                // Here the contact permission is read from the PermissionChecker at call time,
                // unlike other callers that pass it in.
                updateSubtitle(
                    isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
                    isContactPermissionGranted = permissionChecker.isPermissionGranted(
                        Manifest.permission_group.CONTACTS
                    ),
                )
            } catch (e: CallingValidationException) {
                // The reason decides the command: Failed shows its error message and Restricted
                // shows its restriction.
                val command = when (val reason = e.reason) {
                    is CallingValidationFailureReason.Failed -> {
                        ConversationCommand.ShowErrorMessage(reason.errorMessage)
                    }
                    is CallingValidationFailureReason.Restricted -> {
                        ConversationCommand.ShowCallingRestriction(reason.restriction)
                    }
                }
                commands.postValue(Event(command))
            }
        }
    }

    // Sends the name for the number and then refreshes only the subtitle; the stored recipients
    // are left as they are.
    fun onNameSubmitted(
        addressE164: String,
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean
    ) {
        sendNameForPhoneNumberUseCase.sendName(addressE164)
        updateSubtitle(
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )
    }

    // onDeleted runs on the main dispatcher and only after delete returns normally; if delete
    // throws or the scope is cancelled, it is not called.
    fun deleteConversation(
        addressE164: String,
        groupId: Long,
        onDeleted: () -> Unit
    ) {
        viewModelScope.launch {
            deleteConversationUseCase.delete(addressE164, groupId)
            onDeleted.invoke()
        }
    }

    // Only two results produce output. SAVED emits a message and EXTERNAL_STORAGE_NOT_MOUNTED
    // shows a dialog, while every other result is ignored.
    fun onSaveClicked(mediaUrlList: List<String>) {
        viewModelScope.launch {
            when (saveMediaToExternalStorageUseCase.save(mediaUrlList)) {
                SaveMediaResult.SAVED -> {
                    // Plural text is chosen when more than one URL was given; for example, three
                    // URLs give the plural string and one gives the singular.
                    val message = stringProvider.getString(
                        if (mediaUrlList.size > 1) {
                            R.string.medias_saved
                        } else {
                            R.string.media_saved
                        }
                    )
                    // The success text goes through the errorMessages stream; tryEmit does not
                    // suspend, so the coroutine ends right after.
                    errorMessages.tryEmit(Event(message))
                }
                SaveMediaResult.EXTERNAL_STORAGE_NOT_MOUNTED -> {
                    dialog.setValue(
                        DialogData(message = stringProvider.getString(R.string.no_sdcard_found))
                    )
                }
                else -> Unit
            }
        }
    }

    // Every call creates a new LiveData that collects the shared flow while it is active, and a
    // new observer gets the last emitted event again through the replay.
    fun getErrorMessages(): LiveData<Event<String>> = errorMessages.asLiveData(viewModelScope.coroutineContext)

    fun getCommunicationItems(): LiveData<List<CommunicationItem>> = communicationItems

    fun getDialog(): LiveData<DialogData> = dialog

    fun getCommands(): LiveData<Event<ConversationCommand>> = commands

    fun getRepository(): ConversationRepository? = repository

    // Returns the distinct-until-changed view, so the private mutable state is never handed out.
    fun getConversationStateLive(): LiveData<ConversationState> = _conversationState

    // Wraps the command in an Event and posts it, so it is delivered on the main thread like the
    // commands posted above.
    fun postCommand(command: ConversationCommand) {
        commands.postValue(Event(command))
    }

    // Publishes a new empty list; the callers' previous list for the next load is not affected by
    // this call.
    fun clearCommunicationItems() {
        communicationItems.setValue(arrayListOf())
    }

    // Runs in the background and changes no state here; the result of setFavorite is not used.
    fun setFavoriteValue(value: Boolean, displayNameOrAddress: String, addressE164: String, proContactId: Long) {
        viewModelScope.launch {
            conversationFavoriteContactAction.setFavorite(value, displayNameOrAddress, addressE164, proContactId)
        }
    }

    // Uses the same action as blockContact with false.
    fun unblockContact(addressE164: String, proContactId: Long) {
        viewModelScope.launch {
            conversationBlockContactAction.setBlocked(false, addressE164, proContactId)
        }
    }

    // Runs in viewModelScope, so the action is cancelled if the ViewModel is cleared before it
    // finishes.
    fun blockContact(addressE164: String, proContactId: Long) {
        viewModelScope.launch {
            conversationBlockContactAction.setBlocked(true, addressE164, proContactId)
        }
    }
}
