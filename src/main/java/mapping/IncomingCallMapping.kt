package mapping

import app.calls.cache.IncomingCallCacheItem
import incoming.IncomingCallMetadata
import incoming.SuggestedCallerType

/**
 * The caller type is stored as its text value, so cache items hold only plain data.
 */
fun IncomingCallMetadata.toIncomingCallCacheItem() = IncomingCallCacheItem(
    callId = callId,
    phoneNumberE164 = phoneNumberE164,
    isSpam = isSpam,
    contactName = contactName,
    isSuggested = isSuggested,
    suggestedCallerType = suggestedCallerType.value
)

/**
 * An unknown stored caller type reads back as NONE.
 */
fun IncomingCallCacheItem.toIncomingCallMetadata() = IncomingCallMetadata(
    callId = callId,
    phoneNumberE164 = phoneNumberE164,
    isSpam = isSpam,
    contactName = contactName,
    isSuggested = isSuggested,
    suggestedCallerType = SuggestedCallerType.fromValue(suggestedCallerType)
)
