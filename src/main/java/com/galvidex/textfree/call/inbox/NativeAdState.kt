package com.galvidex.textfree.call.inbox

/**
 * What NativeAdChangeListener reports when the native ad changes.
 */
sealed class NativeAdState {
    object Changed : NativeAdState()
}
