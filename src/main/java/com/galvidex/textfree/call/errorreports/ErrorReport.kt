package com.galvidex.textfree.call.errorreports

/**
 * @param id report id
 * @param timestamp [Long] error report creation timestamp in milliseconds
 * @param utcDate [String] UTC date of error as string
 * @param errorName [String] error name
 * @param errorCode [Int] error code
 * @param errorMessage [String] error message
 * @param operation [String] operation
 * @param parameters [String] parameters of operation
 * @param body [String] error body
 * @param version [String] version
 */
data class ErrorReport(
    val id: Int?,
    val timestamp: Long,
    val utcDate: String?,
    val errorName: String?,
    val errorCode: Int?,
    val errorMessage: String?,
    val operation: String?,
    val parameters: String?,
    val body: String?,
    val version: String?,
)
