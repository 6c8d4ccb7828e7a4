/*
 * Converts a SendMessageRecipient to and from a JSON object with the string keys TN and name.
 * Writing emits both keys in that order. Reading accepts either order, skips other keys and treats
 * an explicit JSON null like an absent key. TN must be present before the recipient is
 * constructed.
 */
package com.galvidex.pingerrestrequest.message;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiSendMessageRecipientJsonAdapter extends NamedJsonAdapter<SendMessageRecipient> {
  /**
   * Key matching is exact and case-sensitive, so only the spelling TN fills index 0; a key such as
   * tn falls to the default branch and is skipped.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("TN","name");

  public KotshiSendMessageRecipientJsonAdapter() {
    super("KotshiJsonAdapter(SendMessageRecipient)");
  }

  @Override
  public void toJson(JsonWriter writer, SendMessageRecipient value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("TN");
    writer.value(value.getTN());
    writer.name("name");
    writer.value(value.getName());
    writer.endObject();
  }

  @Override
  public SendMessageRecipient fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    String tN = null;
    String name = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            tN = reader.nextString();
          }
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            name = reader.nextString();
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
    StringBuilder builder = null;
    // For {"name":"x"}, tN stays null, so the builder is created and a NullPointerException naming
    // TN is thrown; name alone may stay null.
    if (tN == null) builder = KotshiUtils.appendNullableError(builder, "TN");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new SendMessageRecipient(tN, name);
  }
}
