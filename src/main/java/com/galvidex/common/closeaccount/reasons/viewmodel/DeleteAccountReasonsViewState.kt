/*
 * Holds the survey checklist: seven reasons by default, all unchecked, each pairing a localized
 * label with a fixed event name.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel

import com.galvidex.base.util.StringMessage
import app.resources.StringIds

/**
 * The list order sets the order of event names on submit; for example, checking glitchy and then
 * expensive still yields "expensive,glitchy". Event names must not contain commas, because submit
 * joins them with commas.
 */
data class DeleteAccountReasonsViewState(
    val reasons: List<ReasonUiModel> = listOf(
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_expensive), eventName = "expensive", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_lack_of_feature), eventName = "lack of feature", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_second_number), eventName = "second number", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_glitchy), eventName = "glitchy", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_dislike_number), eventName = "dislike number", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_use_other_app), eventName = "use another app", isChecked = false),
        ReasonUiModel(reason = StringMessage(StringIds.delete_reason_other), eventName = "other", isChecked = false)
    )
)
