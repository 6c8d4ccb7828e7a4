/*
 * Turns each row of a conversation cursor into an inbox item, reading columns by fixed index
 * through private Cursor extension properties, so the query projection must keep that column
 * order. buildInboxItems checks contacts permission and the spam configuration once per call and
 * passes them to every row. Without contacts permission, the photo URI and secondary name are
 * null, the raw address replaces the contact address, and the formatted number replaces the
 * contact name. Group rows also get a group item built from the row's recipients. The cursor is
 * closed on every path through buildInboxItems, whether it had rows or not.
 */
package com.galvidex.textfree.call.inbox.converters

import android.Manifest
import android.database.Cursor
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.db.textfree.TextfreeProjections
import com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.textfree.call.util.group.GroupAttributionUpdater
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.date.DateFormatProvider
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject

class ConversationInboxItemConverter @Inject constructor(
    private val cursorController: CursorController,
    private val pingerDateUtils: PingerDateUtils,
    private val dateFormatProvider: DateFormatProvider,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val groupUtils: GroupUtils,
    private val groupAttributionUpdater: GroupAttributionUpdater,
    private val permissionChecker: PermissionChecker,
    private val spamConfigProvider: SpamConfigurationProvider,
    private val nativeItemSpamLabelCheck: NativeItemSpamLabelCheck,
) {

    /* Cursor utilities */

    private val Cursor.conversationId: String
        get() = getLong(0).toString()

    /**
     * Each accessor reads a hard-coded column index, so reordering the projection silently shifts
     * every value read here.
     */
    private val Cursor.title: String?
        get() = getString(1)

    private val Cursor.address: String
        get() = getString(7)

    /**
     * Without contacts permission, the raw address from column 7 is used in place of the contact
     * address in column 4.
     */
    private fun Cursor.contactAddress(hasContactsPermission: Boolean): String? =
        if (hasContactsPermission) getString(4) else address

    private val Cursor.contactName: String?
        get() = getString(3)

    private fun Cursor.secondaryName(hasContactsPermission: Boolean): String? =
        if (hasContactsPermission) getString(6) else null

    /**
     * Any positive value counts as muted, while isArchived and isGroup require exactly 1.
     */
    private val Cursor.isMuted: Boolean
        get() = getInt(12) > 0

    private fun Cursor.photoUri(hasContactsPermission: Boolean): String? =
        if (hasContactsPermission) getString(5) else null

    private val Cursor.userPhotoUri: String?
        get() = getString(16)

    private val Cursor.dbAttribution: String?
        get() = getString(14)

    /**
     * Only group rows pass the stored attribution through groupAttributionUpdater; other rows
     * return column 14 unchanged.
     */
    private val Cursor.attribution: String?
        get() = if (isGroup) groupAttributionUpdater.updateAttribution(dbAttribution) else dbAttribution

    /**
     * Which address and secondary name are passed depends on the permission flag, so group
     * recipients follow the same fallbacks as single rows.
     */
    private fun Cursor.recipients(hasContactsPermission: Boolean): List<Contact> =
        groupUtils.getRecipients(address, contactAddress(hasContactsPermission), secondaryName(hasContactsPermission), true)

    private val Cursor.contactParticipantCount: Int
        get() = getInt(15)

    /**
     * toByte() keeps only the low 8 bits, so a stored 300 reads as 44; deliveryStatus truncates
     * the same way.
     */
    private val Cursor.accountTypeId: Byte
        get() = getInt(17).toByte()

    private val Cursor.deliveryStatus: Byte
        get() = getInt(18).toByte()

    private val Cursor.isArchived: Boolean
        get() = getInt(19) == 1

    private val Cursor.typeId: Int
        get() = getInt(8)

    private val Cursor.label: String?
        get() = getString(2)

    private val Cursor.dateMillis: Long
        get() = getLong(20)

    /**
     * The date format is fetched from the provider each time this is read, once per row.
     */
    private val Cursor.formattedDate: String
        get() = pingerDateUtils.formatDate(dateMillis, dateFormatProvider.getDateFormat())

    private val Cursor.preview: String?
        get() = getString(9)

    private val Cursor.isGroup: Boolean
        get() = getInt(13) == 1

    /**
     * Recipients are built once and reused for both the group image and the attribution name.
     */
    private fun Cursor.groupItem(hasContactsPermission: Boolean): inboxmodel.ConversationGroupItem {
        val recipients = recipients(hasContactsPermission)
        return inboxmodel.ConversationGroupItem(
            threadId = threadId,
            groupImage = groupUtils.buildGroupImage(groupUtils.getImageSources(recipients)),
            attributionName = groupUtils.getAttributionName(recipients),
            recipients = recipients,
        )
    }

    private val Cursor.isFavorite: Boolean
        get() = getInt(10) == 1

    private val Cursor.isSpam: Boolean
        get() = getInt(24) == 1

    private val Cursor.threadId: Long
        get() = getLong(25)

    private val Cursor.timestamp: Long
        get() = getLong(11)

    // The blocked status column is only read when the projection contains it.
    private val Cursor.isBlocked: Boolean
        get() = getColumnIndex(TextfreeProjections.BLOCKED_STATUS.columnName) > -1 && getInt(26) == 1

    /**
     * Any positive count means unread, so 3 unread messages and 1 give the same result.
     */
    private val Cursor.hasUnread: Boolean
        get() = getInt(21) > 0

    private val Cursor.attachmentType: String?
        get() = getString(22)

    private val Cursor.attachmentUri: String?
        get() = getString(23)


    /* Conversion Methods */

    /** This will convert the items using the display name of the Contact if available. */
    private fun Cursor.displayName(hasContactsPermission: Boolean): String? {
        // The contact name is kept only when it is non-empty and contacts permission is granted.
        // For example, without permission, a contact named "Ann" at address 5551234 shows the
        // formatted number instead.
        var displayName = contactName
        val address = address
        if (displayName.isNullOrEmpty() || !hasContactsPermission) {
            // The literal "unknown_number" address is shown as "Unknown Number"; any other address
            // goes through the phone number formatter.
            displayName =
                if (address == "unknown_number") {
                    "Unknown Number"
                } else {
                    // Ensure that we format the number.
                    phoneNumberFormatter.format(address)
                }
        }
        return displayName
    }

    /** Converts the rows of [cursor] into inbox items; the cursor is closed afterwards. */
    fun buildInboxItems(cursor: Cursor): List<inboxmodel.ConversationInboxItem> {
        val inboxItems = mutableListOf<inboxmodel.ConversationInboxItem>()
        // Checked once per call rather than per row, so every item in one result list uses the
        // same permission and spam settings.
        val hasContactsPermission = permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)
        val isSpamEnabled = spamConfigProvider.isSpamDetectionEnabled()

        // An invalid cursor, or one with no rows, yields an empty list and goes to the else
        // branch.
        if (cursorController.isCursorValid(cursor) && cursor.moveToFirst()) {
            // use{} closes the cursor after the last row, even if building an item throws.
            cursor.use {
                do {
                    val timestamp = cursor.timestamp
                    // A timestamp of 0 or a negative value counts as having no timestamp, which
                    // also feeds into the spam label decision.
                    val hasTimestamp = timestamp > 0L
                    val isSpam = cursor.isSpam
                    // The spam label depends on contacts permission, timestamp presence, the spam
                    // feature flag and the row's spam column together.
                    val spamLabel = nativeItemSpamLabelCheck.shouldShowSpamLabel(hasContactsPermission, hasTimestamp, isSpamEnabled, isSpam)
                    // The avatar mood and the inbox spam icon flag are fixed at "" and false for
                    // every item; all other fields come from the row.
                    val item = inboxmodel.ConversationInboxItem(
                        conversationId = cursor.conversationId,
                        title = cursor.displayName(hasContactsPermission),
                        photoUri = cursor.photoUri(hasContactsPermission),
                        attribution = cursor.attribution,
                        messageDateMillis = cursor.dateMillis,
                        comMatchText = cursor.address,
                        formattedDate = cursor.formattedDate,
                        userPhotoUri = cursor.userPhotoUri,
                        isMuted = cursor.isMuted,
                        accountTypeId = cursor.accountTypeId,
                        participantCount = cursor.contactParticipantCount,
                        deliveryStatus = cursor.deliveryStatus,
                        isArchived = cursor.isArchived,
                        subject = cursor.title,
                        label = cursor.label,
                        typeId = cursor.typeId,
                        preview = cursor.preview,
                        attachmentType = cursor.attachmentType,
                        attachmentUri = cursor.attachmentUri,
                        avatarMood = "",
                        groupItem = if (cursor.isGroup) cursor.groupItem(hasContactsPermission) else null,
                        isFavorite = cursor.isFavorite,
                        isBlocked = cursor.isBlocked,
                        hasTimestamp = hasTimestamp,
                        isShowingSpamIconOnInbox = false,
                        timestamp = timestamp,
                        hasUnreadMessages = cursor.hasUnread,
                        spamReportLabel = spamLabel,
                    )
                    inboxItems.add(item)
                } while (cursor.moveToNext())
            }
        } else if (!cursor.isClosed) {
            // The cursor is closed here only when it was not already closed, because use{} was
            // never entered on this path.
            cursor.close()
        }
        // Items come back in cursor row order.
        return inboxItems
    }
}
