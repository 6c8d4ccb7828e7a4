/*
 * A Moshi adapter factory singleton that forwards every request unchanged to ModelAdapterFactory
 * and returns its answer, including null for types that factory does not handle.
 */
package app.device2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

object DelegatingJsonAdapterFactory : JsonAdapter.Factory {

    private val delegate: ModelAdapterFactory

    init {
        delegate = ModelAdapterFactory
    }

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        return delegate.create(type, annotations, moshi)
    }
}
