/*
 * Converts SecondaryAccount to and from JSON. accountId is required, while userId, firstName,
 * lastName and assignedPhone may be left out. fromJson clears a bit in a mask for each optional
 * value it takes. At the end it uses the main constructor only if all four were taken, and
 * otherwise the reflective defaults constructor, which is found once and cached in a volatile
 * field. toJson always writes all five keys.
 */
package com.galvidex.pingerrestrequest.team.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("RemoveExplicitTypeArguments", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "unused", "DEPRECATION", "UNCHECKED_CAST", "NAME_SHADOWING", "UNUSED_VARIABLE")
class KotshiSecondaryAccountJsonAdapter : NamedJsonAdapter<SecondaryAccount>("KotshiJsonAdapter(SecondaryAccount)") {
  /**
   * Index 0 is accountId, 1 userId, 2 firstName, 3 lastName and 4 assignedPhone; bit n of the mask
   * stands for index n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "userId", "firstName", "lastName", "assignedPhone")

  override fun fromJson(reader: JsonReader): SecondaryAccount? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
     var accountId: kotlin.String? = null
     var userId: kotlin.String? = null
     var firstName: kotlin.String? = null
     var lastName: kotlin.String? = null
     var assignedPhone: kotlin.String? = null
    var bitmask0: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            accountId = reader.nextString()
          }
        }
        1 -> {
          // An explicit null is kept for userId, so its default is skipped either way.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            userId = reader.nextString()
          }
          bitmask0 = bitmask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Unlike userId, a null firstName keeps its bit set, so the constructor default applies;
          // lastName and assignedPhone behave the same way.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            firstName = reader.nextString()
            bitmask0 = bitmask0 and 0xfffffffb.toInt()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            lastName = reader.nextString()
            bitmask0 = bitmask0 and 0xfffffff7.toInt()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            assignedPhone = reader.nextString()
            bitmask0 = bitmask0 and 0xffffffef.toInt()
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
    var errorBuilder: StringBuilder? = null
    // Only accountId is checked; an absent optional field takes its default instead of causing a
    // failure.
    if (accountId == null) {
      errorBuilder = errorBuilder.appendNullableError("accountId")
    }
    if (errorBuilder != null) {
      throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
    }
    // 0xffffffe1 is the starting value with bits 1 to 4 cleared. It matches only when userId
    // appeared and the other three came with non-null values, which is why the non-null assertions
    // below hold. For example, input with only accountId and firstName leaves 0xfffffffb and takes
    // the defaults path.
    return if (bitmask0 == 0xffffffe1.toInt()) {
      // Non-use-default-values path: Use the main constructor as all parameters will be initialized.
      SecondaryAccount(accountId!!, userId, firstName!!, lastName!!, assignedPhone!!)
    } else {
      // Use-default-values path: Use the synthetic constructor as some values we will want to default.
      val localConstructor: Constructor<SecondaryAccount> = @Suppress("UNCHECKED_CAST") (kotshi_constructorOrNull ?: run {
        // The parameter list matches Kotlin's defaults constructor: the five String properties,
        // then the Int mask and a DefaultConstructorMarker.
        val it = SecondaryAccount::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
        this.kotshi_constructorOrNull = it
        it
      })
      // Any bit still set, such as bit 3 when lastName was null or absent, makes the constructor
      // ignore the null passed in and use the default.
      localConstructor.newInstance(
      accountId,
      userId,
      firstName,
      lastName,
      assignedPhone,    bitmask0,
      null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SecondaryAccount?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("accountId").value(value.accountId)
    // userId may be null and is passed to value() unchanged; the other four fields are written as
    // stored.
    writer.name("userId").value(value.userId)
    writer.name("firstName").value(value.firstName)
    writer.name("lastName").value(value.lastName)
    writer.name("assignedPhone").value(value.assignedPhone)
    writer.endObject()
  }

  /**
   * Volatile, so a constructor cached on one thread is visible to others; a race on first use only
   * repeats the lookup.
   */
  @Volatile
  private var kotshi_constructorOrNull: Constructor<SecondaryAccount>? = null
}
