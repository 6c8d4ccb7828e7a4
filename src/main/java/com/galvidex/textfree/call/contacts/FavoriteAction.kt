/*
 * Reports that an address was favorited or unfavorited; the address may be null.
 */
package com.galvidex.textfree.call.contacts

sealed class FavoriteAction {

    data class Favorited(
        val address: String?,
    ) : FavoriteAction()

    data class Unfavorited(
        val address: String?,
    ) : FavoriteAction()

}
