/*
 * Reads and writes the JSON wrapper {"data": ...} for RegisterWithLangResponse and hands the inner
 * object to Moshi's adapter for RegisterWithLangResponseData. Parsing matches keys against a
 * prebuilt options table, skips unknown keys and fails if no non-null data was read. Writing
 * always emits an object with a single data field.
 */
package com.galvidex.pingerrestrequest.register.wrapper

import com.galvidex.pingerrestrequest.register.model.RegisterWithLangResponseData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiRegisterWithLangResponseJsonAdapter internal constructor(moshi: Moshi) : NamedJsonAdapter<RegisterWithLangResponse>("KotshiJsonAdapter(RegisterWithLangResponse)") {
    /**
     * Index 0 of this table is the "data" key; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private val dataAdapter: JsonAdapter<RegisterWithLangResponseData> = moshi.adapter(RegisterWithLangResponseData::class.java, emptySet(), "data")

    public override fun fromJson(reader: JsonReader): RegisterWithLangResponse? {
        // A JSON null yields a null response rather than an error.
        return if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) reader.nextNull()
        else {
            reader.beginObject()
            var _data: RegisterWithLangResponseData? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // If "data" appears more than once, the last value wins.
                        _data = dataAdapter.fromJson(reader)
                    }
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            var errorBuilder: StringBuilder? = null
            // A missing key and an explicit null both leave _data null and end in a
            // JsonDataException naming the field and reader path, so the !! below cannot fail.
            if (_data == null) errorBuilder = errorBuilder.appendNullableError("data")
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            }
            return RegisterWithLangResponse(data = _data!!)
        }
    }

    public override fun toJson(writer: JsonWriter, value: RegisterWithLangResponse?) {
        if (value == null) writer.nullValue()
        else {
            val toJson_data: RegisterWithLangResponseData = value.data
            val `writer$data` = writer.beginObject().name("data")
            dataAdapter.toJson(`writer$data`, toJson_data)
            `writer$data`.endObject()
        }
    }
}
