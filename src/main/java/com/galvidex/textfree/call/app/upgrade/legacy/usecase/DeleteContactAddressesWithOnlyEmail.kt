/*
 * Removes contact addresses that carry only an email from the Textfree database, then sends
 * request 3018 through RequestService.
 */
package com.galvidex.textfree.call.app.upgrade.legacy.usecase

import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import javax.inject.Inject
import toothpick.Lazy

class DeleteContactAddressesWithOnlyEmail @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>,
    private val requestService: RequestService
) {

    fun deleteContactAddressesWithOnlyEmail() {
        // get() resolves the lazy database only at this point, and executeWithRetry hands it to
        // the lambda as tfDB.
        coreDbHandler.executeWithRetry(textfreeDatabase.get()) { tfDB ->
            tfDB.deleteContactAddressesWithOnlyEmail()
        }
        requestService.sendRequest(3018)
    }
}
