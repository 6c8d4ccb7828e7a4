/*
 * Reads and writes a VideoObject as a JSON object with the string keys low and high. Reading
 * accepts any key order and skips unknown keys. Low is required while high may be absent or null,
 * so reading {"high":"x"} ends in a NullPointerException naming low.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiVideoObjectJsonAdapter extends NamedJsonAdapter<VideoObject> {
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("low", "high");

  public KotshiVideoObjectJsonAdapter() {
    super("KotshiJsonAdapter(VideoObject)");
  }

  @Override
  public void toJson(JsonWriter writer, VideoObject value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("low");
    writer.value(value.getLow());
    writer.name("high");
    writer.value(value.getHigh());
    writer.endObject();
  }

  @Override
  public VideoObject fromJson(JsonReader reader) throws IOException {
    // A JSON null in place of the object yields null instead of an instance, and none of the field
    // checks run.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    String low = null;
    String high = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            low = reader.nextString();
          }
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            high = reader.nextString();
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
    // The builder stays null unless a required property is missing; only low is checked, so a
    // missing or null high still produces a VideoObject.
    StringBuilder builder = null;
    if (low == null) builder = KotshiUtils.appendNullableError(builder, "low");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new VideoObject(low, high);
  }
}
