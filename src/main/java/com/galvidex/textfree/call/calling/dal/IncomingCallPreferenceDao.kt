/*
 * Stores the incoming call cache as one JSON array string under a single preference key. Gson
 * converts the string to and from IncomingCallCacheItem arrays.
 */
package com.galvidex.textfree.call.calling.dal

import app.calls.cache.IncomingCallCacheItem
import com.google.gson.GsonBuilder
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject

internal class IncomingCallPreferenceDao @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    suspend fun getItems(): List<IncomingCallCacheItem> {
        return preferences.getStringWithDefault(
            INCOMING_CALL_CACHE_DAO_ITEMS, ""
        ).takeIf {
            // A missing or blank value yields an empty list without parsing.
            !it.isNullOrBlank()
        }?.let { itemsAsJson ->
            GsonBuilder().create().fromJson(itemsAsJson, Array<IncomingCallCacheItem>::class.java).toList()
        } ?: emptyList()
    }

    /**
     * An empty list is saved as an empty string, which getItems reads back as an empty list.
     */
    suspend fun saveItems(incomingCallCacheItems: List<IncomingCallCacheItem>) {
        preferences.putString(
            key = INCOMING_CALL_CACHE_DAO_ITEMS,
            value = incomingCallCacheItems.takeIf { it.isNotEmpty() }?.let { items ->
                GsonBuilder().create().toJson(items)
            } ?: ""
        )
    }

    companion object {

        private const val INCOMING_CALL_CACHE_DAO_ITEMS = "incoming_call_cache_dao_items"
    }
}
