/*
 * Pairs an account list with a non-null accountsCanAdd count, as a RequestError.
 */
package com.galvidex.pingerrestrequest.user.model

import app.network.error.RequestError

data class GetUserAccountsResponse(

    val accounts: List<UserAccount>,

    val accountsCanAdd: Int

) : RequestError()
