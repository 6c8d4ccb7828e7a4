/*
 * JSON shape for the accounts list plus an optional accountsCanAdd count.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.Json

data class GetUserAccountsResult(
    @Json(name = "accounts")
    val accounts: List<UserAccount>,
    @Json(name = "accountsCanAdd")
    val accountsCanAdd: Int?
)
