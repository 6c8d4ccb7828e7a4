/*
 * Converts ContactCreationResult to and from a JSON object with two required lists, contacts and
 * duplicates. Each list goes through a Moshi adapter for a List of CreatedContact or a List of
 * DuplicatedContact. Both adapters are built once from the Moshi passed in, so the elements are
 * read and written by whatever adapters that Moshi provides. Reading skips unknown keys and throws
 * one JsonDataException that names every missing list.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiContactCreationResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContactCreationResult>("KotshiJsonAdapter(ContactCreationResult)") {
    private val contactsAdapter: JsonAdapter<List<CreatedContact>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            CreatedContact::class.java
        ), emptySet(), "contacts")

    private val duplicatesAdapter: JsonAdapter<List<DuplicatedContact>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            DuplicatedContact::class.java
        ), emptySet(), "duplicates")

    /**
     * In the loop below, index 0 selects contacts and index 1 selects duplicates.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contacts", "duplicates")

    override fun toJson(writer: JsonWriter, result: ContactCreationResult?) {
        if (result == null) {
            writer.nullValue()
            return
        }
        // The lists are always written in the same order, contacts and then duplicates, and each
        // one is handed to its own list adapter.
        writer.beginObject().name("contacts")
        contactsAdapter.toJson(writer, result.contacts)
        writer.name("duplicates")
        duplicatesAdapter.toJson(writer, result.duplicates)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ContactCreationResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var contacts: List<CreatedContact>? = null
        var duplicates: List<DuplicatedContact>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the list adapter returns null, contacts stays null and the check below
                // reports it as missing.
                0 -> contacts = contactsAdapter.fromJson(reader)
                1 -> duplicates = duplicatesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both checks add to one builder, so an object missing both lists reports both in a single
        // message.
        var errorBuilder: StringBuilder? = null
        if (contacts == null) {
            errorBuilder = null.appendNullableError("contacts")
        }
        if (duplicates == null) {
            errorBuilder = errorBuilder.appendNullableError("duplicates")
        }
        if (errorBuilder != null) {
            val message = errorBuilder.append(" (at path ").append(reader.path).append(')').toString()
            throw JsonDataException(message)
        }
        return ContactCreationResult(
            contacts = contacts!!,
            duplicates = duplicates!!
        )
    }
}
