/*
 * Maps a SendMessageObject to a JSON object with the keys to, text and media. The recipient array
 * and the media object go to adapters fetched once from Moshi in the constructor and reused on
 * every call. Writing always emits the three keys in that order. Reading fills each field as its
 * key appears and skips unrecognized keys. After the closing brace it rejects the result if to was
 * absent or null.
 */
package com.galvidex.pingerrestrequest.message;

import com.galvidex.pingerrestrequest.communications.models.MediaObject;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiSendMessageObjectJsonAdapter extends NamedJsonAdapter<SendMessageObject> {
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("to","text","media");

  private final JsonAdapter<SendMessageRecipient[]> recipientsAdapter;

  private final JsonAdapter<MediaObject> mediaAdapter;

  public KotshiSendMessageObjectJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(SendMessageObject)");
    // Both adapters are looked up once here, so each read or write reuses them; the recipient
    // array is handled as a JSON array of recipient objects.
    this.recipientsAdapter = moshi.adapter(SendMessageRecipient[].class);
    this.mediaAdapter = moshi.adapter(MediaObject.class);
  }

  @Override
  public void toJson(JsonWriter writer, SendMessageObject value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("to");
    recipientsAdapter.toJson(writer, value.getTo());
    writer.name("text");
    writer.value(value.getText());
    writer.name("media");
    mediaAdapter.toJson(writer, value.getMedia());
    writer.endObject();
  }

  @Override
  public SendMessageObject fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    SendMessageRecipient[] to = null;
    String text = null;
    MediaObject media = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          to = recipientsAdapter.fromJson(reader);
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            text = reader.nextString();
          }
          break;
        }
        case 2: {
          media = mediaAdapter.fromJson(reader);
          break;
        }
        default: {
          reader.nextName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    StringBuilder builder = null;
    // Text and media may be missing, and only to is required, so {"text":"hi"} ends in a
    // NullPointerException naming to instead of a message with no recipients.
    if (to == null) builder = KotshiUtils.appendNullableError(builder, "to");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new SendMessageObject(to, text, media);
  }
}
