/*
 * Converts the JSON object for UserAuthResponseModel: a nullable userId, a list of account ids
 * read through a Moshi list adapter, gid and token strings, and four integer fields. Reading
 * records each supplied field by clearing its bit in mask0 and skips unknown names. When all eight
 * bits are clear it calls the primary constructor. Otherwise it calls the cached synthetic default
 * constructor, so missing fields get the class defaults. Writing emits all eight names in a fixed
 * order.
 */
package com.galvidex.pingerrestrequest.authentication.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException
import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter

class KotshiUserAuthResponseModelJsonAdapter(moshi: Moshi): NamedJsonAdapter<UserAuthResponseModel>("KotshiJsonAdapter(UserAuthResponseModel)") {
  @Volatile
  private var defaultConstructor: Constructor<UserAuthResponseModel>? = null

  /**
   * The order here fixes the selectName indexes 0 to 7 and the bit in mask0 that each field
   * clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "accountIds", "gid", "token", "reportErrors", "reportPerf", "hasPassword", "uploadLogFile")
  
  private val accountIdsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "accountIds")
  
  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): UserAuthResponseModel? {
    // A top-level JSON null yields a null model rather than an exception.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<UserAuthResponseModel>()
    }
    reader.beginObject()
    var userId: String? = null
    var accountIds: List<String>? = null
    var gid: String? = null
    var token: String? = null
    // The integer locals start at 0; when their bit stays set, the synthetic constructor ignores
    // these values and uses the declared defaults.
    var reportErrors: Int = 0
    var reportPerf: Int = 0
    var hasPassword: Int = 0
    var uploadLogFile: Int = 0
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            userId = reader.nextString()
          }
          // An explicit null is a value of its own for the nullable user id.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // If the list adapter yields null, bit 1 stays set and the default list is used instead.
          accountIds = accountIdsAdapter.fromJson(reader)
          if (accountIds != null) {
            mask0 = mask0 and (1 shl 1).inv()
          }
        }
        2 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            gid = reader.nextString()
            mask0 = mask0 and (1 shl 2).inv()
          }
        }
        3 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            token = reader.nextString()
            mask0 = mask0 and (1 shl 3).inv()
          }
        }
        4 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt rejects values that do not fit an int, such as fractions or numbers outside
            // the Int range, with an exception that ends the read.
            reportErrors = reader.nextInt()
            mask0 = mask0 and (1 shl 4).inv()
          }
        }
        5 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            reportPerf = reader.nextInt()
            mask0 = mask0 and (1 shl 5).inv()
          }
        }
        6 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            hasPassword = reader.nextInt()
            mask0 = mask0 and (1 shl 6).inv()
          }
        }
        7 -> { 
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            uploadLogFile = reader.nextInt()
            mask0 = mask0 and (1 shl 7).inv()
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
    // Example: -1 with bits 0 to 7 cleared is -256; if token was absent, bit 3 stays set and mask0
    // is -248, which takes the else branch.
    return when (mask0) {
      // All eight properties were read.
      -256 -> {
        // Bits 1, 2 and 3 are cleared only for non-null values, so the non-null assertions below
        // hold whenever this branch is taken.
        UserAuthResponseModel(
            userId = userId,
            accountIds = accountIds!!,
            gid = gid!!,
            token = token!!,
            reportErrors = reportErrors,
            reportPerf = reportPerf,
            hasPassword = hasPassword,
            uploadLogFile = uploadLogFile
        )
      }
      else -> {
        // Let the synthetic constructor fill in the defaults of the missing properties.
        val localConstructor = this.defaultConstructor
            ?: UserAuthResponseModel::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java)
                .also { this.defaultConstructor = it }
        // The arguments follow the declared parameter order, then mask0 to select the defaults and
        // null for the marker parameter.
        localConstructor.newInstance(userId, accountIds, gid, token, reportErrors, reportPerf, hasPassword,
            uploadLogFile, mask0, null)
      }
    }
  }
  
  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, model: UserAuthResponseModel?) {
    if (model == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("userId")
    writer.value(model.userId)
    writer.name("accountIds")
    // The list goes through the same adapter used for reading, so elements are handled the same
    // way in both directions.
    accountIdsAdapter.toJson(writer, model.accountIds)
    writer.name("gid")
    writer.value(model.gid)
    writer.name("token")
    writer.value(model.token)
    writer.name("reportErrors")
    writer.value(model.reportErrors)
    writer.name("reportPerf")
    writer.value(model.reportPerf)
    writer.name("hasPassword")
    writer.value(model.hasPassword)
    writer.name("uploadLogFile")
    writer.value(model.uploadLogFile)
    writer.endObject()
  }
}
