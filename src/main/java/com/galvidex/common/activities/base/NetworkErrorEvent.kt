/*
 * Holds a network error code together with the dialog details to show for it, and compares by
 * value, so two events with the same code and details are equal.
 */
package com.galvidex.common.activities.base

import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory

class NetworkErrorEvent(
    val what: Int,
    val dialogInformation: NetworkErrorAlertFactory.DialogInformation
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkErrorEvent) return false

        if (what != other.what) return false
        if (dialogInformation != other.dialogInformation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = what
        // Uses the usual multiplier of 31 and stays in step with equals: for example, what 2 with
        // a details hash of 5 gives 31*2+5 = 67.
        result = 31 * result + dialogInformation.hashCode()
        return result
    }

    override fun toString(): String {
        return "NetworkError(what=$what, networkErrorDialogInformation=$dialogInformation)"
    }
}
