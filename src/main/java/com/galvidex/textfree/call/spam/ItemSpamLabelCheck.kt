package com.galvidex.textfree.call.spam

import javax.inject.Inject

/**
 * Utility class to decide whether an item with a spam label should be shown or not.
 * An item should be shown only if:
 * - the spam label setting is true
 * - the item is available to show the label
 * - the label is not dismissed for this item (if the item has the label)
 *
 */
class ItemSpamLabelCheck @Inject constructor() {

    /**
    Check if the item can show the spam label (see class doc).
     @param hasLabel true if the item's label is visible
     @param isDismissed true if the label was already dismissed
     @param isEligibleType true if the item is of a type available to show the label
     @param isEnabled true if the spam label setting is on
     */
    fun isLabelEligible(hasLabel: Boolean, isDismissed: Boolean, isEligibleType: Boolean, isEnabled: Boolean): Boolean {
        // The dismissed flag only matters when the item has a label; an unlabelled item passes
        // that part, and both type and setting must still be true.
        return ((hasLabel && !isDismissed) || !hasLabel) && isEligibleType && isEnabled
    }

}
