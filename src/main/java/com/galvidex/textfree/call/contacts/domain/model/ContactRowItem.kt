package com.galvidex.textfree.call.contacts.domain.model

import java.util.Locale
import logging.Logger2

sealed class ContactRowItem : Comparable<ContactRowItem> {

    abstract val id: Long
    abstract val label: String?
    abstract val displayName: String?
    abstract val addressE164: String?
    abstract val customLabel: String?
    abstract val groupMembersCount: Int
    abstract val name: String?
    abstract val emailAddress: String?
    abstract val companyName: String?
    abstract val avatarUrl: String?
    abstract val isFavorite: Boolean
    abstract val isBlocked: Boolean
    abstract val addressType: Int

    // Sort rank is set by this algorithm:
    // - A contact with a display name that doesn't start with a digit comes first.
    // - A contact with a display name that starts with a digit comes next.
    // - A contact without display name but with an email address comes after those,
    //   the ones whose email doesn't start with a digit before the ones whose email does.
    // - A contact with neither display name nor email address comes last.
    // - Contacts of the same rank are ordered alphabetically by the uppercased display name / email,
    //   or by the phone number for the last rank.
    private val sortRank: Int by lazy {
        when {
            // rank 1 - has displayName that doesn't start with a digit
            // rank 2 - has displayName that starts with a digit
            !displayName.isNullOrBlank() -> if (displayName?.startsWithDigit() == true) 2 else 1
            // rank 3 - has emailAddress that doesn't start with a digit
            // rank 4 - has emailAddress that starts with a digit
            !emailAddress.isNullOrBlank() -> if (emailAddress?.startsWithDigit() == true) 4 else 3
            // rank 5 - has only numbers
            else -> 5
        }
    }

    private val sortName: String by lazy {
        val rank = sortRank
        when (rank) {
            1, 2 -> {
                // Locale.ROOT keeps uppercasing independent of the device locale, so the ordering
                // is the same everywhere.
                displayName?.uppercase(Locale.ROOT) ?: ""
            }

            3, 4 -> {
                emailAddress?.uppercase(Locale.ROOT) ?: ""
            }

            else -> {
                // Rank 5 sorts by the raw number string. A null number sorts first, as an empty
                // string.
                addressE164 ?: ""
            }
        }
    }

    override fun compareTo(other: ContactRowItem): Int {
        var ret = 0
        try {
            ret = if (sortRank != other.sortRank) {
                // Ranks stay within 1 to 5, so subtraction cannot overflow. For example, rank 1
                // against rank 4 gives -3.
                sortRank - other.sortRank
            } else {
                sortName.compareTo(other.sortName)
            }
        } catch (e: Exception) {
            Logger2.d(e, "EXCEPTION when comparing $this to $other")
        }
        return ret
    }
}
