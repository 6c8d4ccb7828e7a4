/*
 * Reads and writes PostConnectUrlResult as a JSON object with authorizationUrl and provider
 * strings. While reading, mask0 tracks which fields were supplied: it starts with all bits set,
 * and each non-null string clears its own bit. A full read calls the primary constructor directly.
 * Otherwise the Kotlin synthetic default constructor, found by reflection and cached in
 * defaultConstructor, fills every parameter whose bit is still set with the class default.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException
import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter

class KotshiPostConnectUrlResultJsonAdapter: NamedJsonAdapter<PostConnectUrlResult>("KotshiJsonAdapter(PostConnectUrlResult)") {
  /**
   * Volatile so that a constructor cached by one thread is seen by the others; a racing first
   * lookup just finds the same constructor again.
   */
  @Volatile
  private var defaultConstructor: Constructor<PostConnectUrlResult>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("authorizationUrl", "provider")
  
  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PostConnectUrlResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PostConnectUrlResult>()
    }
    reader.beginObject()
    var authorizationUrl: String? = null
    var provider: String? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { 
          // A JSON null is skipped and leaves the bit set, so the property takes its default
          // instead of failing the read.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            authorizationUrl = reader.nextString()
            mask0 = mask0 and (1 shl 0).inv()
          }
        }
        1 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            provider = reader.nextString()
            mask0 = mask0 and (1 shl 1).inv()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: only authorizationUrl present gives -1 and not 1 = -2, so bit 1 stays set and
    // provider is defaulted; both present gives -4.
    return when (mask0) {
      // Both properties were read.
      -4 -> {
        PostConnectUrlResult(
            authorizationUrl = authorizationUrl!!,
            provider = provider!!
        )
      }
      else -> {
        // Let the synthetic constructor fill in the defaults of the missing properties.
        val localConstructor = this.defaultConstructor
            ?: PostConnectUrlResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                .also { this.defaultConstructor = it }
        localConstructor.newInstance(authorizationUrl, provider, mask0, null)
      }
    }
  }
  
  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: PostConnectUrlResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("authorizationUrl")
    writer.value(value.authorizationUrl)
    writer.name("provider")
    writer.value(value.provider)
    writer.endObject()
  }
}
