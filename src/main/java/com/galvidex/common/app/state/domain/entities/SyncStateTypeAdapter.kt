/*
 * A Moshi adapter that writes SyncState as its enum name. Reading back is exact; null or unknown
 * names become NEEDS_SYNC.
 */
package com.galvidex.common.app.state.domain.entities

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class SyncStateTypeAdapter {

    @ToJson
    fun toJson(state: SyncState): String = state.name

    @FromJson
    fun fromJson(name: String?): SyncState =
        SyncState.values().find { it.name == name } ?: SyncState.NEEDS_SYNC
}
