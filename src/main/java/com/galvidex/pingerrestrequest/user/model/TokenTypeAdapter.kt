/*
 * Converts TokenType to and from its JSON string, so SANDBOX is written as "sandbox".
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * JSON adapter for [TokenType]
 */
class TokenTypeAdapter {

    @FromJson
    fun fromJson(name: String?): TokenType? {
        // Unmatched or null strings give null.
        return TokenType.from(name)
    }

    @ToJson
    fun toJson(type: TokenType?): String? {
        return type?.value
    }
}
