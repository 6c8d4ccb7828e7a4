/*
 * Converts BSMBrandObject values to and from JSON objects holding the strings id, name, pictureURL
 * and time, plus a messages array. The array is handed to a Moshi adapter for
 * List<BSMMessageObject>, which relies on whatever adapter Moshi holds for BSMMessageObject.
 * Reading accepts keys in any order and skips unknown ones. It constructs the object only when all
 * five properties are non-null.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiBSMBrandObjectJsonAdapter extends NamedJsonAdapter<BSMBrandObject> {
    /**
     * Positions 0 to 4 are the case labels in fromJson; a new key must be appended here and given
     * a matching case.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("id", "name", "pictureURL", "messages", "time");

    /**
     * Resolved once from the Moshi instance in the constructor and reused for every read and write
     * of the messages array.
     */
    private final JsonAdapter<List<BSMMessageObject>> messagesAdapter;

    public KotshiBSMBrandObjectJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(BSMBrandObject)");
        this.messagesAdapter = moshi.adapter(Types.newParameterizedType(List.class, BSMMessageObject.class));
    }

    @Override
    public void toJson(JsonWriter writer, BSMBrandObject value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("id");
        writer.value(value.getId());
        writer.name("name");
        writer.value(value.getName());
        writer.name("pictureURL");
        writer.value(value.getPictureURL());
        writer.name("messages");
        // The list, null included, is written by the delegated adapter rather than through the
        // writer directly.
        messagesAdapter.toJson(writer, value.getMessages());
        writer.name("time");
        writer.value(value.getTime());
        writer.endObject();
    }

    @Override
    public BSMBrandObject fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a BSMBrandObject.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String id = null;
        String name = null;
        String pictureURL = null;
        List<BSMMessageObject> messages = null;
        String time = null;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    // An explicit null is consumed but leaves the local null, so the property is
                    // reported missing later.
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        id = reader.nextString();
                    }
                    break;
                case 1:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        name = reader.nextString();
                    }
                    break;
                case 2:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        pictureURL = reader.nextString();
                    }
                    break;
                case 3:
                    // No peek is needed here, because the list adapter consumes the value itself;
                    // if it returns null, messages stays missing.
                    messages = this.messagesAdapter.fromJson(reader);
                    break;
                case 4:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        time = reader.nextString();
                    }
                    break;
                case -1:
                    // selectName leaves an unmatched name unread, so nextName must run before
                    // skipValue.
                    reader.nextName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Every missing property is collected so that one exception names them all; an object with
        // only id and name set reports pictureURL, messages and time.
        StringBuilder missingProperties = null;
        if(id == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "id");
        }
        if(name == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "name");
        }
        if(pictureURL == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "pictureURL");
        }
        if(messages == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "messages");
        }
        if(time == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "time");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new BSMBrandObject(id, name, pictureURL, messages, time);
    }
}
