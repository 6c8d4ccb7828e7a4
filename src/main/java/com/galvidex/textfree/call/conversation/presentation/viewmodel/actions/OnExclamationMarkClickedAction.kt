/*
 * Handles a tap on a message's error marker. It records the tapped item in state, then either
 * forwards a share-contact intent or shows one dialog picked from the item's error code. Cases are
 * tried in a fixed order: a missing local copy of the item's media comes first (for a text item,
 * the next item's media is also checked), then no network, then the per-code dialog from
 * buildErrorDialog, which subclasses may override. Media presence is resolved through
 * GetMediaPathUseCase, and the chosen dialog goes to the view model as a ShowDialog effect.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import app.chat.model.AudioMessageModel
import app.conversation.model.ConversationMessageItem
import app.conversation.model.MediaUrlHolder
import app.conversation.model.TextConversationItemModel
import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.conversation.domain.errors.GenericRetryDialogErrorProvider
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import conversation.ConversationViewEvent

/**
 * One instance is built per click. The intent carries both the tapped item and the item after it,
 * and the class is open so that buildErrorDialog can be replaced.
 */
open class OnExclamationMarkClickedAction(
    private val intent: ConversationViewEvent.UserAction.OnExclamationMarkClicked,
    private val viewModel: ConversationViewModel,
    private val networkUtils: NetworkUtils,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val accountUtils: AccountUtils,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val profile: UserProfile,
    private val genericRetryDialogErrorProvider: GenericRetryDialogErrorProvider,
) : SuspendTask {
    override suspend fun execute() {
        // This runs before any branch, so the tapped item is recorded in state even when the
        // share-contact path returns early.
        viewModel.reduceState { it.copy(lastItemWithError = intent.communicationItem) }

        // A null error becomes -1, which matches no case in buildErrorDialog. That item therefore
        // gets the generic retry dialog unless the media or network checks win first.
        val error = intent.communicationItem.error ?: -1

        // This error is handled by sharing the contact instead of showing a dialog
        if (error == 2214) {
            // Returning here also skips the media and network checks, so a missing file or lost
            // connection is not reported for this code.
            viewModel.onIntent(ConversationViewEvent.UserAction.ShareContact)
            return
        }

        // The tapped item's own media is checked first. Only a text item whose own media is not
        // missing goes on to check nextCommunicationItem. A null next item yields an empty URL and
        // so false. For example, a text item followed by an image whose path cannot be resolved
        // gives media_not_found.
        val mediaNotFound = if (isLocalPathUnavailable(getMediaUrl(intent.communicationItem))) {
            true
        } else {
            when (intent.communicationItem) {
                is TextConversationItemModel -> isLocalPathUnavailable(getMediaUrl(intent.nextCommunicationItem))
                else -> false
            }
        }

        // Order matters here: a missing local file is reported even while offline, and
        // code-specific dialogs appear only when the network is connected.
        val dialogInfo = when {
            mediaNotFound -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.media_not_found),
                )
            }

            !networkUtils.isNetworkConnected() -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_no_network),
                )
            }

            else -> buildErrorDialog(
                error = error,
                errorMessage = intent.communicationItem.errorMessage.orEmpty()
            )
        }

        // Every path that does not return early ends here with exactly one dialog effect.
        viewModel.sendCommand(ConversationEffect.ShowDialog(dialogInfo))
    }

    /**
     * Returns an empty string for null or for any item type without a URL, which
     * isLocalPathUnavailable treats as nothing to check.
     */
    private fun getMediaUrl(item: ConversationMessageItem?): String = when (item) {
        is MediaUrlHolder -> item.mediaUrl
        is AudioMessageModel -> item.audioUrl
        else -> ""
    }

    // True when a media URL is given but no local path can be resolved for it
    private suspend fun isLocalPathUnavailable(mediaUrl: String): Boolean {
        // An empty URL counts as available, so items without media never lead to media_not_found.
        if (mediaUrl.isNotEmpty()) {
            val path = getMediaPathUseCase.resolveMediaPath(mediaUrl)
            // Both a null and an empty resolved path count as unavailable.
            return path.isNullOrEmpty()
        }
        return false
    }

    /**
     * errorMessage is never shown to the user; it only picks the media words used in titles. Any
     * code not listed below falls back to the generic retry dialog.
     */
    protected open fun buildErrorDialog(error: Int, errorMessage: String): ContextlessDialogInfo {
        // This is the singular word used in the titles for -7 and -14 and in the code 5 check.
        // Unlisted text, including an empty string, gives message_small; for example, "image"
        // gives photo.
        val mediaType = when (errorMessage) {
            "video" -> StringIds.video
            "image" -> StringIds.photo
            "audio" -> StringIds.audio
            else -> StringIds.message_small
        }

        // This plural word is used only for -15. Unlike mediaType, both "image" and any unlisted
        // text map to photos here.
        val mediaTypes = when (errorMessage) {
            "video" -> StringIds.videos
            "audio" -> StringIds.audios
            else -> StringIds.photos
        }

        return when (error) {
            2204 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_invalid_phone_number),
                    title = StringMessage(StringIds.double_check_that_number),
                    positiveButtonResId = StringIds.more_info_button,
                    negativeButtonResId = StringIds.ok,
                    tag = "TAG_INVALID_PHONE_NUMBER",
                )
            }

            -15 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_request_too_large, formatArgId = mediaTypes),
                    title = StringMessage(StringIds.unable_to_send_media, formatArgId = mediaTypes),
                    positiveButtonResId = StringIds.more_info_button,
                    negativeButtonResId = StringIds.ok,
                    tag = "TAG_REQUEST_TOO_LARGE",
                )
            }

            2200 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_blocked_number),
                    title = StringMessage(StringIds.unable_to_send_message),
                    positiveButtonResId = StringIds.contact_support,
                    negativeButtonResId = StringIds.ok,
                    tag = "TAG_BLOCKED",
                )
            }

            2201 -> {
                // This code yields a shared-account wording when isTextfreeAccount() is true and a
                // plan-required wording otherwise. Both variants keep the TAG_IS_LIMITED tag and a
                // subscribe button.
                if (accountUtils.isTextfreeAccount()) {
                    ContextlessDialogInfo(
                        message = StringMessage(StringIds.shared_acct_notify_admin),
                        title = StringMessage(StringIds.shared_acct_sub_expired),
                        positiveButtonResId = StringIds.subscribe,
                        negativeButtonResId = StringIds.ok,
                        tag = "TAG_IS_LIMITED",
                    )
                } else {
                    ContextlessDialogInfo(
                        message = StringMessage(StringIds.error_user_is_limited),
                        title = StringMessage(StringIds.application_plan_required, formatArgId = StringIds.app_name),
                        positiveButtonResId = StringIds.subscribe,
                        negativeButtonResId = StringIds.ok,
                        tag = "TAG_IS_LIMITED",
                    )
                }
            }

            -7 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_http_500_media),
                    title = StringMessage(StringIds.unable_to_send_media, formatArgId = mediaType),
                    positiveButtonResId = StringIds.contact_support,
                    negativeButtonResId = StringIds.ok,
                    tag = "TAG_SYSTEM_ERROR",
                )
            }

            -14 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_unknown_content_type),
                    title = StringMessage(StringIds.unable_to_send_media, formatArgId = mediaType),
                    positiveButtonResId = StringIds.more_info_button,
                    negativeButtonResId = StringIds.ok,
                    tag = "TAG_UNKNOWN_CONTENT",
                )
            }

            // This is the only dialog here, besides 2206, with a single OK button and no negative
            // button.
            2202 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_too_many_messages),
                    title = StringMessage(StringIds.unable_to_send_message),
                    positiveButtonResId = StringIds.ok,
                    tag = "TAG_TOO_MANY_MESSAGES",
                )
            }

            2205 -> {
                // This is the only dialog that cannot be cancelled and the only one that reads the
                // profile. It formats the profile's phone number into the message.
                ContextlessDialogInfo(
                    message = StringMessage(
                        stringId = StringIds.error_missing_sender_assigned_phone_number,
                        formatArg = phoneNumberFormatter.formatPhoneNumber(profile.phoneNumber),
                    ),
                    title = StringMessage(StringIds.you_need_a_new_number),
                    positiveButtonResId = StringIds.choose_number,
                    isCancellable = false,
                    tag = "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER",
                )
            }

            2206 -> {
                ContextlessDialogInfo(
                    message = StringMessage(StringIds.error_missing_sender_assigned_phone_number_shared_account),
                    title = StringMessage(StringIds.unable_to_send_message),
                    positiveButtonResId = StringIds.ok,
                    tag = "TAG_MISSING_SENDER_ASSIGNED_PHONE_NUMBER_SHARED_ACCOUNT",
                )
            }

            5 -> {
                // mediaType is photo only for "image" and video only for "video", so audio and all
                // other labels fall through to the retry dialog.
                if (mediaType == StringIds.photo || mediaType == StringIds.video) {
                    ContextlessDialogInfo(
                        message = StringMessage(StringIds.error_invalid_parameter),
                        title = StringMessage(StringIds.unable_to_send_file),
                        positiveButtonResId = StringIds.more_info_button,
                        negativeButtonResId = StringIds.ok,
                        tag = "TAG_INVALID_PARAMETER",
                    )
                } else {
                    genericRetryDialogErrorProvider.buildRetryDialog()
                }
            }

            else -> genericRetryDialogErrorProvider.buildRetryDialog()
        }
    }
}
