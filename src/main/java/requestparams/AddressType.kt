/*
 * Maps each address kind to the string key it carries.
 */
package requestparams

enum class AddressType(val value: String) {
    PHONE("phone"),
    USER_ID("userId"),
    EMAIL("email"),
}
