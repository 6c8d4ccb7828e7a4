/*
 * Reads and writes a SendMessageResponse as a JSON object holding the strings timeCreated and id.
 * Reading collects both values in any order and skips unknown keys and explicit nulls. It then
 * requires both before building the response. Writing emits both keys in fixed order.
 */
package com.galvidex.pingerrestrequest.message;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiSendMesssageResponseJsonAdapter extends NamedJsonAdapter<SendMessageResponse> {
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("timeCreated","id");

  public KotshiSendMesssageResponseJsonAdapter() {
    super("KotshiJsonAdapter(SendMesssageResponse)");
  }

  @Override
  public void toJson(JsonWriter writer, SendMessageResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("timeCreated");
    writer.value(value.getTimeCreated());
    writer.name("id");
    writer.value(value.getId());
    writer.endObject();
  }

  @Override
  public SendMessageResponse fromJson(JsonReader reader) throws IOException {
    // A top-level JSON null returns null before any object parsing starts, so only a real object
    // reaches the required-field checks.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    String timeCreated = null;
    String id = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            timeCreated = reader.nextString();
          }
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            id = reader.nextString();
          }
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
    // Both checks run before anything is thrown, so the builder can collect more than one name; {}
    // fails with a single exception naming both timeCreated and id.
    StringBuilder builder = null;
    if (timeCreated == null) builder = KotshiUtils.appendNullableError(builder, "timeCreated");
    if (id == null) builder = KotshiUtils.appendNullableError(builder, "id");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new SendMessageResponse(timeCreated, id);
  }
}
