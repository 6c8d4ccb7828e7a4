/*
 * Converts BSMMessageObject values to and from flat JSON objects with five string properties and
 * an integer displayDuration. Reading accepts keys in any order and skips unknown ones. Afterwards
 * id, message and displayDuration must be present. inboxPreviewText, mediaURL and mediaClickURL
 * may stay null and are passed to the constructor as they are.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiBSMMessageObjectJsonAdapter extends NamedJsonAdapter<BSMMessageObject> {
    /**
     * Positions 0 to 5 match the case labels in fromJson, for example mediaURL is 3 and
     * displayDuration is 5.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("id", "inboxPreviewText", "message", "mediaURL", "mediaClickURL", "displayDuration");

    public KotshiBSMMessageObjectJsonAdapter() {
        super("KotshiJsonAdapter(BSMMessageObject)");
    }

    @Override
    public void toJson(JsonWriter writer, BSMMessageObject value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("id");
        writer.value(value.getId());
        writer.name("inboxPreviewText");
        writer.value(value.getInboxPreviewText());
        writer.name("message");
        writer.value(value.getMessage());
        writer.name("mediaURL");
        writer.value(value.getMediaURL());
        writer.name("mediaClickURL");
        writer.value(value.getMediaClickURL());
        writer.name("displayDuration");
        // displayDuration is written as a JSON number, not a string.
        writer.value(value.getDisplayDuration());
        writer.endObject();
    }

    @Override
    public BSMMessageObject fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a BSMMessageObject.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String id = null;
        String inboxPreviewText = null;
        String message = null;
        String mediaURL = null;
        String mediaClickURL = null;
        // An int cannot be null, so the flag on the next line records whether a value was read;
        // this tells a real 0 in the JSON apart from an absent key.
        int displayDuration = 0;
        boolean displayDuration$isSet = false;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        id = reader.nextString();
                    }
                    break;
                case 1:
                    // Optional properties such as inboxPreviewText simply stay null on an explicit
                    // null or an absent key, and no later check rejects them.
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        inboxPreviewText = reader.nextString();
                    }
                    break;
                case 2:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        message = reader.nextString();
                    }
                    break;
                case 3:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        mediaURL = reader.nextString();
                    }
                    break;
                case 4:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        mediaClickURL = reader.nextString();
                    }
                    break;
                case 5:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextInt fails on a number that does not fit an int or has a fractional
                        // part, and such input ends the whole read with an exception.
                        displayDuration = reader.nextInt();
                        displayDuration$isSet = true;
                    }
                    break;
                case -1:
                    // An unmatched name is not consumed by selectName, so it is read before its
                    // value is skipped.
                    reader.nextName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // For {"id":"a","displayDuration":0} only message is reported, because the flag, not the
        // value, marks displayDuration as present.
        StringBuilder missingProperties = null;
        if(id == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "id");
        }
        if(message == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "message");
        }
        if(!displayDuration$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "displayDuration");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new BSMMessageObject(id, inboxPreviewText, message, mediaURL, mediaClickURL, displayDuration);
    }
}
