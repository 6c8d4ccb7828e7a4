/*
 * Turns a JSON response body into an APIResponse of AccountStatusResult, using a Moshi adapter
 * built once per parser and wrapped in ApiResponseAdapter.
 */
package accountstatus

import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class AccountStatusParser(
    vararg adapters: JsonAdapter<*>
) : ResponseParser<AccountStatusResult> {
    /**
     * DelegatingJsonAdapterFactory is added before the caller's adapters, so Moshi consults it
     * first; when no adapters are passed, it is the only extra factory.
     */
    private val resultAdapter = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .apply {
            adapters.toList().forEach(::add)
        }
        .build()
        .adapter(AccountStatusResult::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(resultAdapter)
    override fun parse(input: String): APIResponse<AccountStatusResult> {
        return apiResponseAdapter.fromJson(input)
    }
}
