/*
 * Models an outcome as Success with non-null data or as Failure with a message.
 */
package com.galvidex.base.util

sealed class OperationResult<out T> {
    data class Success<out T : Any>(val data: T): OperationResult<T>()
    data class Failure(val message: String = ""): OperationResult<Nothing>()
}
