/*
 * Enumerates why a store product failed validation.
 */
package errors

enum class StoreProductValidReason {
    MISSING_PARAM,
    INVALID_PARAM,
    INVALID_PRODUCT,
}
