/*
 * Converts GetInvitationsResult to and from JSON with Moshi. Each of the three list properties is
 * read and written through its own delegate adapter, obtained from the Moshi instance at
 * construction. A JsonReader.Options table maps the three key names to indexes 0, 1 and 2. Reading
 * collects each list into a local variable, then rejects the object if any of the three is still
 * null. Writing always emits all three keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.galvidex.pingerrestrequest.team.model.Offer
import com.galvidex.pingerrestrequest.team.model.OfferHistory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiGetInvitationsResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetInvitationsResult>("KotshiJsonAdapter(GetInvitationsResult)") {
    /**
     * Delegate adapters are resolved once, when this adapter is built, and reused for every read
     * and write.
     */
    private val sentOffersAdapter: JsonAdapter<List<Offer>> = moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(), "sentOffers")
    private val receivedOffersAdapter: JsonAdapter<List<Offer>> = moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(), "receivedOffers")
    private val sentOfferHistoryAdapter: JsonAdapter<List<OfferHistory>> = moshi.adapter(Types.newParameterizedType(List::class.java, OfferHistory::class.java), emptySet(), "sentOfferHistory")
    /**
     * The order here defines the indexes matched in fromJson: sentOffers is 0, receivedOffers 1
     * and sentOfferHistory 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sentOffers", "receivedOffers", "sentOfferHistory")

    override fun fromJson(reader: JsonReader): GetInvitationsResult? {
        // A JSON null yields a null result instead of an error.
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var sentOffers: List<Offer>? = null
        var receivedOffers: List<Offer>? = null
        var sentOfferHistory: List<OfferHistory>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sentOffers = sentOffersAdapter.fromJson(reader)
                1 -> receivedOffers = receivedOffersAdapter.fromJson(reader)
                2 -> sentOfferHistory = sentOfferHistoryAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys select -1 and are skipped together with their values, so extra
                    // fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperties: StringBuilder? = null
        // A key that is absent, or whose delegate returns null, leaves its local null. Every such
        // name is appended to one builder, so all missing properties are reported together. For
        // example, a body with only sentOffers produces one exception naming both receivedOffers
        // and sentOfferHistory.
        if (sentOffers == null) {
            missingProperties = null.appendNullableError("sentOffers")
        }
        if (receivedOffers == null) {
            missingProperties = missingProperties.appendNullableError("receivedOffers")
        }
        if (sentOfferHistory == null) {
            missingProperties = missingProperties.appendNullableError("sentOfferHistory")
        }
        if (missingProperties != null) {
            throw JsonDataException(missingProperties.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The !! operators cannot fail here, because every null case has already thrown above.
        return GetInvitationsResult(
                sentOffers = sentOffers!!,
                receivedOffers = receivedOffers!!,
                sentOfferHistory = sentOfferHistory!!
        )
    }

    /**
     * A null value writes JSON null. Otherwise the object is written with all three keys, even
     * when the lists are empty.
     */
    override fun toJson(writer: JsonWriter, value: GetInvitationsResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
                .name("sentOffers")
                .also { sentOffersAdapter.toJson(it, value.sentOffers) }
                .name("receivedOffers")
                .also { receivedOffersAdapter.toJson(it, value.receivedOffers) }
                .name("sentOfferHistory")
                .also { sentOfferHistoryAdapter.toJson(it, value.sentOfferHistory) }
        writer.endObject()
    }
}
