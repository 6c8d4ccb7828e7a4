/*
 * Builds Intents that open ConversationActivity, either for a group thread (conversation_mode 2)
 * or for a single-contact thread (conversation_mode 0). The group path runs from
 * getGroupConversationIntent, which derives a title from the members through GroupUtils, into
 * createGroupIntent. The single-contact path runs from the public createConversationIntent and
 * getConversationIntent into getNormalConversationIntent. That method calls the protected
 * createConversationIntent, then adds the native contact id for NabContact.
 * getExtendedConversationIntent takes every field as a separate argument instead of a ContactItem.
 * The class holds no state beyond its two injected collaborators, so its methods may be called in
 * any order.
 */
package com.galvidex.textfree.call.util.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.activities.ConversationActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import group.ConversationGroup
import config.BuildConfig
import debug.Preconditions

open class ConversationIntentProvider @Inject constructor(
    private val intentProvider: IntentProvider,
    private val groupUtils: GroupUtils
) {

    fun getGroupConversationIntent(
        context: Context,
        group: ConversationGroup?,
        members: java.util.ArrayList<ContactAddress2>?,
        draftText: String? = null,
        draftImage: String? = null,
        threadId: Long = -1,
        draftAudioPath: String? = null,
        draftAudioTotalDuration: Long? = null
    ): Intent {
        val groupTitle: String? = groupUtils.buildGroupTitle(members, true)
        // The title comes from the member list, not from the group, and travels as the
        // "group_members" string extra. With a null group, the address is null and groupId falls
        // back to -1.
        return createGroupIntent(
            context,
            false,
            group?.address,
            group?.groupId ?: -1,
            groupTitle,
            members,
            threadId,
            draftText,
            draftImage,
            draftAudioPath,
            draftAudioTotalDuration
        )
    }

    fun createGroupIntent(
        context: Context,
        isStartFromMainScreen: Boolean,
        address: String?,
        groupId: Long,
        members: String?,
        groupContactInfos: java.util.ArrayList<ContactAddress2>?,
        threadId: Long,
        draftMessage: String?,
        draftImage: String?,
        draftAudioPath: String?,
        draftAudioTotalDuration: Long?
    ): Intent {
        val intent = intentProvider.createIntent(context, ConversationActivity::class.java)

        intent.putExtra("started_from_inbox_screen", isStartFromMainScreen)
        intent.putExtra("conversation.address_E164", address)
        intent.putExtra("group_id", groupId)
        // "group_members" carries the title string, while "group_member_list" carries the
        // ContactAddress2 list. These key names must match what ConversationActivity reads.
        intent.putExtra("group_members", members)
        intent.putExtra("group_member_list", groupContactInfos)
        intent.putExtra("thread_id", threadId)
        intent.putExtra("thread_draft_message", draftMessage)
        intent.putExtra("thread_draft_image_path", draftImage)
        // Mode 2 marks a group thread; both single-contact builders write 0 under the same key.
        intent.putExtra("conversation_mode", 2)
        intent.putExtra("audio_path", draftAudioPath)
        intent.putExtra("total_duration", draftAudioTotalDuration)
        // Assigning flags replaces any flags the provider's Intent already had instead of OR-ing
        // them in.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        return intent
    }

    protected fun createConversationIntent(
        context: Context,
        contact: ContactItem?,
        draftMessage: String?,
        draftImage: String?,
        isStartFromMainScreen: Boolean,
        isSpamRisk: Boolean,
        isEmptyConversation: Boolean,
        startCallAfterInit: Boolean,
        threadId: Long,
        draftAudioPath: String?,
        draftAudioTotalDuration: Long?
    ): Intent {
        // These checks run only for a non-empty conversation that has a contact; a null contact or
        // an empty conversation skips them.
        if (!isEmptyConversation && contact != null) {
            Preconditions.check(BuildConfig.DEBUG && contact.phoneNumberE164.isNotEmpty(), "address is invalid: " + contact.phoneNumberE164)
            // Because && binds tighter than ||, this reads as (DEBUG && name non-empty) || number
            // non-empty. A non-empty number alone therefore satisfies it.
            Preconditions.check(BuildConfig.DEBUG && !contact.displayName.isNullOrEmpty() || contact.phoneNumberE164.isNotEmpty(), "displayName or address should not be null!: " + contact.displayName + " " + contact.phoneNumberE164)
        }
        val intent = intentProvider.createIntent(context, ConversationActivity::class.java)

        intent.putExtra("started_from_inbox_screen", isStartFromMainScreen)

        // When contact is null, none of the address, name, picture or label extras are put, so the
        // receiver finds those keys absent.
        contact?.let {
            intent.putExtra("conversation.address_E164", contact.phoneNumberE164)
            intent.putExtra("display_name_or_address", contact.displayName)
            intent.putExtra("contact_or_group_picture_url", contact.avatarUrl)
            intent.putExtra("custom_address_label", contact.label)
        }

        intent.putExtra("thread_id", threadId)
        intent.putExtra("thread_draft_message", draftMessage)
        intent.putExtra("thread_draft_image_path", draftImage)
        intent.putExtra("conversation_mode", 0)
        intent.putExtra("call_after_init", startCallAfterInit)
        intent.putExtra("is_empty_conversation", isEmptyConversation)
        intent.putExtra("is_spam_risk", isSpamRisk)
        intent.putExtra("audio_path", draftAudioPath)
        intent.putExtra("total_duration", draftAudioTotalDuration)

        // Read-URI permission is the only flag set, the same as in the group and extended
        // builders.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        return intent
    }

    /** Same as [getConversationIntent]. */
    fun createConversationIntent(context: Context, contact: ContactItem?): Intent = getConversationIntent(context, contact)

    /**
     * This public two-argument method and the protected eleven-argument builder share the name
     * createConversationIntent, and their signatures differ.
     */
    fun getConversationIntent(
        context: Context,
        contact: ContactItem?
    ): Intent {
        // All optional arguments take their defaults: no drafts, not from the inbox, not spam
        // risk, not empty, no call after init, and threadId -1.
        return getNormalConversationIntent(context, contact)
    }

    /**
     * This method is open, and getConversationIntent and the two-argument createConversationIntent
     * both route through it, so an override changes all three.
     */
    open fun getNormalConversationIntent(
        context: Context,
        contact: ContactItem?,
        draftMessage: String? = null,
        draftImage: String? = null,
        isStartFromMainScreen: Boolean = false,
        isSpamRisk: Boolean = false,
        isEmptyConversation: Boolean = false,
        startCallAfterInit: Boolean = false,
        threadId: Long = -1,
        draftAudioPath: String? = null,
        draftAudioTotalDuration: Long? = null
    ): Intent {
        val intent = createConversationIntent(
            context,
            contact,
            draftMessage,
            draftImage,
            isStartFromMainScreen,
            isSpamRisk,
            isEmptyConversation,
            startCallAfterInit,
            threadId,
            draftAudioPath,
            draftAudioTotalDuration
        )

        // Only a NabContact adds "native_contact_id"; any other ContactItem leaves the key unset.
        // getExtendedConversationIntent always writes it.
        if (contact is NabContact) {
            intent.putExtra("native_contact_id", contact.nativeContactId)
        }

        return intent
    }

    /**
     * Besides the fields from the contact-based path, this method adds "address_label",
     * "conversation.pro_contact_id" and "conversation.suggested_name", which no other builder here
     * sets.
     */
    fun getExtendedConversationIntent(
        context: Context,
        isStartFromMainScreen: Boolean,
        address: String?,
        displayName: String?,
        pictureUrl: String?,
        nativeContactId: Long,
        threadId: Long,
        draftMessage: String?,
        draftImage: String?,
        startCallAfterInit: Boolean,
        addressLabel: Int,
        customAddressLabel: String?,
        isEmptyConversation: Boolean,
        isSpamRisk: Boolean,
        maybeName: String?,
        proContactId: Long,
        draftAudioPath: String?,
        draftAudioTotalDuration: Long?
    ): Intent {
        if (!isEmptyConversation) {
            Preconditions.check(BuildConfig.DEBUG && (address?.isNotEmpty() == true), "address is invalid: $address")
            // The precedence matches the contact path: (DEBUG && displayName non-empty) || address
            // non-empty. A null address makes the right side false, so the result then rests on
            // the left side alone.
            Preconditions.check(BuildConfig.DEBUG && displayName?.isNotEmpty() == true || address?.isNotEmpty() == true, "displayName or address should not be null!: $displayName $address")
        }
        val intent = intentProvider.createIntent(context, ConversationActivity::class.java)

        intent.putExtra("started_from_inbox_screen", isStartFromMainScreen)
        // A null address is still put, so the key exists in the extras with a null value, unlike
        // the contact path, which skips the key.
        intent.putExtra("conversation.address_E164", address)
        intent.putExtra("display_name_or_address", displayName)
        intent.putExtra("contact_or_group_picture_url", pictureUrl)
        intent.putExtra("native_contact_id", nativeContactId)
        intent.putExtra("thread_id", threadId)
        intent.putExtra("thread_draft_message", draftMessage)
        intent.putExtra("thread_draft_image_path", draftImage)
        intent.putExtra("conversation_mode", 0)
        intent.putExtra("call_after_init", startCallAfterInit)
        intent.putExtra("is_empty_conversation", isEmptyConversation)
        intent.putExtra("address_label", addressLabel)
        intent.putExtra("custom_address_label", customAddressLabel)
        intent.putExtra("is_spam_risk", isSpamRisk)
        intent.putExtra("conversation.pro_contact_id", proContactId)
        intent.putExtra("conversation.suggested_name", maybeName)
        intent.putExtra("audio_path", draftAudioPath)
        intent.putExtra("total_duration", draftAudioTotalDuration)

        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        return intent
    }
}
