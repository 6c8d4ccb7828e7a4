/*
 * Extends the inbox converter so that rows whose threadType equals the masked verification code
 * value become verification items. All other rows go down the parent's conversation path
 * unchanged. The convertItem override is the only branch point. The verification path reuses the
 * parent's protected display-name and photo rules, so both item types resolve names and pictures
 * the same way. It also adds a contact whose number comes from the injected phone number helper.
 */
package com.galvidex.textfree.call.inbox.converters

import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck
import com.galvidex.textfree.call.util.group.GroupAttributionUpdater
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.date.DateFormatProvider
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import inbox.TypedInboxItem
import inbox.VerificationInboxItem
import inbox.model.InboxViewEntity
import javax.inject.Inject
import app.broadcast.ConversationThreadType

class TextFreeMessageInboxItemConverter @Inject constructor(
    permissionChecker: PermissionChecker,
    spamConfigProvider: SpamConfigurationProvider,
    nativeItemSpamLabelCheck: NativeItemSpamLabelCheck,
    phoneNumberFormatter: PhoneNumberFormatter,
    groupAttributionUpdater: GroupAttributionUpdater,
    pingerDateUtils: PingerDateUtils,
    dateFormatProvider: DateFormatProvider,
    groupUtils: GroupUtils,
    private val phoneNumberHelper: PhoneNumberHelper
) : MessageInboxItemConverter(
    permissionChecker,
    spamConfigProvider,
    nativeItemSpamLabelCheck,
    phoneNumberFormatter,
    groupAttributionUpdater,
    pingerDateUtils,
    dateFormatProvider,
    groupUtils
) {

    /**
     * The spam-recognition flag is used only on the parent's path, so verification items never
     * carry a spam label.
     */
    override fun convertItem(
        item: InboxViewEntity,
        isContactPermissionGranted: Boolean,
        isSpamRecognitionEnabled: Boolean
    ): TypedInboxItem {
        return when (item.threadType) {
            ConversationThreadType.MaskedVerificationCode.value -> convertMaskedVerificationItem(item, isContactPermissionGranted)
            else -> super.convertItem(item, isContactPermissionGranted, isSpamRecognitionEnabled)
        }
    }

    private fun convertMaskedVerificationItem(item: InboxViewEntity, contactPermissionGranted: Boolean): VerificationInboxItem {
        // No group info is passed, so the name comes from displayName, from the unknown-number
        // text or from the formatted address. Name and photo are each computed once and shared by
        // the contact and the item. A null result from normalizeForComparison becomes an empty
        // number.
        val displayName = resolveDisplayName(item, contactPermissionGranted)
        val photoUri = resolvePhotoUri(item, contactPermissionGranted)
        // name keeps the raw stored displayName, displayName the resolved one, and the number is
        // the address normalized for comparison. avatarUrl is null without the permission flag.
        val contact = NabContact(
            id = item.nativeContactId,
            name = item.displayName,
            displayName = displayName,
            phoneNumberE164 = phoneNumberHelper.normalizeForComparison(item.address).orEmpty(),
            avatarUrl = photoUri,
            isFavorite = item.isFavorite == 1,
            isBlocked = item.blocked == 1,
            nativeContactId = item.nativeContactId
        )
        // profileName and pictureUrl hold the same values as the contact's displayName and
        // avatarUrl, so the list row and the contact always agree.
        return VerificationInboxItem(
            timestamp = item.timestamp,
            itemId = item.id,
            profileName = displayName,
            pictureUrl = photoUri,
            contact = contact
        )
    }
}
