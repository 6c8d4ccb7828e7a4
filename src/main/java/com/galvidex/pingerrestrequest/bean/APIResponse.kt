/*
 * Holds a parsed JSON response envelope: an optional typed result plus status, error and retry
 * fields, each with a default for when its key is absent.
 */
package com.galvidex.pingerrestrequest.bean

import com.squareup.moshi.Json

open class APIResponse<T>(
    @Json(name = "result")
    val result: T? = null,

    @Json(name = "success")
    val success: String = "",

    @Json(name = "errNo")
    val errNo: Int = -1,

    @Json(name = "errMsg")
    val errMsg: String = "",

    @Json(name = "sysError")
    val sysError: String = "",

    @Json(name = "retry")
    val retry: Int = 0,

    @Json(name = "reason")
    val reason: String = ""
)
