/*
 * Implements PurchasesDao over TextfreeDatabase, with every read and write going through
 * coreDbHandler.executeWithRetry. The database is taken from the lazy wrapper at each call.
 * Argument checks run only in debug builds, so release builds pass empty ids or non-positive
 * states straight through. Query rows are turned into PurchaseEntity objects by two private cursor
 * extensions.
 */
package com.galvidex.textfree.call.db.textfree

import android.database.Cursor
import com.galvidex.textfree.call.purchases.data.repository.PurchasesDao
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import config.BuildConfig
import billing.purchase.PurchaseEntity
import toothpick.Lazy
import javax.inject.Inject

class PurchasesDaoGateway @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>,
) : PurchasesDao {

    override fun updateState(orderId: String, newState: Byte): Boolean {
        if (BuildConfig.DEBUG) {
            require(orderId.isNotEmpty()) { "orderId is empty" }
            // The state must be positive; for example, a state of 0 fails here in debug builds.
            require(newState > 0) { "state is invalid: + $newState" }
        }
        return coreDbHandler.executeWithRetry(textfreeDatabase.get()) { db ->
            db.updatePurchaseState(orderId, newState)
        }
    }

    override fun insertPurchases(purchaseEntityList: List<PurchaseEntity>) {
        if (BuildConfig.DEBUG) {
            require(purchaseEntityList.isNotEmpty()) { "purchases list empty" }
        }
        // All purchases go through one executeWithRetry call, and each insertPurchase result is
        // ignored.
        coreDbHandler.executeWithRetry(textfreeDatabase.get()) { db ->
            purchaseEntityList.forEach { purchase ->
                db.insertPurchase(
                    purchase.orderId,
                    purchase.jsonPurchaseInfo,
                    purchase.signature,
                    purchase.state,
                )
            }
        }
    }

    override fun getPurchasesByState(state: Byte): List<PurchaseEntity> {
        if (BuildConfig.DEBUG) {
            require(state > 0) { "state is invalid: + $state" }
        }
        return coreDbHandler.executeWithRetry(textfreeDatabase.get()) { db ->
            db.queryPurchasesByState(state).readPurchaseEntities()
        }
    }

    private fun Cursor?.readPurchaseEntities(): List<PurchaseEntity> {
        val result = mutableListOf<PurchaseEntity>()
        // A null cursor gives an empty list; otherwise the cursor is closed after the last row is
        // read.
        this?.apply {
            while (moveToNext()) {
                result.add(readPurchaseEntity())
            }
            close()
        }
        return result
    }

    /**
     * Reads columns by position: order id, JSON info, signature, then state as an int narrowed to
     * Byte. The query's column order must match this order.
     */
    private fun Cursor.readPurchaseEntity(): PurchaseEntity {
        return PurchaseEntity(
            orderId = getString(0),
            jsonPurchaseInfo = getString(1),
            signature = getString(2),
            state = getInt(3).toByte(),
        )
    }

}
