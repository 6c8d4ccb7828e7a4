/*
 * Converts ContactAddress to and from JSON with a labels string list and seven string fields.
 * Labels go through a Moshi list adapter that is built once in the constructor, and the strings
 * are written and read directly. Reading records in a bit mask which string fields arrived
 * non-null and requires labels to be present. When all seven strings are present it calls the
 * ordinary constructor. Otherwise it calls the Kotlin synthetic default-argument constructor,
 * found by reflection and cached, so the class can fill in the strings that are missing.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiContactAddressJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContactAddress>("KotshiJsonAdapter(ContactAddress)") {
    /**
     * The position of a key in this list is the index selectName returns, and it matches the bit
     * that string field clears: street at index 1 clears 0x2, and subLocality at index 7 clears
     * 0x80.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("labels", "street", "city", "state", "postalCode", "countryCode", "subAdministrativeArea", "subLocality")

    /**
     * Created once for each adapter instance and reused for every read and write of labels.
     */
    private val labelsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "labels")

    // Synthetic constructor that fills in default values for the properties missing from the JSON
    @Volatile
    private var defaultConstructor: Constructor<ContactAddress>? = null

    override fun toJson(writer: JsonWriter, address: ContactAddress?) {
        if (address == null) {
            writer.nullValue()
            return
        }
        // labels is written through the list adapter between the name call and the rest of the
        // chain, because JsonWriter.value has no overload that takes a list.
        writer.beginObject().name("labels")
        labelsAdapter.toJson(writer, address.labels)
        writer.name("street").value(address.street)
            .name("city").value(address.city)
            .name("state").value(address.state)
            .name("postalCode").value(address.postalCode)
            .name("countryCode").value(address.countryCode)
            .name("subAdministrativeArea").value(address.subAdministrativeArea)
            .name("subLocality").value(address.subLocality)
            .endObject()
    }

    override fun fromJson(reader: JsonReader): ContactAddress? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        // A cleared bit marks a property that was read from the JSON
        var mask = -1
        var labels: List<String>? = null
        var street: String? = null
        var city: String? = null
        var state: String? = null
        var postalCode: String? = null
        var countryCode: String? = null
        var subAdministrativeArea: String? = null
        var subLocality: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // labels clears no bit in the mask; the check after the loop confirms it is
                // present.
                0 -> labels = labelsAdapter.fromJson(reader)
                1 -> {
                    // A JSON null is consumed without clearing the bit, so the field is treated
                    // the same as an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        street = reader.nextString()
                        // 0x2.inv() has every bit set except 0x2, so the and clears only the bit
                        // for street.
                        mask = mask and 0x2.inv()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        city = reader.nextString()
                        mask = mask and 0x4.inv()
                    }
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        state = reader.nextString()
                        mask = mask and 0x8.inv()
                    }
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        postalCode = reader.nextString()
                        mask = mask and 0x10.inv()
                    }
                }
                5 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        countryCode = reader.nextString()
                        mask = mask and 0x20.inv()
                    }
                }
                6 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        subAdministrativeArea = reader.nextString()
                        mask = mask and 0x40.inv()
                    }
                }
                7 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        subLocality = reader.nextString()
                        mask = mask and 0x80.inv()
                    }
                }
            }
        }
        reader.endObject()

        // Only labels is mandatory here; a missing string goes through the mask instead of raising
        // an error.
        var errorBuilder: StringBuilder? = null
        if (labels == null) {
            errorBuilder = null.appendNullableError("labels")
        }
        if (errorBuilder != null) {
            val message = errorBuilder.append(" (at path ").append(reader.path).append(')').toString()
            throw JsonDataException(message)
        }

        // Reading all seven strings clears the bits 0x2 through 0x80, which together make 0xFE,
        // and leaves -1 and 0xFE.inv(), which is -255. Only then is every string known to be
        // non-null, and with labels checked above, every assertion below holds. For example, if
        // only street is missing, the mask is -255 or 0x2, which is -253, and the else branch
        // runs.
        return if (mask == -255) {
            ContactAddress(
                labels = labels!!,
                street = street!!,
                city = city!!,
                state = state!!,
                postalCode = postalCode!!,
                countryCode = countryCode!!,
                subAdministrativeArea = subAdministrativeArea!!,
                subLocality = subLocality!!
            )
        } else {
            // Looked up by reflection on the first read that needs it and stored in
            // defaultConstructor for later reads. The trailing Int and DefaultConstructorMarker
            // parameters are the ones Kotlin adds to constructors that have default arguments.
            val constructor = defaultConstructor ?: ContactAddress::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            // Passes the mask so the constructor knows which arguments to replace, and passes null
            // for the marker, whose only role is to tell this constructor apart from the others.
            constructor.newInstance(
                labels,
                street,
                city,
                state,
                postalCode,
                countryCode,
                subAdministrativeArea,
                subLocality,
                mask,
                null
            )
        }
    }
}
