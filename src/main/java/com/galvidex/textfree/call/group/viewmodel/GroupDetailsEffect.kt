package com.galvidex.textfree.call.group.viewmodel

import app.contacts3.ContactItem

/**
 * Navigation events, kept apart from the member list in view state.
 */
sealed class GroupDetailsEffect {

    /**
     * Navigate to the contact details screen.
     */
    data class NavigateToContactDetails(
        val memberItem: ContactItem
    ) : GroupDetailsEffect()

    /**
     * Press back.
     */
    data object PressBack : GroupDetailsEffect()
}
