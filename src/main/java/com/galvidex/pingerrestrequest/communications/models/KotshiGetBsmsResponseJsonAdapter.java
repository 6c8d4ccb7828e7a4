/*
 * Converts GetBsmsResponse values to and from JSON objects with a string nextSince and a messages
 * array of brand objects. The array goes through a Moshi adapter for List<BSMBrandObject>, so each
 * element is read and written by whatever adapter Moshi holds for BSMBrandObject. Both properties
 * are required when reading.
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

public final class KotshiGetBsmsResponseJsonAdapter extends NamedJsonAdapter<GetBsmsResponse> {
    /**
     * Position 0 is nextSince and position 1 is messages, matching the case labels in fromJson.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("nextSince", "messages");

    private final JsonAdapter<List<BSMBrandObject>> messagesAdapter;

    public KotshiGetBsmsResponseJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(GetBsmsResponse)");
        this.messagesAdapter = moshi.adapter(Types.newParameterizedType(List.class, BSMBrandObject.class));
    }

    @Override
    public void toJson(JsonWriter writer, GetBsmsResponse value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("nextSince");
        writer.value(value.getNextSince());
        writer.name("messages");
        // The delegated list adapter writes the array, each brand object in turn.
        messagesAdapter.toJson(writer, value.getMessages());
        writer.endObject();
    }

    @Override
    public GetBsmsResponse fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a GetBsmsResponse.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String nextSince = null;
        List<BSMBrandObject> messages = null;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        nextSince = reader.nextString();
                    }
                    break;
                case 1:
                    // The list adapter consumes the value itself; if it returns null, messages is
                    // reported missing.
                    messages = this.messagesAdapter.fromJson(reader);
                    break;
                case -1:
                    reader.nextName();
                    // selectName does not consume an unmatched name, hence nextName before
                    // skipValue.
                    reader.skipValue();
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // An empty messages array still counts as present; only an absent or null one fails. Both
        // names are reported together when both are missing.
        if(nextSince == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "nextSince");
        }
        if(messages == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "messages");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new GetBsmsResponse(nextSince, messages);
    }
}
