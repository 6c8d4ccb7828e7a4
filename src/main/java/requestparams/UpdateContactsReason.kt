/*
 * Sealed base holding a reason string. Its subclasses must live in this same package and module.
 */
package requestparams

sealed class UpdateContactsReason(val reason: String)
