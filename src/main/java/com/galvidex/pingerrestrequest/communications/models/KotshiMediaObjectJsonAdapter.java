/*
 * Converts a MediaObject to and from a JSON object keyed image, audio and video. Image and audio
 * are read and written as plain strings, while video goes through the VideoObject adapter that the
 * supplied Moshi returns in the constructor. Writing emits the three keys in fixed order. Reading
 * takes them in any order, skips unknown keys and builds the object after the closing brace, with
 * no field required.
 */
package com.galvidex.pingerrestrequest.communications.models;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiMediaObjectJsonAdapter extends NamedJsonAdapter<MediaObject> {
  /**
   * selectName returns 0, 1 or 2 by position in this list, matching the switch cases below, so
   * reordering the keys changes which variable each one fills.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("image","audio","video");

  private final JsonAdapter<VideoObject> videoObjectAdapter;

  public KotshiMediaObjectJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(MediaObject)");
    this.videoObjectAdapter = moshi.adapter(VideoObject.class);
  }

  @Override
  public void toJson(JsonWriter writer, MediaObject value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("image");
    writer.value(value.getImage());
    writer.name("audio");
    writer.value(value.getAudio());
    writer.name("video");
    videoObjectAdapter.toJson(writer, value.getVideo());
    writer.endObject();
  }

  @Override
  public MediaObject fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    String image = null;
    String audio = null;
    VideoObject video = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            image = reader.nextString();
          }
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
          } else {
            audio = reader.nextString();
          }
          break;
        }
        case 2: {
          video = videoObjectAdapter.fromJson(reader);
          break;
        }
        // selectName returns -1 for a name not in OPTIONS without consuming it, so the name is
        // read here before its value is skipped.
        default: {
          reader.nextName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    return new MediaObject(image, audio, video);
  }
}
