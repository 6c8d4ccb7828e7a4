/*
 * Parses and formats the comma-separated strings that describe a group: member names, addresses
 * and picture URLs. buildGroupMembers zips them by index into ContactSortItem objects,
 * getGroupMembers sorts them, and joinMemberDisplayNames turns them back into one display string,
 * which the title helpers chain together. Other helpers split a "sender: message" text, split,
 * normalize or filter address lists, and test whether an address names several phone numbers.
 */
package com.galvidex.textfree.call.util.group

import com.galvidex.base.util.collapseNewlines
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.beans.ContactSortItem
import com.galvidex.textfree.call.util.helpers.NameHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GroupUtils @Inject constructor(
    private val profile: UserProfile,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val nameHelper: NameHelper,
    private val shortCodeUtils: ShortCodeUtils,
) {
    /**
     * Names drive the result: with null groupMembers the list is empty even when addresses are
     * given, and a name with no address or picture at its index gets null. Example: names "Ann,
     * Bob" with addresses "+1555," gives Ann with +1555 and Bob with an empty address, because the
     * split leaves an empty last entry.
     */
    fun buildGroupMembers(
        groupAddresses: String?,
        groupMembers: String?,
        pictureUrls: String?,
        excludeCurrentUser: Boolean,
    ): List<ContactSortItem> {
        val currentUserNumber = profile.phoneNumber
        val list = mutableListOf<ContactSortItem>()

        // Full string of group member names separated by commas
        val names = groupMembers?.split(",")

        // Full string of group picture urls separated by commas
        val pictures = pictureUrls?.split(",")

        // Full string of group member addresses separated by commas
        val addresses = groupAddresses?.split(",")

        names?.forEachIndexed { index, name ->
            val currName = name.trim()
            val pictureUrl = pictures?.getOrNull(index)?.trim()
            val currAddress = addresses?.getOrNull(index)?.trim()
            val contactSortItem =
                ContactSortItem(
                    name = currName,
                    pictureUrl = pictureUrl,
                    addressE164 = currAddress,
                    phoneNumberValidator = phoneNumberValidator
                )

            if (excludeCurrentUser && isCurrentUser(contactSortItem.addressE164.orEmpty(), currentUserNumber)) {
                return@forEachIndexed
            }

            list.add(contactSortItem)
        }
        return list
    }

    /**
     * Null or empty input gives "". Otherwise each comma piece, untrimmed, goes through
     * NameHelper.formatDisplayName, and the results are joined with ", ".
     */
    fun formatNames(fullNames: String?): String {
        val list = fullNames?.takeIf { it.isNotEmpty() }?.split(",")
        return list?.joinToString { currName ->
            nameHelper.formatDisplayName(currName)
        } ?: ""
    }

    /**
     * Names that match the phone pattern are formatted as phone numbers and other names are left
     * unchanged. The result is joined with ", ", and null or empty input gives "".
     */
    fun joinMemberDisplayNames(members: List<ContactSortItem>?): String {
        return members?.takeIf { it.isNotEmpty() }?.map { member ->
            val name = member.name
            if (phoneNumberValidator.matchesPhonePattern(name)) {
                phoneNumberFormatter.formatPhoneNumber(name)
            } else {
                name
            }
        }?.joinToString() ?: ""
    }

    /**
     * Joins each member's pictureUrl, not the name, with ", ". A member without one contributes
     * "", and null or empty input gives "".
     */
    fun joinMemberNames(sortedGroupMembers: List<ContactSortItem>?): String {
        return sortedGroupMembers?.takeIf { it.isNotEmpty() }?.map { member -> member.pictureUrl ?: "" }?.takeIf { it.isNotEmpty() }
            ?.joinToString() ?: ""
    }

    /**
     * Splits at the first colon only, so later colons stay in the message. The sender stays
     * untrimmed, while the message has its newlines collapsed and is trimmed. Text without a
     * colon, or null, gives null. Example: "+15551234567: see you at 5:30" gives ("+15551234567",
     * "see you at 5:30").
     */
    fun parseSenderMessage(groupMessage: String?): Pair<String, String>? {
        var senderAndMessage: Pair<String, String>? = null
        if (groupMessage != null) {
            val g0 = groupMessage.indexOf(":")
            if (g0 != -1) {
                val sender = groupMessage.substring(0, g0)
                val message = groupMessage.substring(g0 + 1, groupMessage.length)
                val updateText = message.collapseNewlines(" ").trim()
                senderAndMessage = Pair(sender, updateText!!)
            }
        }

        return senderAndMessage
    }

    /** Same as [parseSenderMessage]. */
    fun splitSenderAndText(groupMessage: String?): Pair<String, String>? = parseSenderMessage(groupMessage)

    /**
     * Null or empty input gives null. Pieces are not trimmed, so "a, b" yields "a" and " b".
     */
    fun splitAddresses(groupAddress: String?): List<String>? = groupAddress?.takeIf { it.isNotEmpty() }
        ?.split(",")

    /** Same as [splitAddresses]. */
    fun getMemberNumbers(groupAddress: String?): List<String>? = splitAddresses(groupAddress)

    /** Same as [splitAddresses]. */
    fun getGroupMemberAddresses(groupAddress: String?): List<String>? = splitAddresses(groupAddress)

    fun extractAddresses(groupMembersGroupContactAddresses: List<ContactAddress2>): List<String> = groupMembersGroupContactAddresses.map {
        it.address
    }

    /**
     * Each address goes through the cached number lookup, then the list is sorted and joined with
     * a bare comma. The same members in any order therefore give the same string. Null or empty
     * input gives "".
     */
    fun normalizeAddresses(addresses: List<String>?): String = addresses?.takeIf { it.isNotEmpty() }
        ?.map { currAddress ->
            phoneNumberUtils.getCachedNumber(currAddress)
        }?.takeIf { it.isNotEmpty() }
        ?.sorted()
        ?.joinToString(",") ?: ""

    fun describeGroupMembers(
        groupAddresses: String?,
        groupMembers: String?,
        pictureUrl: String?,
        excludeCurrentUser: Boolean,
    ): String = joinMemberDisplayNames(
        getGroupMembers(
            groupAddresses,
            groupMembers,
            pictureUrl,
            excludeCurrentUser
        )
    )

    fun getGroupDisplayNames(groupMembers: String?, excludeCurrentUser: Boolean = false): String = describeGroupMembers(
        null,
        groupMembers,
        null,
        excludeCurrentUser
    )

    /**
     * Example: display names "Ann" and "Bob" join as "Ann, Bob". getGroupDisplayNames then splits
     * on the comma and buildGroupMembers trims, so the space does not reach the names. A null or
     * empty list gives null, not "".
     */
    fun buildGroupTitle(groupContactInfos: List<ContactAddress2>?, excludeCurrentUser: Boolean): String? {
        val fullNamesWithPlusForSpaces = groupContactInfos?.takeIf { it.isNotEmpty() }
            ?.map { it.displayNameOrAddress }?.joinToString()
        return fullNamesWithPlusForSpaces?.let {
            getGroupDisplayNames(
                groupMembers = it,
                excludeCurrentUser = excludeCurrentUser
            )
        }
    }

    /**
     * The names are formatted by formatNames, then split again, built into members and joined. The
     * output therefore follows ContactSortItem order rather than input order.
     */
    fun formatGroupTitle(groupMembers: String? = null, excludeCurrentUser: Boolean = false): String {
        val groupMembersNameAsString = formatNames(groupMembers)
        return getGroupDisplayNames(
            groupMembers = groupMembersNameAsString,
            excludeCurrentUser = excludeCurrentUser
        )
    }

    fun getGroupMembers(
        groupAddresses: String?,
        groupMembersNameAsString: String?,
        pictureUrlsForMembers: String?,
        excludeCurrentUser: Boolean,
    ): List<ContactSortItem> {
        val groupMembers = buildGroupMembers(
            groupAddresses,
            groupMembersNameAsString,
            pictureUrlsForMembers,
            excludeCurrentUser
        )
        // Sorting relies on ContactSortItem's own comparison, so display order follows it, not the
        // order of the input strings.
        return groupMembers.sorted()
    }

    /**
     * This short-circuits. A number that fails the phone pattern, or a null or empty profile
     * number, is never the current user, and in those cases isSameNumber is not called.
     */
    fun isCurrentUser(userPhoneNumber: String, currentUserAssignedNumber: String?) = phoneNumberValidator.matchesPhonePattern(userPhoneNumber) &&
        !currentUserAssignedNumber.isNullOrEmpty() && phoneNumberHelper.isSameNumber(userPhoneNumber, currentUserAssignedNumber)

    /**
     * At least one comma is required, so a single number is never a multi-recipient address.
     * Pieces are not trimmed, and a single piece that fails the phone pattern or is a short code
     * makes the whole address false.
     */
    fun isMultiRecipientAddress(address: String) = address.contains(",") && address.split(",").all {
        phoneNumberValidator.matchesPhonePattern(it) && !shortCodeUtils.isShortCode(it)
    }

    /**
     * Strips [address] from a comma-delimited [group] string. Only [address] is normalized;
     * the members of [group] are trimmed and blank entries are dropped.
     *
     * @param group   Comma-delimited string of addresses.
     * @param address The address to remove.
     * @return A new comma-delimited string with [address] removed.
     */
    fun removeAddressFromGroup(group: String, address: String): String {
        val normalizedAddressToRemove = phoneNumberHelper.normalizeForComparison(address)
        val remainingAddresses = group
            .split(",")
            .map { it.trim() }
            .filter { it.isNotBlank() && it != normalizedAddressToRemove }
        // Joined with a bare comma, so spaces after commas in the input do not survive.
        return remainingAddresses.joinToString(",")
    }

    /** Same as [removeAddressFromGroup]. */
    fun excludeNumber(group: String, address: String): String = removeAddressFromGroup(group, address)

    companion object
}
