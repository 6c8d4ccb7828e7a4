/*
 * Converts OfferHistory to and from JSON. The nested secondary account, recipient invitation,
 * resolution and acting account go through Moshi adapters fetched once at construction, and the
 * two date strings are read and written directly. fromJson collects keys in any order, skips
 * unknown ones, and throws a single JsonDataException naming every missing or null required field.
 * actingAccount is the one field left out of those checks. A bitmask records whether its key was
 * seen, and that decides between the main constructor and Kotlin's synthetic defaults constructor.
 * The synthetic constructor is looked up by reflection on first need and cached in a volatile
 * field.
 */
package com.galvidex.pingerrestrequest.team.model

import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("RemoveExplicitTypeArguments", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "unused", "DEPRECATION", "UNCHECKED_CAST", "NAME_SHADOWING", "UNUSED_VARIABLE")
class KotshiOfferHistoryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<OfferHistory>("KotshiJsonAdapter(OfferHistory)") {
  /**
   * The nested adapters come from the Moshi instance passed in, so whatever adapters are
   * registered there for these types are the ones used.
   */
  private val secondaryAccountAdapter: JsonAdapter<SecondaryAccount> = moshi.adapter(SecondaryAccount::class.java, emptySet(), "secondaryAccount")

  private val recipientAdapter: JsonAdapter<Invitation> = moshi.adapter(Invitation::class.java, emptySet(), "recipient")

  private val resolutionAdapter: JsonAdapter<OfferResolution> = moshi.adapter(OfferResolution::class.java, emptySet(), "resolution")

  private val actingAccountAdapter: JsonAdapter<ActingAccount> = moshi.adapter(ActingAccount::class.java, emptySet(), "actingAccount")

  /**
   * Indices follow this order, 0 for secondaryAccount through 5 for dateResolved; keys not listed
   * give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("secondaryAccount", "recipient", "dateOffered", "resolution", "actingAccount", "dateResolved")

  override fun fromJson(reader: JsonReader): OfferHistory? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
     var secondaryAccount: SecondaryAccount? = null
     var recipient: Invitation? = null
     var dateOffered: kotlin.String? = null
     var resolution: OfferResolution? = null
     var actingAccount: ActingAccount? = null
     var dateResolved: kotlin.String? = null
    // All bits set means every parameter asks for its default; the only bit ever cleared is bit 4,
    // the position of actingAccount among the constructor parameters.
    var bitmask0: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the nested adapter returns null, the required-field checks below report
        // secondaryAccount as missing; recipient and resolution work the same way.
        0 -> secondaryAccount = secondaryAccountAdapter.fromJson(reader)
        1 -> recipient = recipientAdapter.fromJson(reader)
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            dateOffered = reader.nextString()
          }
        }
        3 -> resolution = resolutionAdapter.fromJson(reader)
        4 -> {
          actingAccount = actingAccountAdapter.fromJson(reader)
          // The bit is cleared whenever the key appears, even if the value read is null, so an
          // explicit null reaches the constructor as null instead of taking the default.
          bitmask0 = bitmask0 and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            dateResolved = reader.nextString()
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
    // actingAccount has no check here because the constructor accepts it as null.
    var errorBuilder: StringBuilder? = null
    if (secondaryAccount == null) {
      errorBuilder = errorBuilder.appendNullableError("secondaryAccount")
    }
    if (recipient == null) {
      errorBuilder = errorBuilder.appendNullableError("recipient")
    }
    if (dateOffered == null) {
      errorBuilder = errorBuilder.appendNullableError("dateOffered")
    }
    if (resolution == null) {
      errorBuilder = errorBuilder.appendNullableError("resolution")
    }
    if (dateResolved == null) {
      errorBuilder = errorBuilder.appendNullableError("dateResolved")
    }
    if (errorBuilder != null) {
      throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
    }
    // Worked case: with actingAccount present, the mask becomes 0xffffffff and 0xffffffef =
    // 0xffffffef, so the main constructor runs; without it the mask stays 0xffffffff and the
    // defaults path runs.
    return if (bitmask0 == 0xffffffef.toInt()) {
      // Non-use-default-values path: Use the main constructor as all parameters will be initialized.
      OfferHistory(secondaryAccount!!, recipient!!, dateOffered!!, resolution!!, actingAccount, dateResolved!!)
    } else {
      // Use-default-values path: Use the synthetic constructor as some values we will want to default.
      val localConstructor: Constructor<OfferHistory> = @Suppress("UNCHECKED_CAST") (kotshi_constructorOrNull ?: run {
        // The parameter list matches the Kotlin defaults constructor: the six properties in order,
        // then the Int mask and a DefaultConstructorMarker, which is passed as null below.
        val it = OfferHistory::class.java.getDeclaredConstructor(SecondaryAccount::class.java, Invitation::class.java, kotlin.String::class.java, OfferResolution::class.java, ActingAccount::class.java, kotlin.String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
        this.kotshi_constructorOrNull = it
        it
      })
      // Because bit 4 is still set, the constructor ignores the null actingAccount passed in and
      // uses OfferHistory's default for it.
      localConstructor.newInstance(
      secondaryAccount,
      recipient,
      dateOffered,
      resolution,
      actingAccount,
      dateResolved,    bitmask0,
      null)
    }
  }

  /**
   * All six keys are written in a fixed order; actingAccount goes to its adapter even when it is
   * null.
   */
  override fun toJson(writer: JsonWriter, value: OfferHistory?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("secondaryAccount")
    secondaryAccountAdapter.toJson(writer, value.secondaryAccount)
    writer.name("recipient")
    recipientAdapter.toJson(writer, value.recipient)
    writer.name("dateOffered").value(value.dateOffered)
    writer.name("resolution")
    resolutionAdapter.toJson(writer, value.resolution)
    writer.name("actingAccount")
    actingAccountAdapter.toJson(writer, value.actingAccount)
    writer.name("dateResolved").value(value.dateResolved)
    writer.endObject()
  }

  /**
   * Volatile, so a constructor cached by one thread is seen by other threads; threads racing on
   * first use may each repeat the lookup before one result is stored.
   */
  @Volatile
  private var kotshi_constructorOrNull: Constructor<OfferHistory>? = null
}
