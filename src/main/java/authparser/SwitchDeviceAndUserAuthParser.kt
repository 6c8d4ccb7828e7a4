/*
 * Turns the raw JSON text of a switch device and user auth response into an API response:
 * ApiResponseAdapter reads the envelope, and a Moshi adapter decodes the result object inside it.
 */
package authparser

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResultObject
import com.squareup.moshi.Moshi

/**
 * Parses the switch device and user auth response envelope together with its result.
 */
class SwitchDeviceAndUserAuthParser : ResponseParser<SwitchDeviceAndUserAuthResultObject> {

    /**
     * Built once for each parser instance; DelegatingJsonAdapterFactory is added before build, so
     * Moshi can consult it when decoding the result object.
     */
    private val responseAdapter = ApiResponseAdapter(
        Moshi.Builder()
            .add(DelegatingJsonAdapterFactory)
            .build()
            .adapter(SwitchDeviceAndUserAuthResultObject::class.java)
    )

    /**
     * A null from the adapter is passed on to the caller as is.
     */
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<SwitchDeviceAndUserAuthResultObject>? =
        responseAdapter.fromJson(input)
}
