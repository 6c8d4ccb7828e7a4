package com.galvidex.pingerrestrequest.dortalia.wrapper

import com.galvidex.pingerrestrequest.dortalia.model.QuickText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiDortaLiaResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DortaLiaResponse>("KotshiJsonAdapter(DortaLiaResponse)") {

    /**
     * The element type is built with Types so the adapter keeps QuickText as the element type;
     * "dortaLia" names the field in Moshi error messages.
     */
    private val dortaLiaAdapter: JsonAdapter<List<QuickText>> = moshi.adapter(Types.newParameterizedType(List::class.java, QuickText::class.java), setOf(), "dortaLia")

    private val options = JsonReader.Options.of("dortaLia")

    override fun fromJson(reader: JsonReader): DortaLiaResponse? {
        // A JSON null yields a null response rather than an exception.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DortaLiaResponse>()

        var dortaLia_: List<QuickText>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "dortaLia"; -1 is any other key, skipped with its value so extra fields
            // are tolerated.
            when (reader.selectName(options)) {
                0 -> {
                    // If the key repeats, the last value wins.
                    dortaLia_ = dortaLiaAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        // An absent or null dortaLia array throws JsonDataException naming the field and the
        // reader path.
        if (dortaLia_ == null) {
            errorBuilder = errorBuilder.appendNullableError("dortaLia")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The non-null assertion cannot fail because the check above already threw.
        return DortaLiaResponse(
            dortaLia = dortaLia_!!
        )
    }

    override fun toJson(writer: JsonWriter, DortaLiaResponse: DortaLiaResponse?) {
        if (DortaLiaResponse == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        DortaLiaResponse.let {
            writer.name("dortaLia")
            dortaLiaAdapter.toJson(writer, it.dortaLia)
        }
        writer.endObject()
    }
}
