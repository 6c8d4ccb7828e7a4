/*
 * Converts CommunicationObject values to and from JSON objects with twelve keys. Three keys hold
 * nested structures: to is a list of participants, from is a single participant and media is a
 * MediaObject. Each nested value is read and written by an adapter resolved once from Moshi in the
 * constructor, so its format lives in that adapter. Reading takes keys in any order and skips
 * unknown ones. It then requires type, direction, id, to, timeCreated and myStatus, while the
 * other six may be absent or null.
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

public final class KotshiCommunicationObjectJsonAdapter extends NamedJsonAdapter<CommunicationObject> {
    /**
     * The twelve positions match case labels 0 to 11 in fromJson, for example callId is 8 and
     * media is 10; adding a key means appending here and adding a case.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("type", "direction", "id", "to", "from", "timeCreated", "myStatus", "autoreply", "callId", "duration", "media", "text");

    /**
     * Handles the to array as List<ConversationParticipant>; the element format is whatever
     * adapter Moshi resolves for ConversationParticipant.
     */
    private final JsonAdapter<List<ConversationParticipant>> toAdapter;

    /**
     * Same element type as in to, but used here for a single object rather than a list.
     */
    private final JsonAdapter<ConversationParticipant> fromAdapter;

    private final JsonAdapter<MediaObject> mediaAdapter;

    public KotshiCommunicationObjectJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(CommunicationObject)");
        this.toAdapter = moshi.adapter(Types.newParameterizedType(List.class, ConversationParticipant.class));
        this.fromAdapter = moshi.adapter(ConversationParticipant.class);
        this.mediaAdapter = moshi.adapter(MediaObject.class);
    }

    @Override
    public void toJson(JsonWriter writer, CommunicationObject value) throws IOException {
        if(value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        // Keys are written in the same order as OPTIONS, and optional values such as callId or
        // text are passed to the writer even when null.
        writer.name("type");
        writer.value(value.getType());
        writer.name("direction");
        writer.value(value.getDirection());
        writer.name("id");
        writer.value(value.getId());
        writer.name("to");
        toAdapter.toJson(writer, value.getTo());
        writer.name("from");
        fromAdapter.toJson(writer, value.getFrom());
        writer.name("timeCreated");
        writer.value(value.getTimeCreated());
        writer.name("myStatus");
        writer.value(value.getMyStatus());
        writer.name("autoreply");
        writer.value(value.getAutoreply());
        writer.name("callId");
        writer.value(value.getCallId());
        writer.name("duration");
        writer.value(value.getDuration());
        writer.name("media");
        mediaAdapter.toJson(writer, value.getMedia());
        writer.name("text");
        writer.value(value.getText());
        writer.endObject();
    }

    @Override
    public CommunicationObject fromJson(JsonReader reader) throws IOException {
        // A JSON null yields a null result rather than a CommunicationObject.
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String type = null;
        String direction = null;
        String id = null;
        List<ConversationParticipant> to = null;
        ConversationParticipant from = null;
        String timeCreated = null;
        String myStatus = null;
        String autoreply = null;
        String callId = null;
        // duration is a boxed Integer, so null itself marks it absent and no separate set flag is
        // needed, unlike the primitive fields in the other adapters.
        Integer duration = null;
        MediaObject media = null;
        String text = null;
        while(reader.hasNext()) {
            switch(reader.selectName(OPTIONS)) {
                case 0:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        type = reader.nextString();
                    }
                    break;
                case 1:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        direction = reader.nextString();
                    }
                    break;
                case 2:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        id = reader.nextString();
                    }
                    break;
                case 3:
                    // The nested adapters consume their own value, a JSON null included, so no
                    // peek is done for to, from and media.
                    to = toAdapter.fromJson(reader);
                    break;
                case 4:
                    from = fromAdapter.fromJson(reader);
                    break;
                case 5:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        timeCreated = reader.nextString();
                    }
                    break;
                case 6:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        myStatus = reader.nextString();
                    }
                    break;
                case 7:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        autoreply = reader.nextString();
                    }
                    break;
                case 8:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        callId = reader.nextString();
                    }
                    break;
                case 9:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextInt fails on values that do not fit an int or that have a fractional
                        // part, which aborts the whole read.
                        duration = reader.nextInt();
                    }
                    break;
                case 10:
                    media = mediaAdapter.fromJson(reader);
                    break;
                case 11:
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        text = reader.nextString();
                    }
                    break;
                case -1:
                    // selectName leaves an unmatched name unread, so nextName must come before
                    // skipValue.
                    reader.nextName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Only six properties are checked. For an object missing type and to, both names go into a
        // single NullPointerException message.
        StringBuilder missingProperties = null;
        if(type == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "type");
        }
        if(direction == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "direction");
        }
        if(id == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "id");
        }
        if(to == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "to");
        }
        if(timeCreated == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "timeCreated");
        }
        if(myStatus == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "myStatus");
        }
        if(missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        // Arguments follow the order of OPTIONS. from, autoreply, callId, duration, media and text
        // reach the constructor exactly as read, possibly null.
        return new CommunicationObject(type, direction, id, to, from, timeCreated, myStatus, autoreply, callId, duration, media, text);
    }
}
