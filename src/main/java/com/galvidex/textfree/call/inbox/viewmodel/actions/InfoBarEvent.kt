/*
 * Names the three info bar events: shown, cancel clicked and action clicked.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

enum class InfoBarEvent {
    INFO_BAR_IMPRESSION,
    INFO_BAR_CANCEL_CLICKED,
    INFO_BAR_ACTION_CLICKED
}
