/*
 * Converts an EditorConfig to and from a JSON object, passing the auth, style, defaults and
 * reminders values to adapters taken from the given Moshi at construction. The authorization
 * property uses the JSON key auth for both reading and writing. fromJson accepts the keys in any
 * order, skips unknown ones, and throws a JsonDataException that names every field that was absent
 * or null. toJson writes the four keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiEditorConfigJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<EditorConfig>("KotshiJsonAdapter(EditorConfig)") {
    private val authorizationAdapter: JsonAdapter<Authorization> =
        moshi.adapter(Authorization::class.java, kotlin.collections.emptySet(), "authorization")
    private val styleAdapter: JsonAdapter<Style> =
        moshi.adapter(Style::class.java, kotlin.collections.emptySet(), "style")
    private val defaultsAdapter: JsonAdapter<Default> =
        moshi.adapter(Default::class.java, kotlin.collections.emptySet(), "defaults")
    /**
     * Reminders are a list, so the adapter is requested for the parameterized type List<Reminder>
     * rather than a plain class.
     */
    private val remindersAdapter: JsonAdapter<List<Reminder>> = moshi.adapter(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, Reminder::class.java),
        kotlin.collections.emptySet(),
        "reminders"
    )

    /**
     * selectName returns indices in this order: 0 for auth, 1 for style, 2 for defaults and 3 for
     * reminders. A key renamed here must also be renamed in toJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("auth", "style", "defaults", "reminders")

    override fun fromJson(reader: JsonReader): EditorConfig? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<EditorConfig>()

        reader.beginObject()
        var authorization: Authorization? = null
        var style: Style? = null
        var defaults: Default? = null
        var reminders: List<Reminder>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> authorization = authorizationAdapter.fromJson(reader)
                1 -> style = styleAdapter.fromJson(reader)
                2 -> defaults = defaultsAdapter.fromJson(reader)
                3 -> reminders = remindersAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
		    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _message: StringBuilder? = null
        if (authorization == null) {
            // Both the property name and its JSON key are passed, so the message can mention auth,
            // the key the input should have had.
            _message = _message.appendNullableError("authorization", "auth")
        }
        if (style == null) {
            _message = _message.appendNullableError("style")
        }
        if (defaults == null) {
            _message = _message.appendNullableError("defaults")
        }
        if (reminders == null) {
            _message = _message.appendNullableError("reminders")
        }
        if (_message != null) {
            throw com.squareup.moshi.JsonDataException("${_message} (at path ${reader.path})")
        }
        // These !! operators cannot fail, because any null field has already caused the throw
        // above.
        return EditorConfig(
            authorization = authorization!!,
            style = style!!,
            defaults = defaults!!,
            reminders = reminders!!
        )
    }

    override fun toJson(writer: JsonWriter, value: EditorConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("auth")
        authorizationAdapter.toJson(writer, value.authorization)
        writer.name("style")
        styleAdapter.toJson(writer, value.style)
        writer.name("defaults")
        defaultsAdapter.toJson(writer, value.defaults)
        writer.name("reminders")
        remindersAdapter.toJson(writer, value.reminders)
        writer.endObject()
    }
}
