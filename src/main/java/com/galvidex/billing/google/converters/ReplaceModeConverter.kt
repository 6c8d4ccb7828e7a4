package com.galvidex.billing.google.converters

import billing2.ReplaceMode
import javax.inject.Inject

internal class ReplaceModeConverter @Inject constructor(){
    // Maps the domain mode to the billing library's integer mode code
    fun toReplacementMode(replaceMode: ReplaceMode): Int {
        // The codes are not in declaration order. The exhaustive when means a new ReplaceMode
        // value fails to compile until it is mapped here.
        return when(replaceMode){
            ReplaceMode.DEFERRED -> 4
            ReplaceMode.IMMEDIATE_WITH_BILLING_DATE_UPDATED -> 1
            ReplaceMode.IMMEDIATE_WITH_PRICE_CHARGE_UPDATED -> 2
            ReplaceMode.IMMEDIATE_WITHOUT_PRICE_OR_DATE_UPDATES -> 3
        }
    }
}
