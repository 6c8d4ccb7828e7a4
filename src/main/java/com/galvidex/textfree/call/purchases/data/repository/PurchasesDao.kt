/*
 * Declares local purchase storage: bulk insert, lookup by a byte state, and a state change keyed
 * by order id.
 */
package com.galvidex.textfree.call.purchases.data.repository

import billing.purchase.PurchaseEntity

interface PurchasesDao {
    fun insertPurchases(purchaseEntityList: List<PurchaseEntity>)
    fun getPurchasesByState(state: Byte): List<PurchaseEntity>
    fun updateState(orderId: String, newState: Byte): Boolean
}
