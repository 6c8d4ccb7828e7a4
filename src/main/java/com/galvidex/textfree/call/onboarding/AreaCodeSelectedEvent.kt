/*
 * Registration event for an area code choice; each singleton subclass fixes the single "result"
 * attribute to its outcome.
 */
package com.galvidex.textfree.call.onboarding

sealed class AreaCodeSelectedEvent(result: String) : RegistrationLogFlow.RegistrationEvent(
    "Area Code Selected", "result" to result
) {

    object AreaCodeSuccess : AreaCodeSelectedEvent("Success")

    object AreaCodeNoInventory : AreaCodeSelectedEvent("No Inventory")

    object AreaCodeNotAvailable : AreaCodeSelectedEvent("Not Available")
}
