/*
 * Parses the SSO login response text into an APIResponse carrying an SSOLoginResultObject. It uses
 * a reflective Moshi adapter wrapped in ApiResponseAdapter.
 */
package app.sso.parsers

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.sso.models.SSOLoginResultObject
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

/**
 * Response Parser for Sso login request
 */
class SsoLoginResultParser : ResponseParser<SSOLoginResultObject> {
    /**
     * KotlinJsonAdapterFactory handles the Kotlin model classes by reflection.
     * MessageAttributionTypeAdapter is registered on the same Moshi instance for the types it
     * covers.
     */
    private val adapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageAttributionTypeAdapter())
        .build().adapter(SSOLoginResultObject::class.java)

    private val apiAdapter = ApiResponseAdapter(adapter)

    /**
     * The whole input string goes to the envelope adapter, which uses the inner adapter for the
     * result object.
     */
    override fun parse(input: String): APIResponse<SSOLoginResultObject> = apiAdapter.fromJson(input)

}
