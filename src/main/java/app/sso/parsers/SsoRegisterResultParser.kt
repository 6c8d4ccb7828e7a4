/*
 * Parses the SSO account registration response text into an APIResponse around an
 * SSORegisterAccountResultObject. It uses the same Moshi setup as the login parser.
 */
package app.sso.parsers

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.sso.models.SSORegisterAccountResultObject
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

/**
 * Response Parser for Sso register request
 */
class SsoRegisterResultParser : ResponseParser<SSORegisterAccountResultObject> {
    /**
     * The reflective Kotlin factory and MessageAttributionTypeAdapter are both registered before
     * build(), so the result adapter can rely on either of them.
     */
    private val adapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageAttributionTypeAdapter())
        .build().adapter(SSORegisterAccountResultObject::class.java)

    /**
     * Wraps the result adapter so that decoding yields the APIResponse envelope rather than the
     * bare result object.
     */
    private val apiAdapter = ApiResponseAdapter(adapter)

    override fun parse(input: String): APIResponse<SSORegisterAccountResultObject> =
        apiAdapter.fromJson(input)

}
