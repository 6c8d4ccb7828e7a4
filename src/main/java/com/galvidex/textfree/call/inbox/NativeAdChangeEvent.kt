/*
 * Outcomes NativeAdChangesListener emits: native ad loaded, removed or failed.
 */
package com.galvidex.textfree.call.inbox

sealed class NativeAdChangeEvent {
    object NativeAdLoadedEvent : NativeAdChangeEvent()
    object NativeAdRemovedEvent : NativeAdChangeEvent()
    object NativeAdFailedEvent : NativeAdChangeEvent()
}
