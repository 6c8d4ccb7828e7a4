/*
 * Converts InvitationActionParam to and from JSON, reading both string fields directly from the
 * JsonReader without delegate adapters. Keys are matched through an Options table and unknown keys
 * are skipped. Both fields are required: reading throws JsonDataException naming whichever of
 * sharedAccountId and phoneNumber stayed null. Writing emits both keys as strings in a fixed
 * order.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiInvitationActionParamJsonAdapter : NamedJsonAdapter<InvitationActionParam>("KotshiJsonAdapter(InvitationActionParam)") {
    private val options: JsonReader.Options = JsonReader.Options.of("sharedAccountId", "phoneNumber")

    override fun fromJson(reader: JsonReader): InvitationActionParam? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var sharedAccountId: String? = null
        var phoneNumber: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is skipped and leaves the field null. It is then
                    // reported as missing below, rather than failing inside nextString.
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    sharedAccountId = reader.nextString()
                }
                1 -> {
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    phoneNumber = reader.nextString()
                }
                -1 -> {
                    // Unrecognised keys are consumed together with their values, so the loop can
                    // move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperties: StringBuilder? = null
        // For example, {"phoneNumber":"x"} arrives here with sharedAccountId null, so only that
        // name appears in the exception.
        if (sharedAccountId == null) {
            missingProperties = null.appendNullableError("sharedAccountId")
        }
        if (phoneNumber == null) {
            missingProperties = missingProperties.appendNullableError("phoneNumber")
        }
        if (missingProperties != null) {
            throw JsonDataException(missingProperties.append(" (at path ").append(reader.path).append(')').toString())
        }
        return InvitationActionParam(
                sharedAccountId = sharedAccountId!!,
                phoneNumber = phoneNumber!!
        )
    }

    /**
     * Null writes JSON null. Both properties are non-null strings by type, so no per-field null
     * check is needed.
     */
    override fun toJson(writer: JsonWriter, value: InvitationActionParam?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
                .name("sharedAccountId").value(value.sharedAccountId)
                .name("phoneNumber").value(value.phoneNumber)
        writer.endObject()
    }
}
