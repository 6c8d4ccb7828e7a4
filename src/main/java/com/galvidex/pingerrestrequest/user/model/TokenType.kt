package com.galvidex.pingerrestrequest.user.model

/**
 * Type of notification token.
 *
 * @property value the value for REST requests
 */
enum class TokenType(val value: String) {
    /**
     * PRODUCTION is sent as "normal", not as its enum name.
     */
    PRODUCTION("normal"),
    SANDBOX("sandbox");

    companion object {
        fun from(value: String?): TokenType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
