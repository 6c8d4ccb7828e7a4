/*
 * Converts Contact objects to and from JSON objects through Moshi. Nested names, phone numbers,
 * addresses, emails, URLs, the reverse lookup and the tag list are handed to adapters obtained
 * from the Moshi instance at construction. Reading walks the object key by key and keeps each
 * value in a local variable. It then rejects the object if any required field is missing before it
 * builds a Contact. If every field tracked in the default mask was present, the regular
 * constructor is called; otherwise a cached reflective constructor receives that mask so Kotlin
 * fills in the default values.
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

/**
 * [JsonAdapter] for [Contact].
 */
class KotshiContactJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Contact>("KotshiJsonAdapter(Contact)") {

    /**
     * Nested adapters are looked up once here and reused on every call; the last argument is the
     * field name Moshi uses in its error messages.
     */
    private val nameAdapter: JsonAdapter<ContactName> = moshi.adapter(ContactName::class.java,
            emptySet(), "name")

    private val phoneNumbersAdapter: JsonAdapter<List<ContactPhoneNumber>> = moshi.adapter(Types.newParameterizedType(List::class.java, ContactPhoneNumber::class.java),
            emptySet(), "phoneNumbers")

    private val addressesAdapter: JsonAdapter<List<ContactAddress>> = moshi.adapter(Types.newParameterizedType(List::class.java, ContactAddress::class.java),
            emptySet(), "addresses")

    private val emailsAdapter: JsonAdapter<List<ContactEmail>> = moshi.adapter(Types.newParameterizedType(List::class.java, ContactEmail::class.java),
            emptySet(), "emails")

    private val urlsAdapter: JsonAdapter<List<ContactUrl>> = moshi.adapter(Types.newParameterizedType(List::class.java, ContactUrl::class.java),
            emptySet(), "urls")

    private val reverseLookupAdapter: JsonAdapter<ContactReverseLookup> = moshi.adapter(ContactReverseLookup::class.java,
            emptySet(), "reverseLookup")

    private val tagIdsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tagIds")

