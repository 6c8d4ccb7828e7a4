package com.galvidex.textfree.call.verificationcode.purchase.presentation

import com.galvidex.textfree.call.purchases.PurchaseStartPoint

sealed class ViewModelIntent {

    /**
     * startedFrom is null when the fragment had no arguments.
     */
    data class ViewModelCreated(val startedFrom: PurchaseStartPoint.VerificationCode?) : ViewModelIntent()

}
