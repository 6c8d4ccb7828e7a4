package com.galvidex.textfree.call.spam

import javax.inject.Inject

/**
 * Validates whether the spam label should be shown in the UI.
 */
class NativeItemSpamLabelCheck @Inject constructor() {

    /**
     * Requires spam recognition to be on and the item to be a spam risk. With contacts permission,
     * native contacts never get the label; without it, every item can. Example: permission
     * granted, native contact, enabled, risk gives false.
     */
    fun shouldShowSpamLabel(
        isContactPermissionGranted: Boolean,
        isNativeContact: Boolean,
        isSpamRecognitionEnabled: Boolean,
        isItemSpamRisk: Boolean,
    ): Boolean {
        return (isContactPermissionGranted && !isNativeContact ||
                !isContactPermissionGranted) && isSpamRecognitionEnabled && isItemSpamRisk
    }
}
