/*
 * Moshi adapter for BatchRequestResponseModel, a JSON object whose only property, result, is a
 * list of BatchItemResponse. The list itself is read and written by an adapter that Moshi resolves
 * for List<BatchItemResponse> when this adapter is constructed. Unknown keys are skipped, and a
 * missing result makes the read fail instead of producing a model.
 */
package com.galvidex.pingerrestrequest.request.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiBatchRequestResponseModelJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchRequestResponseModel>("KotshiJsonAdapter(BatchRequestResponseModel)") {

    private val resultAdapter: JsonAdapter<List<BatchItemResponse>> = moshi.adapter(Types.newParameterizedType(
            List::class.java,
        BatchItemResponse::class.java), kotlin.collections.emptySet(), "result")

    private val options: JsonReader.Options =
            JsonReader.Options.of("result")

    override fun fromJson(reader: JsonReader): BatchRequestResponseModel? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var errorBuilder: StringBuilder? = null
        var _result: List<BatchItemResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key appears more than once, the last value wins.
                    _result = resultAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This is reached when the key is absent or the list adapter returned null.
        // appendNullableError starts the message, and the object's path is appended before
        // JsonDataException is thrown.
        if (_result == null) {
            errorBuilder = errorBuilder.appendNullableError("result")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.getPath()).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        return BatchRequestResponseModel(
            result = _result!!
        )
    }

    override fun toJson(writer: JsonWriter, value: BatchRequestResponseModel?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
                .name("result")
        // The list adapter writes the value between the name above and endObject.
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
