/*
 * Enumerates stock exchanges, with OTHER for any exchange not listed by name.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

enum class StockExchange {
    NYSE,
    NASDAQ,
    BSE,
    OTHER
}
