/*
 * Turns the bsms endpoint's body into an APIResponse holding a GetBsmsResponse. A Moshi adapter
 * built with ModelAdapterFactory is wrapped in ApiResponseAdapter, and parse hands it the raw
 * string.
 */
package com.galvidex.pingerrestrequest.bsms

import app.device2.ModelAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.bsms.model.GetBsmsResponse
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi

/**
 * Parses the bsms endpoint's answer into a [GetBsmsResponse].
 */
class BsmsResponseParser : ResponseParser<GetBsmsResponse> {

    private val responseAdapter = ApiResponseAdapter(
        Moshi.Builder().add(ModelAdapterFactory).build().adapter(GetBsmsResponse::class.java)
    )

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetBsmsResponse> = responseAdapter.fromJson(input)
}