    /**
     * selectName in fromJson returns the position of a key in this list, so branches 0 to 12
     * depend on this exact order; the JSON keys emailAddresses and tags map to the properties
     * emails and tagIds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "name",
            "companyName",
            "avatarUrl",
            "phoneNumbers",
            "addresses",
            "emailAddresses",
            "urls",
            "textTone",
            "reverseLookup",
            "note",
            "isDeleted",
            "tags")

    /**
     * Holds the reflective constructor that takes the default mask, looked up on the first parse
     * that needs defaults and reused afterwards; volatile so a constructor stored by one thread is
     * visible to others, while a race only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<Contact>? = null

    override fun fromJson(reader: JsonReader): Contact? {
        // A JSON null yields a null Contact rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Contact>()
        }
        var id: String? = null
        var name: ContactName? = null
        var companyName: String? = null
        var avatarUrl: String? = null
        var phoneNumbers: List<ContactPhoneNumber>? = null
        var addresses: List<ContactAddress>? = null
        var emails: List<ContactEmail>? = null
        var urls: List<ContactUrl>? = null
        var textTone: String? = null
        var reverseLookup: ContactReverseLookup? = null
        var note: String? = null
        // isDeleted is a primitive and cannot mark absence, so the isDeleted_set flag records
        // whether it was read; a missing or null value is reported as an error after the loop.
        var isDeleted: Boolean = false
        var isDeleted_set = false
        var tagIds: List<String>? = null
        // A cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null id is skipped like a missing key, so its mask bit stays
                    // set.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        id = reader.nextString()
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    // name, the four lists, reverseLookup and tagIds are read through their
                    // adapters and never touch mask0; a null result is caught by the
                    // required-field checks after the loop.
                    name = nameAdapter.fromJson(reader)
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        companyName = reader.nextString()
                        mask0 = mask0 and 4.inv()
                    }
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        avatarUrl = reader.nextString()
                    }
                    // Unlike id, avatarUrl clears its bit even for a JSON null, so an explicit
                    // null replaces any default with null while a missing key keeps the default.
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    phoneNumbers = phoneNumbersAdapter.fromJson(reader)
                }
                5 -> {
                    addresses = addressesAdapter.fromJson(reader)
                }
                6 -> {
                    emails = emailsAdapter.fromJson(reader)
                }
                7 -> {
                    urls = urlsAdapter.fromJson(reader)
                }
                8 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        textTone = reader.nextString()
                    }
                    // As with avatarUrl, a present textTone key, null included, overrides the
                    // default.
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    reverseLookup = reverseLookupAdapter.fromJson(reader)
                }
                10 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // note clears its bit only for a non-null string, so a null or missing
                        // note keeps its default.
                        note = reader.nextString()
                        mask0 = mask0 and 0x400.inv()
                    }
                }
                11 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        isDeleted = reader.nextBoolean()
                        isDeleted_set = true
                    }
                }
                12 -> {
                    tagIds = tagIdsAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped with their value so the reader stays positioned on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every missing required field is added to one message before throwing, so a single
        // exception names all of them along with the reader's path.
        var errorBuilder: StringBuilder? = null
        if (name == null) {
            errorBuilder = errorBuilder.appendNullableError("name")
        }
        if (phoneNumbers == null) {
            errorBuilder = errorBuilder.appendNullableError("phoneNumbers")
        }
        if (addresses == null) {
            errorBuilder = errorBuilder.appendNullableError("addresses")
        }
        if (emails == null) {
            // The JSON key is passed as well because it differs from the property name; the same
            // applies to tags below.
            errorBuilder = errorBuilder.appendNullableError("emails", "emailAddresses")
        }
        if (urls == null) {
            errorBuilder = errorBuilder.appendNullableError("urls")
        }
        if (reverseLookup == null) {
            errorBuilder = errorBuilder.appendNullableError("reverseLookup")
        }
        if (!isDeleted_set) {
            errorBuilder = errorBuilder.appendNullableError("isDeleted")
        }
        if (tagIds == null) {
            errorBuilder = errorBuilder.appendNullableError("tagIds", "tags")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -1294 is ~(1 or 4 or 8 or 0x100 or 0x400), the mask after id, companyName, avatarUrl,
        // textTone and note were all read. Example: a payload without note leaves bit 0x400 set,
        // mask0 is -270, and the reflective path runs instead.
        return if (mask0 == -1294) {
            // These !! cannot fail: the required fields were checked above, and id, companyName
            // and note only clear their bits after a non-null read.
            Contact(
                    id = id!!,
                    name = name!!,
                    companyName = companyName!!,
                    avatarUrl = avatarUrl,
                    phoneNumbers = phoneNumbers!!,
                    addresses = addresses!!,
                    emails = emails!!,
                    urls = urls!!,
                    textTone = textTone,
                    reverseLookup = reverseLookup!!,
                    note = note!!,
                    isDeleted = isDeleted,
                    tagIds = tagIds!!
            )
        } else {
            // The parameter types must match the constructor Kotlin adds for default arguments:
            // the thirteen properties, then the int mask and a DefaultConstructorMarker, which is
            // passed as null below.
            val localConstructor: Constructor<Contact> = this.defaultConstructor
                    ?: Contact::class.java.getDeclaredConstructor(
                            String::class.java,
                            ContactName::class.java,
                            String::class.java,
                            String::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            String::class.java,
                            ContactReverseLookup::class.java,
                            String::class.java,
                            java.lang.Boolean.TYPE,
                            List::class.java,
                            Integer.TYPE,
                            DefaultConstructorMarker::class.java).also {
                        this.defaultConstructor = it
                    }
            // For parameters that declare defaults, a bit still set in mask0 makes the constructor
            // use the default instead of the value passed in that position.
            localConstructor.newInstance(
                    id,
                    name,
                    companyName,
                    avatarUrl,
                    phoneNumbers,
                    addresses,
                    emails,
                    urls,
                    textTone,
                    reverseLookup,
                    note,
                    isDeleted,
                    tagIds,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Contact?) {
        // A null Contact is written as a JSON null.
        if (value == null) {
            writer.nullValue()
            return
        }
        // The keys match those fromJson accepts, so fromJson can read this output back.
        writer.beginObject()
        writer.name("id")
        writer.value(value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("companyName")
        writer.value(value.companyName)
        writer.name("avatarUrl")
        // A null avatarUrl, textTone or note goes through writer.value; whether its key appears
        // then depends on the writer's serializeNulls setting.
        writer.value(value.avatarUrl)
        writer.name("phoneNumbers")
        phoneNumbersAdapter.toJson(writer, value.phoneNumbers)
        writer.name("addresses")
        addressesAdapter.toJson(writer, value.addresses)
        writer.name("emailAddresses")
        emailsAdapter.toJson(writer, value.emails)
        writer.name("urls")
        urlsAdapter.toJson(writer, value.urls)
        writer.name("textTone")
        writer.value(value.textTone)
        writer.name("reverseLookup")
        reverseLookupAdapter.toJson(writer, value.reverseLookup)
        writer.name("note")
        writer.value(value.note)
        writer.name("isDeleted")
        writer.value(value.isDeleted)
        writer.name("tags")
        tagIdsAdapter.toJson(writer, value.tagIds)
        writer.endObject()
    }
}
