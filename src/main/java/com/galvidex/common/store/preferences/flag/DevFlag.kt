/*
 * Declares a closed set of boolean developer flags as singleton objects grouped under three sealed
 * categories, each carrying a title, description, availability, default value and a preferences
 * key. The companion finds these singletons by reflection over each category's nested classes.
 * FlagPreferences uses getAllFlagKeys to delete stored keys that no declared flag produces. Its
 * isFlagEnabled reads a flag's stored boolean under preferencesKey, falls back to defaultValue,
 * and returns false whenever isAvailable is false.
 */
package com.galvidex.common.store.preferences.flag

import kotlin.reflect.KClass

/**
 * The key is built from the constructor arguments: ticket "N/A" plus title "Broadcast & List Inbox
 * Row" gives "n/abroadcast_&_list_inbox_row". Changing either value changes the key, so
 * cleanUpOldFlags then deletes the value stored under the old key.
 */
sealed class DevFlag(
    open val jiraTicket: String,
    open val title: String,
    open val description: String = "",
    val preferencesKey: String = "$jiraTicket$title".replace(" ", "_").lowercase(),
    open val defaultValue: Boolean = false,
    open val isAvailable: Boolean = true,
) {
    /**
     * Flags related to QA.
     */
    sealed class QA(
        override val title: String,
        override val description: String,
        override val jiraTicket: String,
    ): DevFlag(jiraTicket, title, description, isAvailable = false) {

        /**
         * QA passes isAvailable = false to DevFlag, so isFlagEnabled reports this flag as off
         * whatever value setFlag stored.
         */
        data object DisableRPNDeviceCheck: QA(
            title = "Disable RPN Device Check",
            description = "When switching between accounts, Enable this switch to turn off the RPN Device check. This only affects the 'LoginOnNewDevice' check, not the Account Creation check. AVI tests never perform this check, therefore this switch has no impact during automation testing. ",
            jiraTicket = "SPA-2862"
        )
    }

    /**
     * Flags linked to features that are about to be released.
     */
    sealed class Release(
        override val jiraTicket: String,
        override val title: String,
        override val description: String = "",
        override val isAvailable: Boolean = true,
        override val defaultValue: Boolean = false
    ): DevFlag(jiraTicket, title, description, isAvailable = isAvailable) {
        /**
         * The only flag here whose defaultValue is true, so it reads as enabled until false is
         * stored under its key.
         */
        object A2P: Release(
            jiraTicket = "SPA-2867",
            title = "A2P Registration",
            description = "Flag to enable A2P registration in the app.",
            isAvailable = true,
            defaultValue = true
        )

        object TabNav: Release(
            jiraTicket = "SPA-2218",
            title = "Bottom Navigation",
        )

        object SendPDFs: Release(
            jiraTicket = "SPA-2533",
            title = "Send PDF Attachments",
            description = "Support for sending PDFs the Inbox and conversation screens",
        )

        /**
         * The unnamed third argument sits in its own position after the named ones, so it binds to
         * description.
         */
        data object BulkEditConfigEnabled : Release(
            jiraTicket = "TFA-20424",
            title = "Enable Bulk Edit",
            "When checked bulk edit feature is Enabled for testing purposes"
        )

        data object ContactDetailsRewrite: Release(
            jiraTicket = "TFA-20157",
            title = "Contact Details Rewrite",
            description = "Flag to show and hide the new contact details rewrite in Compose.",
        )

        data object AppointmentList: Release(
            jiraTicket = "TFA-20432",
            title = "Show Appointments List",
            description = "Flag to show the new Appointments list.",
        )

        data object SendingReactionsEnabled : Release(
            jiraTicket = "TFA-20567",
            title = "Enable Sending Reactions",
            description = "When checked reactions are enabled for sending. Existing reactions will still show when off"
        )
    }

    /**
     * Flags for experimental features.
     */
    sealed class Experimental(
        override val title: String,
        override val description: String,
        override val jiraTicket: String = "N/A"
    ): DevFlag(jiraTicket = jiraTicket, title, description) {
        /**
         * Takes the default ticket "N/A", and Experimental leaves isAvailable at true.
         */
        object ShowBroadcastsInInbox: Experimental(
            title = "Broadcast & List Inbox Row",
            description = "An experimental feature that allows users to see sent Broadcast Items in the Inbox"
        )
    }

    /**
     * getFlags keeps only nested classes that are objects, because objectInstance is null for the
     * others and mapNotNull drops them, along with any object that is not a DevFlag.
     */
    companion object {
        /**
         * Returns a list of [DevFlag]s relative to a [flagType], must be a DevFlag subtype.
         * Returns all flags when [flagType] is null.
         * @param flagType would be either Experimental, Release or QA.
         */
        fun getFlags(flagType: KClass<DevFlag>? = null): List<DevFlag> = flagType
            ?.nestedClasses
            ?.mapNotNull { flag -> flag.objectInstance as? DevFlag }
            ?: allFlags()

        /**
         * Joins Release, then Experimental, then QA objects, so getFlags() with no argument lists
         * them in that order.
         */
        private fun allFlags() =
            (
                Release::class.nestedClasses.mapNotNull { flag -> flag.objectInstance as? DevFlag } +
                Experimental::class.nestedClasses.mapNotNull { flag -> flag.objectInstance as? DevFlag }
            ) +
            QA::class.nestedClasses.mapNotNull { flag -> flag.objectInstance as? DevFlag }

        /**
         * Yields one key per declared object, and two flags whose ticket plus title normalise to
         * the same string would share one stored value.
         */
        fun getAllFlagKeys() = getFlags().map { flag ->
            flag.preferencesKey
        }
    }
}
