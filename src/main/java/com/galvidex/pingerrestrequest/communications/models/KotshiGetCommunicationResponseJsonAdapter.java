/*
 * Converts GetCommunicationResponse values to and from JSON objects carrying a communications
 * array, a nextSince string and a moreCommunicationsAvailable boolean. The array is handled by a
 * Moshi adapter for List<CommunicationObject>, so each element follows Moshi's adapter for that
 * type. All three properties are required when reading.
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

public final class KotshiGetCommunicationResponseJsonAdapter extends NamedJsonAdapter<GetCommunicationResponse> {
    /**
     * Positions 0 to 2 match the case labels in fromJson, for example moreCommunicationsAvailable
     * is 2.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("communications", "nextSince", "moreCommunicationsAvailable");

    private final JsonAdapter<List<CommunicationObject>> communicationsAdapter;

    public KotshiGetCommunicationResponseJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(GetCommunicationResponse)");
        this.communicationsAdapter = moshi.adapter(Types.newParameterizedType(List.class, CommunicationObject.class));
    }

    @Override
    public void toJson(JsonWriter writer, GetCommunicationResponse value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("communications");
        communicationsAdapter.toJson(writer, value.getCommunications());
        writer.name("nextSince");
        writer.value(value.getNextSince());
        writer.name("moreCommunicationsAvailable");
        writer.value(value.getMoreCommunicationsAvailable());
        writer.endObject();
    }

    @Override
    public GetCommunicationResponse fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a GetCommunicationResponse.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        List<CommunicationObject> communications = null;
        String nextSince = null;
        // The primitive boolean defaults to false, so the flag on the next line is what shows
        // whether the key was read; {"moreCommunicationsAvailable":false} sets the flag and passes
        // the check.
        boolean moreCommunicationsAvailable = false;
        boolean moreCommunicationsAvailable$isSet = false;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    // The list adapter consumes the value itself; a null it returns leaves
                    // communications missing.
                    communications = communicationsAdapter.fromJson(reader);
                    break;
                case 1:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        nextSince = reader.nextString();
                    }
                    break;
                case 2:
                    // A JSON null leaves the flag unset, so the key is reported missing just as if
                    // it were absent.
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        moreCommunicationsAvailable = reader.nextBoolean();
                        moreCommunicationsAvailable$isSet = true;
                    }
                    break;
                case -1:
                    // selectName leaves an unmatched name unread, so it is consumed before its
                    // value is skipped.
                    reader.nextName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Every missing property is collected first. An object with only communications reports
        // nextSince and moreCommunicationsAvailable in one exception.
        StringBuilder missingProperties = null;
        if(communications == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "communications");
        }
        if(nextSince == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "nextSince");
        }
        if(!moreCommunicationsAvailable$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "moreCommunicationsAvailable");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new GetCommunicationResponse(communications, nextSince, moreCommunicationsAvailable);
    }
}
