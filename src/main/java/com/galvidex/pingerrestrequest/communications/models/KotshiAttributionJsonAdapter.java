/*
 * Converts Attribution values to and from JSON objects with the two string keys registeredTN and
 * name, using Moshi's streaming reader and writer. Reading takes both keys in any order and skips
 * unknown keys. It builds the Attribution only after both keys have non-null values.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiAttributionJsonAdapter extends NamedJsonAdapter<Attribution> {
    /**
     * Positions here match the switch cases in fromJson: 0 is registeredTN and 1 is name, so
     * reordering one means reordering the other.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("registeredTN", "name");

    public KotshiAttributionJsonAdapter() {
        super("KotshiJsonAdapter(Attribution)");
    }

    @Override
    public void toJson(JsonWriter writer, Attribution value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("registeredTN");
        writer.value(value.getRegisteredTN());
        writer.name("name");
        writer.value(value.getName());
        writer.endObject();
    }

    @Override
    public Attribution fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than an Attribution.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String registeredTN = null;
        String name = null;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    // An explicit null leaves the local null, so it later counts as missing, just
                    // like an absent key.
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        registeredTN = reader.nextString();
                    }
                    break;
                case 1:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        name = reader.nextString();
                    }
                    break;
                case -1:
                    // selectName does not consume a name it fails to match, so the name is read
                    // first and then its value is skipped.
                    reader.nextName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        if(registeredTN == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "registeredTN");
        }
        if(name == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "name");
        }
        // Both names are gathered before throwing; for {"registeredTN":"x"} the exception names
        // only name.
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new Attribution(registeredTN, name);
    }
}
