/*
 * Converts incoming-call metadata to and from its cache item form with two extension functions.
 * Each copies every field, renames the number and name fields, and stores the suggested caller
 * type as its value, which fromValue maps back when the item is read.
 */
package app.mapping

import app.calls.cache.IncomingCallCacheItem
import incoming.IncomingCallMetadata
import incoming.SuggestedCallerType

fun IncomingCallMetadata.toCacheItem() = IncomingCallCacheItem(
    callId = this.callId,
    callerE164Number = this.phoneNumberE164,
    isSpam = this.isSpam,
    callerName = this.contactName,
    isSuggested = this.isSuggested,
    suggestedCallerTypeId = this.suggestedCallerType.value
)

fun IncomingCallCacheItem.toMetadata() = IncomingCallMetadata(
    callId = this.callId,
    phoneNumberE164 = this.callerE164Number,
    isSpam = this.isSpam,
    contactName = this.callerName,
    isSuggested = this.isSuggested,
    suggestedCallerType = SuggestedCallerType.fromValue(this.suggestedCallerTypeId)
)
