/*
 * One survey row: display text, analytics event name and checked flag.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel

import com.galvidex.base.util.StringMessage

data class ReasonUiModel(val reason: StringMessage, val eventName: String, val isChecked: Boolean)
