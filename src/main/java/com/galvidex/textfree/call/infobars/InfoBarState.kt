package com.galvidex.textfree.call.infobars

/**
 * Class repesenting different types of info bar state changes.
 */
sealed class InfoBarState {
    /**
     * Carries no data. Collectors learn only that the info bars changed, not what changed.
     */
    object Changed : InfoBarState()
}
