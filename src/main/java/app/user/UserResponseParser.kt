/*
 * Parses a user lookup response into APIResponse<GetUserResult>. A Moshi adapter for
 * GetUserResult, extended with the token and notification type adapters, is wrapped by
 * ApiResponseAdapter, which reads the envelope.
 */
package app.user

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.user.model.GetUserResult
import com.galvidex.pingerrestrequest.user.model.NotificationTypeAdapter
import com.galvidex.pingerrestrequest.user.model.TokenTypeAdapter
import com.squareup.moshi.Moshi

class UserResponseParser : ResponseParser<GetUserResult> {
    /**
     * The added adapters let Moshi convert the token and notification type fields inside
     * GetUserResult.
     */
    private val userAdapter = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .add(TokenTypeAdapter())
        .add(NotificationTypeAdapter())
        .build()
        .adapter(GetUserResult::class.java)

    private val responseAdapter = ApiResponseAdapter(userAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetUserResult> = responseAdapter.fromJson(input)
}
