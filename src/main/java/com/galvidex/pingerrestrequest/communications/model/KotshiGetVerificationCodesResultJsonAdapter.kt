/*
 * Converts between GetVerificationCodesResult and a JSON object holding one "communications"
 * array, using Moshi's streaming reader and writer. Reading stores the list in a local variable
 * and checks it after the object closes. If the list is absent or null, it throws one
 * JsonDataException. Writing emits the object with that single key.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [GetVerificationCodesResult].
 */
internal class KotshiGetVerificationCodesResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetVerificationCodesResult>("KotshiJsonAdapter(GetVerificationCodesResult)") {
    /**
     * Each element is handed to Moshi's adapter for VerificationCodeCommunication. The list type
     * is nullable, so an explicit JSON null comes back as null here, and fromJson rejects it
     * afterwards.
     */
    private val communicationsAdapter: JsonAdapter<List<VerificationCodeCommunication>?> = moshi.adapter<List<VerificationCodeCommunication>?>(Types.newParameterizedType(List::class.java, VerificationCodeCommunication::class.java), emptySet(), "communications")

    /**
     * This is a pre-encoded name table: selectName returns 0 for "communications" and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("communications")

    override fun fromJson(reader: JsonReader): GetVerificationCodesResult? {
        // A JSON null at this position yields null instead of a result object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        var communications: List<VerificationCodeCommunication>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    communications = communicationsAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors are collected in a builder that stays null until the first missing field, so a
        // complete object allocates nothing here.
        var _errorBuilder: StringBuilder? = null
        if (communications == null) {
            _errorBuilder = _errorBuilder.appendNullableError("communications")
        }
        if (_errorBuilder != null) {
            // The reader path is added so the message shows which object in a larger document was
            // incomplete.
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        // The !! cannot fail, because a null list has already thrown above.
        return GetVerificationCodesResult(
            communications = communications!!
        )
    }

    override fun toJson(writer: JsonWriter, response: GetVerificationCodesResult?) {
        if (response == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().name("communications").apply {
            // The whole list is delegated, so each element's JSON form follows the
            // VerificationCodeCommunication adapter.
            communicationsAdapter.toJson(this, response.communications)
        }.endObject()
    }
}
