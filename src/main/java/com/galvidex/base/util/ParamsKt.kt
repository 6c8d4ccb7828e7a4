/*
 * Formats name-value pairs as "(a=1, b=2)", or as an empty string when there are none. Also copies
 * a map into a JSONObject.
 */
package com.galvidex.base.util

import org.json.JSONObject

fun List<Pair<String, Any?>>.formatParams() = if (isNotEmpty()) joinToString(
    prefix = "(",
    postfix = ")",
    transform = { "${it.first}=${it.second}" }
) else ""

fun Map<String, Any?>.toJsonObject() = JSONObject().apply {
    keys.forEach { key -> put(key, this@toJsonObject[key]) }
}
