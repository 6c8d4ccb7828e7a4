/*
 * Holds opening hours for all seven days. The @Json names are the abbreviated keys that
 * KotshiWeekJsonAdapter reads and writes.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

data class Week(
    @Json(name = "Sun")
    val sunday: DailyHours,
    @Json(name = "Mon")
    val monday: DailyHours,
    @Json(name = "Tue")
    val tuesday: DailyHours,
    @Json(name = "Wed")
    val wednesday: DailyHours,
    @Json(name = "Thu")
    val thursday: DailyHours,
    @Json(name = "Fri")
    val friday: DailyHours,
    @Json(name = "Sat")
    val saturday: DailyHours
)
