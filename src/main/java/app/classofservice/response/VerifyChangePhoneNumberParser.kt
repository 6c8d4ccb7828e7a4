/*
 * Turns a raw JSON response string into an APIResponse that wraps a VerifyChangePhoneNumberResult.
 * A Moshi adapter, built once per parser instance, is wrapped in ApiResponseAdapter, which does
 * the actual parsing on each call.
 */
package app.classofservice.response

import com.galvidex.pingerrestrequest.account.model.VerifyChangePhoneNumberResult
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

class VerifyChangePhoneNumberParser : ResponseParser<VerifyChangePhoneNumberResult> {
    /**
     * KotlinJsonAdapterFactory adapts Kotlin classes by reflection, honoring constructor default
     * values and non-null property types.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(VerifyChangePhoneNumberResult::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<VerifyChangePhoneNumberResult> {
        // Any ParseException raised here is declared to reach the caller.
        return apiResponseAdapter.fromJson(input = input)
    }
}
