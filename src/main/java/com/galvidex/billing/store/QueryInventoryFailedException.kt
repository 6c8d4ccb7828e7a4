/*
 * Carries the Failure result that stopped refreshInventory, so callers can inspect it.
 */
package com.galvidex.billing.store

import app.billing2.PurchaseResult

class QueryInventoryFailedException(
    val orderFailure: PurchaseResult.Failure
) : Exception()
