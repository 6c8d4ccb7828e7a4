/*
 * Reads and writes GetClassOfServicesResponse as a JSON object of 24 integer flags. fromJson
 * matches each name against options and stores the value in the slot with the same index. For that
 * reason the options list, the IntArray size and the values[i] order in the constructor call must
 * stay aligned. toJson writes all 24 fields back under the same names.
 */
package com.galvidex.pingerrestrequest.account.classofservice.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

/**
 * The JsonAdapter for [GetClassOfServicesResponse]. Every flag is optional: a missing or null
 * flag keeps its default of 0, and unknown names are skipped.
 */
class KotshiGetClassOfServicesResponseJsonAdapter : NamedJsonAdapter<GetClassOfServicesResponse>("KotshiJsonAdapter(GetClassOfServicesResponse)") {
  /**
   * A name's position here is the index that selectName returns: "wifiCalling" is 0, "teamNumber"
   * is 23.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "wifiCalling",
      "pstnCalling",
      "voicemailTranscription",
      "allowPortOut",
      "allowPortIn",
      "hideAds",
      "phoneNotExpirable",
      "salesForceIntegration",
      "domesticFreeCalling",
      "internationalUnmeteredCalling",
      "quickText",
      "contacts",
      "actionLayer",
      "outreach",
      "phoneNumberChange",
      "numberId",
      "verificationCode",
      "crm",
      "paymentLinks",
      "doNotDisturb",
      "reviews",
      "businessProfile",
      "appointmentReminder",
      "teamNumber")

  override fun fromJson(reader: JsonReader): GetClassOfServicesResponse? {
    // A JSON null gives a null response instead of an object.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    // Every slot starts at 0, which is the value an absent or null flag keeps.
    val values = IntArray(24)
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position of a known name, or -1 without consuming the name; if a
      // name repeats, its last value wins.
      val index = reader.selectName(options)
      when {
        index == -1 -> {
          // An unknown name needs both its name and its value consumed before hasNext is checked
          // again.
          reader.skipName()
          reader.skipValue()
        }
        // A null value is consumed and the slot keeps 0.
        reader.peek() == JsonReader.Token.NULL -> reader.skipValue()
        else -> values[index] = reader.nextInt()
      }
    }
    reader.endObject()
    return GetClassOfServicesResponse(
      wifiCalling = values[0],
      pstnCalling = values[1],
      voicemailTranscription = values[2],
      allowPortOut = values[3],
      allowPortIn = values[4],
      hideAds = values[5],
      phoneNotExpirable = values[6],
      salesForceIntegration = values[7],
      domesticFreeCalling = values[8],
      internationalUnmeteredCalling = values[9],
      quickText = values[10],
      contacts = values[11],
      actionLayer = values[12],
      outreach = values[13],
      phoneNumberChange = values[14],
      numberId = values[15],
      verificationCode = values[16],
      crm = values[17],
      paymentLinks = values[18],
      doNotDisturb = values[19],
      reviews = values[20],
      businessProfile = values[21],
      appointmentReminder = values[22],
      teamNumber = values[23]
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetClassOfServicesResponse?) {
    // A null response is written as JSON null, the inverse of the null check in fromJson.
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Every flag is written, zeros included, so reading the output back gives the same values.
    writer.beginObject()
    writer.name("wifiCalling").value(value_.wifiCalling)
    writer.name("pstnCalling").value(value_.pstnCalling)
    writer.name("voicemailTranscription").value(value_.voicemailTranscription)
    writer.name("allowPortOut").value(value_.allowPortOut)
    writer.name("allowPortIn").value(value_.allowPortIn)
    writer.name("hideAds").value(value_.hideAds)
    writer.name("phoneNotExpirable").value(value_.phoneNotExpirable)
    writer.name("salesForceIntegration").value(value_.salesForceIntegration)
    writer.name("domesticFreeCalling").value(value_.domesticFreeCalling)
    writer.name("internationalUnmeteredCalling").value(value_.internationalUnmeteredCalling)
    writer.name("quickText").value(value_.quickText)
    writer.name("contacts").value(value_.contacts)
    writer.name("actionLayer").value(value_.actionLayer)
    writer.name("outreach").value(value_.outreach)
    writer.name("phoneNumberChange").value(value_.phoneNumberChange)
    writer.name("numberId").value(value_.numberId)
    writer.name("verificationCode").value(value_.verificationCode)
    writer.name("crm").value(value_.crm)
    writer.name("paymentLinks").value(value_.paymentLinks)
    writer.name("doNotDisturb").value(value_.doNotDisturb)
    writer.name("reviews").value(value_.reviews)
    writer.name("businessProfile").value(value_.businessProfile)
    writer.name("appointmentReminder").value(value_.appointmentReminder)
    writer.name("teamNumber").value(value_.teamNumber)
    writer.endObject()
  }
}
