/*
 * Implements PurchaseStore by pairing remote posting of purchases with local persistence, and runs
 * every call on the injected IO dispatcher. Acknowledge and consume forward purchase details to
 * the API. Reads and writes go through the DAO, and the converter translates between
 * PurchaseDetails and stored entities.
 */
package com.galvidex.textfree.call.purchases.data.repository

import app.billing2.PurchaseDetails
import app.billing2.PurchaseState
import app.purchases.PurchaseStore
import com.galvidex.textfree.call.purchases.data.repository.converter.PurchaseEntityConverter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class PurchasesRepositoryImpl @Inject constructor(
    private val purchasesDao: PurchasesDao,
    private val purchasesApi: PurchasesApi,
    private val purchaseEntityConverter: PurchaseEntityConverter,
    @ConnectionQualifier
    private val ioDispatcher: CoroutineDispatcher,
) : PurchaseStore {
    /**
     * Acknowledging posts the details as a subscription purchase; nothing is caught here, so a
     * SubscriptionException from the API reaches the caller.
     */
    override suspend fun acknowledgePurchase(purchaseDetails: PurchaseDetails) =
        withContext(ioDispatcher) {
            purchasesApi.postSubscriptionPurchase(purchaseDetails)
        }

    /**
     * Consuming posts the details as a port-out purchase; a ReceiptValidationException from the
     * API passes through uncaught.
     */
    override suspend fun consumePurchase(purchaseDetails: PurchaseDetails) =
        withContext(ioDispatcher) {
            purchasesApi.postPortOutPurchase(purchaseDetails)
        }

    /**
     * Each stored entity is converted back one by one, so no matching rows gives an empty list.
     */
    override suspend fun getPurchasesByState(state: Byte): List<PurchaseDetails> =
        withContext(ioDispatcher) {
            purchasesDao.getPurchasesByState(state).map {
                purchaseEntityConverter.toPurchaseDetails(it)
            }
        }

    override suspend fun updatePurchases(purchaseDetails: List<PurchaseDetails>) =
        withContext(ioDispatcher) {
            // Only purchases in the purchased state are stored
            purchasesDao.insertPurchases(
                purchaseDetails
                    .filter { it.purchaseState is PurchaseState.Purchased }
                    .map { purchaseEntityConverter.toPurchaseEntity(it) }
            )
        }

    /**
     * Unlike the other methods, this returns Unit, so the DAO's Boolean result is not passed on to
     * callers.
     */
    override suspend fun updatePurchaseState(orderId: String, newState: Byte) {
        withContext(ioDispatcher) {
            purchasesDao.updateState(orderId, newState)
        }
    }
}
