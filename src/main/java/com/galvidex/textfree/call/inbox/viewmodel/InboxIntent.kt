/*
 * Defines the intents that the inbox screen's view model can receive, as one sealed type bound to
 * InboxViewState through ViewState. Some intents carry the data an action needs, such as a thread
 * id, an InboxItem, BsmInfo entries, a count or a flag. The data objects carry nothing. Because
 * the class is sealed, RefreshAd, declared in its own file in this package, is also a subtype, so
 * an exhaustive when over InboxIntent must cover it. Most subtypes override toString to print
 * shorter names.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import app.messaging4.BsmInfo
import com.galvidex.base.mvi.ViewState
import com.galvidex.textfree.call.inbox.viewmodel.actions.InfoBarEvent
import inbox.InboxItem

sealed class InboxIntent : ViewState<InboxViewState> {
    /** Represents a user's intent to delete a conversation item. */
    data class DeleteConversationItemIntent(val threadId: Long) : InboxIntent() {
        /**
         * Drops the Intent suffix, so threadId 42 prints as DeleteConversationItem(threadId=42).
         */
        override fun toString(): String {
            return "DeleteConversationItem(threadId=$threadId)"
        }
    }

    /** Represents a user's intent to start a pending delete of a conversation*/
    data class PendingDeleteIntent(val inboxItem: InboxItem) : InboxIntent() {
        override fun toString(): String {
            return "PendingDelete(inboxItem=$inboxItem)"
        }
    }

    /** Represents a user's intent to undo a pending delete of a conversation*/
    data class UndoPendingDeleteIntent(private val threadId: Any) : InboxIntent() {
        /**
         * threadId is private and typed Any, so outside code cannot read it back; it only takes
         * part in equals, hashCode and this string.
         */
        override fun toString(): String {
            return "UndoPendingDelete(threadId=$threadId)"
        }
    }

    /**
     * Unlike DeleteConversationItemIntent, this takes the thread id as a String, not a Long.
     */
    data class DeleteBsmItemIntent(val threadId: String) : InboxIntent() {
        override fun toString(): String {
            return "DeleteBsmItem(threadId=$threadId)"
        }
    }

    /**
     * With no toString override, the generated form keeps the full class name, e.g.
     * SelectInboxItemIntent(inboxItem=...). The same holds for the click and long-click intents.
     */
    data class SelectInboxItemIntent(val inboxItem: InboxItem) : InboxIntent()

    /** Represents a user's intent to click an inbox item. */
    data class InboxItemClickIntent(val inboxItem: InboxItem) : InboxIntent()

    data class InboxItemLongClickIntent(val inboxItem: InboxItem) : InboxIntent()

    /** Represents a user's action on an infobar. */
    data class InfoBarUserActionIntent(val infoBarAction: InfoBarEvent, val bsm: BsmInfo) : InboxIntent() {
        override fun toString(): String {
            return "InfoBarUserAction(infoBarAction=$infoBarAction, bsm=$bsm)"
        }
    }

    /** Represents an initial intent when the inbox screen is loaded. */
    data object ScreenLoadedIntent : InboxIntent() {
        override fun toString(): String {
            return "OnScreenLoaded"
        }
    }

    /**
     * Prints the whole list, so the string grows with the number of BsmInfo entries.
     */
    data class DisplayBsmInfoItemsIntent(val bsmInfoItems: List<BsmInfo>) : InboxIntent() {
        override fun toString(): String {
            return "DisplayBSMInfoItems(bsmInfoItems=$bsmInfoItems)"
        }
    }

    /** Represents a user's intent to refresh the inbox items. */
    data object RefreshScreenIntent : InboxIntent() {
        override fun toString(): String {
            return "OnRefreshScreen"
        }
    }

    data object LoadBsmInfoItemsIntent : InboxIntent() {
        override fun toString(): String {
            return "LoadBSMInfoItems"
        }
    }

    /**
     * These two carry values that match InboxViewState's unreadCount and isRefreshing fields by
     * name and type.
     */
    data class UpdateUnreadCountIntent(val unreadCount: Int) : InboxIntent() {
        override fun toString(): String {
            return "UpdateUnreadCount(unreadCount=$unreadCount)"
        }
    }

    data class UpdateRefreshStateIntent(val isRefreshing: Boolean) : InboxIntent() {
        override fun toString(): String {
            return "UpdateRefreshState(isRefreshing=$isRefreshing)"
        }
    }

    /**
     * The bulk-edit objects, unlike the others, keep the Intent suffix in their printed names.
     */
    data object InboxBulkEditCloseIntent : InboxIntent() {
        override fun toString(): String {
            return "InboxBulkEditCloseIntent"
        }
    }

    data object InboxBulkDeleteIntent : InboxIntent() {
        override fun toString(): String {
            return "InboxBulkDeleteIntent"
        }
    }

    data object InboxBulkMarkAsReadIntent : InboxIntent() {
        override fun toString(): String {
            return "InboxBulkMarkAsReadIntent"
        }
    }

    data object InboxSelectAllIntent : InboxIntent() {
        override fun toString(): String {
            return "InboxSelectAllIntent"
        }
    }

    data object RefreshNotificationDismissalTimeIntent : InboxIntent() {
        override fun toString(): String {
            return "RefreshNotificationDismissalTimeIntent"
        }
    }
}
