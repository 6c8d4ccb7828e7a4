/*
 * Offers read-only lookups of CommunicationItemWithContactAddressEntity rows, either for one
 * account ID or for all accounts.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.CommunicationItemWithContactAddressEntity

interface AccountAddressDao {
    fun getByAccountId(accountId: String): List<CommunicationItemWithContactAddressEntity>

    fun getAll(): List<CommunicationItemWithContactAddressEntity>
}
