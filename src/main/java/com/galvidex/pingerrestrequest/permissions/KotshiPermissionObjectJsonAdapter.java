/*
 * Maps a PermissionObject to a JSON object with the keys enabled and disabled, each a list of
 * strings. Both lists pass through one List<String> adapter, built in the constructor from a
 * parameterized type. Reading accepts the keys in any order, skips other keys, and throws when
 * either list ends up null.
 */
package com.galvidex.pingerrestrequest.permissions;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiPermissionObjectJsonAdapter extends NamedJsonAdapter<PermissionObject> {
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("enabled","disabled");

  private final JsonAdapter<List<String>> stringListAdapter;

  public KotshiPermissionObjectJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(PermissionObject)");
    // The parameterized type is needed because List.class alone carries no element type from which
    // Moshi could pick an element adapter.
    this.stringListAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class));
  }

  @Override
  public void toJson(JsonWriter writer, PermissionObject value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("enabled");
    stringListAdapter.toJson(writer, value.getEnabled());
    writer.name("disabled");
    stringListAdapter.toJson(writer, value.getDisabled());
    writer.endObject();
  }

  @Override
  public PermissionObject fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    List<String> enabled = null;
    List<String> disabled = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          enabled = stringListAdapter.fromJson(reader);
          break;
        }
        case 1: {
          disabled = stringListAdapter.fromJson(reader);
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
    // An empty array still yields a non-null list and passes. Only a missing key or an explicit
    // null triggers the error, so {"enabled":[]} fails naming disabled.
    if (enabled == null) builder = KotshiUtils.appendNullableError(builder, "enabled");
    if (disabled == null) builder = KotshiUtils.appendNullableError(builder, "disabled");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new PermissionObject(enabled, disabled);
  }
}
