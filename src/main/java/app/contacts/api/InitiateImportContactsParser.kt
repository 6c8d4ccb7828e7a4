/*
 * Turns a raw response body into an APIResponse holding an InitiateImportContactsResult. A Moshi
 * adapter with Kotlin reflection support decodes the result type, and ApiResponseAdapter wraps it,
 * so parse passes the whole input string to that wrapper.
 */
package app.contacts.api

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.contacts.model.InitiateImportContactsResult
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

class InitiateImportContactsParser : ResponseParser<InitiateImportContactsResult> {
    /**
     * Built once per parser instance, so every parse call reuses the same Moshi instance and
     * adapter.
     */
    private val resultAdapter: JsonAdapter<InitiateImportContactsResult> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory()).build()
        .adapter(InitiateImportContactsResult::class.java)
    private val apiResponseAdapter = ApiResponseAdapter(resultAdapter)

    /**
     * ParseException is only declared here; when it is thrown depends on
     * ApiResponseAdapter.fromJson.
     */
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<InitiateImportContactsResult> =
        apiResponseAdapter.fromJson(input)
}
