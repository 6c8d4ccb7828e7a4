package com.galvidex.pingerrestrequest.businessregistration.model

/**
 * The US state (or the District of Columbia) of a business address, sent by its two-letter postal
 * code. Like StockExchange, the constant names are what is sent.
 */
enum class State {
    AL, AK, AZ, AR, CA, CO, CT, DE, DC, FL, GA, HI, ID, IL, IN, IA, KS, KY, LA, ME, MD, MA, MI, MN,
    MS, MO, MT, NE, NV, NH, NJ, NM, NY, NC, ND, OH, OK, OR, PA, RI, SC, SD, TN, TX, UT, VT, VA, WA,
    WV, WI, WY
}
