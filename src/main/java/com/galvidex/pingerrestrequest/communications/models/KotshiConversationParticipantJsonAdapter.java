/*
 * Converts ConversationParticipant values to and from JSON objects keyed TN, own and attribution.
 * The attribution object is read and written through the Moshi adapter for Attribution, which is
 * resolved once in the constructor. Only TN is required; own and attribution may be absent or
 * null.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiConversationParticipantJsonAdapter extends NamedJsonAdapter<ConversationParticipant> {
    /**
     * The JSON key is the upper-case TN, while the local variable in fromJson is tN; the
     * missing-property message uses the JSON key.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("TN", "own", "attribution");

    private final JsonAdapter<Attribution> attributionAdapter;

    public KotshiConversationParticipantJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(ConversationParticipant)");
        this.attributionAdapter = moshi.adapter(Attribution.class);
    }

    @Override
    public void toJson(JsonWriter writer, ConversationParticipant value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("TN");
        writer.value(value.getTN());
        writer.name("own");
        writer.value(value.getOwn());
        writer.name("attribution");
        attributionAdapter.toJson(writer, value.getAttribution());
        writer.endObject();
    }

    @Override
    public ConversationParticipant fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a ConversationParticipant.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String tN = null;
        // A boxed Boolean, so an absent or null own stays null and reaches the constructor as null
        // rather than false.
        Boolean own = null;
        Attribution attribution = null;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        tN = reader.nextString();
                    }
                    break;
                case 1:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        own = reader.nextBoolean();
                    }
                    break;
                case 2:
                    // The Attribution adapter consumes the value itself, so a JSON null here needs
                    // no peek; a null result is accepted, because attribution is not checked
                    // afterwards.
                    attribution = attributionAdapter.fromJson(reader);
                    break;
                case -1:
                    reader.nextName();
                    // An unmatched name is not consumed by selectName, so it is read before its
                    // value is skipped.
                    reader.skipValue();
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // For {"own":true} the read fails and names TN; nothing else is checked.
        if(tN == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "TN");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new ConversationParticipant(tN, own, attribution);
    }
}
