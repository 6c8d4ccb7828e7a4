/*
 * Data-class Throwable for invalid store products; equality compares reason and errorCode only.
 */
package errors

data class StoreProductValidException(val reason: StoreProductValidReason, val errorCode: Int) : Throwable()
