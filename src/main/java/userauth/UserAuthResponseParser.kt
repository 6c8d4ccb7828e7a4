/*
 * Parses user-auth reply text into an APIResponse of UserAuthResponseModel. A Moshi instance built
 * with the delegating factory yields a typed adapter, and ApiResponseAdapter wraps it. parse hands
 * the whole string to that wrapper.
 */
package userauth

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.authentication.model.UserAuthResponseModel
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class UserAuthResponseParser: ResponseParser<UserAuthResponseModel> {

    private val adapter: JsonAdapter<UserAuthResponseModel>
    private val responseAdapter: ApiResponseAdapter<UserAuthResponseModel>

    /**
     * Both adapters are built once in init and reused for every parse call on this instance.
     */
    init {
        val moshi = Moshi.Builder()
            .add(DelegatingJsonAdapterFactory)
            .build()
        adapter = moshi.adapter(UserAuthResponseModel::class.java)
        responseAdapter = ApiResponseAdapter(adapter)
    }

    override fun parse(input: String): APIResponse<UserAuthResponseModel> =
        responseAdapter.fromJson(input)
}
