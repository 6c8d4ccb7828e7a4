/*
 * Holds one shared Moshi adapter for SendMessageObject. It is built on first access from a Moshi
 * instance with Kotlin reflection support plus the attribution and reaction-media type adapters,
 * and reused afterwards.
 */
package com.galvidex.pingerrestrequest.message

import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.communications.model.ReactionMediaTypeAdapter
import com.galvidex.pingerrestrequest.message.model.SendMessageObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Kotlin's lazy is synchronized by default, so concurrent first reads build the Moshi instance
 * only once.
 */
private val adapterLazy = lazy {
    Moshi.Builder().add(KotlinJsonAdapterFactory())
        .add(MessageAttributionTypeAdapter())
        .add(ReactionMediaTypeAdapter())
        .build().adapter(SendMessageObject::class.java)
}
val sendMessageObjectAdapter: JsonAdapter<SendMessageObject>
    get() = adapterLazy.value
