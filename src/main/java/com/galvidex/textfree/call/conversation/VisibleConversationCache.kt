package com.galvidex.textfree.call.conversation

import com.galvidex.textfree.call.notifications.NotificationLogger
import javax.inject.Inject
import javax.inject.Singleton
import config.BuildConfig

/*
    - tracks the conversation that is currently on screen, by address or by group ID
 */
@Singleton
class VisibleConversationCache @Inject constructor(private val notificationLogger: NotificationLogger) {
    private var onScreenAddress: String? = null

    /**
     * -1 means no group is on screen. isGroupOnScreen never matches -1, even when a caller passes
     * it.
     */
    private var onScreenGroupId: Long = -1

    /**
     * Returns true if the conversation is on screen
     */
    private fun isGroupOnScreen(groupId: Long) =
        groupId != -1L && groupId == onScreenGroupId

    /**
     * Returns true if the conversation is on screen
     */
    private fun isAddressOnScreen(addressE164: String?) =
        !onScreenAddress.isNullOrEmpty() && onScreenAddress == addressE164

    /**
     * Sets the address of the contact when the conversation screen is open
     */
    private fun setOnScreenAddress(addressE164: String) {
        // Checked only in debug builds. Release builds store an empty address, which
        // isAddressOnScreen never matches.
        require(!BuildConfig.DEBUG || addressE164.isNotEmpty()) { "invalid addressE164!" }
        onScreenAddress = addressE164
        notificationLogger.logInfo("Updating on screen conversation address to: $addressE164")
    }

    /**
     * Sets the group ID of the group conversation
     */
    private fun setOnScreenGroupId(groupId: Long) {
        // Checked only in debug builds. Release builds can store zero or negative ids.
        require(!BuildConfig.DEBUG || groupId > 0) { "invalid groupId! $groupId" }
        onScreenGroupId = groupId
        notificationLogger.logInfo("Updating on screen conversation groupId to: $groupId")
    }

    /**
     * Clears the conversation on screen
     */
    fun clearOnScreen() {
        onScreenAddress = null
        notificationLogger.logInfo("Clearing the onScreen conversation address")

        onScreenGroupId = -1
        notificationLogger.logInfo("Clearing the onScreen conversation groupId")
    }

    /**
     * Returns true if the conversation is on screen
     */
    fun isOnScreen(addressE164: String?, groupId: Long) =
        isAddressOnScreen(addressE164) || isGroupOnScreen(groupId)

    /**
     * Updates the on-screen conversation, by group ID for group conversations or by address otherwise
     */
    fun updateOnScreen(
        conversationType: Int,
        addressE164: String,
        groupId: Long
    ) {
        // 2 is the group conversation type
        if (conversationType == 2) {
            // Setting one key leaves the other in place. A previous address still counts as on
            // screen until clearOnScreen runs.
            setOnScreenGroupId(groupId)
        } else {
            setOnScreenAddress(addressE164)
        }
    }

}
