/*
 * Turns a JSON response string into an APIResponse wrapping IsStoreProductValidResult. It is built
 * like the subscriptions parser, except that its result adapter comes from Moshi's
 * reflection-based Kotlin factory.
 */
package app.subscriptions

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.subscriptions.model.IsStoreProductValidResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class StoreProductValidityParser : ResponseParser<IsStoreProductValidResult> {
    /**
     * KotlinJsonAdapterFactory uses Kotlin reflection, so the model's constructor parameters and
     * their default values are honored when reading.
     */
    private val adapter: JsonAdapter<IsStoreProductValidResult> =
        Moshi.Builder().add(KotlinJsonAdapterFactory())
            .build().adapter(IsStoreProductValidResult::class.java)

    private val responseAdapter: ApiResponseAdapter<IsStoreProductValidResult> =
        ApiResponseAdapter(adapter)

    /**
     * ParseException is declared for Java callers, and the parse is delegated wholly to
     * responseAdapter.
     */
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<IsStoreProductValidResult> {
        return responseAdapter.fromJson(input)
    }
}
