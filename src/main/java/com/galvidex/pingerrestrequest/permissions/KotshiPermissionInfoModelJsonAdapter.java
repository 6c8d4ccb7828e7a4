/*
 * Converts a PermissionInfoModel to and from a JSON object whose permissions and settings keys
 * each hold a PermissionObject. Moshi supplies one adapter in the constructor, and it serves both
 * keys on read and write, so both nested values share one JSON shape. Reading fills the fields in
 * any key order and skips unknown keys. The model is built only when both fields are present.
 */
package com.galvidex.pingerrestrequest.permissions;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class KotshiPermissionInfoModelJsonAdapter extends NamedJsonAdapter<PermissionInfoModel> {
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of("permissions","settings");

  private final JsonAdapter<PermissionObject> permissionObjectAdapter;

  public KotshiPermissionInfoModelJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(PermissionInfoModel)");
    // This adapter is reused for both fields, so any change in how PermissionObject is mapped
    // affects permissions and settings alike.
    this.permissionObjectAdapter = moshi.adapter(PermissionObject.class);
  }

  @Override
  public void toJson(JsonWriter writer, PermissionInfoModel value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("permissions");
    permissionObjectAdapter.toJson(writer, value.getPermissions());
    writer.name("settings");
    permissionObjectAdapter.toJson(writer, value.getSettings());
    writer.endObject();
  }

  @Override
  public PermissionInfoModel fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    PermissionObject permissions = null;
    PermissionObject settings = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0: {
          permissions = permissionObjectAdapter.fromJson(reader);
          break;
        }
        case 1: {
          settings = permissionObjectAdapter.fromJson(reader);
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
    // Missing or null values for either key are gathered first, then reported together in one
    // NullPointerException.
    if (permissions == null) builder = KotshiUtils.appendNullableError(builder, "permissions");
    if (settings == null) builder = KotshiUtils.appendNullableError(builder, "settings");
    if (builder != null) throw new NullPointerException(builder.toString());
    return new PermissionInfoModel(permissions, settings);
  }
}
