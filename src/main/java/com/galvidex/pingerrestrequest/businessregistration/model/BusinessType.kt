/*
 * Lists business types; each constant carries a human-readable label in its value property.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

enum class BusinessType(val value: String) {
    SOLE_PROPRIETOR("Sole Proprietor"),
    PRIVATE_COMPANY("Private Company"),
    PUBLIC_COMPANY("Public Company"),
    NON_PROFIT("Non-Profit"),
    GOVERMENT("Government")

}
