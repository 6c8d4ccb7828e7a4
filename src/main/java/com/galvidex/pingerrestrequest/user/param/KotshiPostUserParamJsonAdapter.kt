/*
 * Reads and writes PostUserParam as a JSON object with one required "notification" key, and hands
 * the nested value to Moshi's NotificationObject adapter. Reading keeps the last notification
 * value seen and skips other keys. It throws if that value ends up absent or null. Writing emits
 * JSON null for a null param.
 */
package com.galvidex.pingerrestrequest.user.param

import com.galvidex.pingerrestrequest.user.model.NotificationObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiPostUserParamJsonAdapter(moshi: Moshi) :
        NamedJsonAdapter<PostUserParam>("KotshiJsonAdapter(PostUserParam)") {
    private val notificationAdapter: JsonAdapter<NotificationObject> =
            moshi.adapter(NotificationObject::class.java, emptySet(),
            "notification")

    /**
     * Index 0 of selectName matches "notification", and any name outside these options gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notification")

    override fun fromJson(reader: JsonReader): PostUserParam? {
        // A JSON null yields a null param rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PostUserParam>()
        }

        reader.beginObject()
        var `notification`: NotificationObject? = null
        var missingProperty: StringBuilder? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> `notification` = notificationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key and an explicit null value both end up here, since notification is still
        // null.
        if(`notification` == null) missingProperty = missingProperty.appendNullableError("notification")
        // The message names the missing property and the reader's path.
        if(missingProperty != null) throw JsonDataException("${missingProperty} (at path ${reader.path})")
        return PostUserParam(
            `notification` = `notification`!!
        )
    }

    override fun toJson(writer: JsonWriter, entity: PostUserParam?) {
        if(entity == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("notification")
        notificationAdapter.toJson(writer, entity.notification)

        writer.endObject()
    }
}
