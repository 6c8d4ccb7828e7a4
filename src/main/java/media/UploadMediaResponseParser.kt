/*
 * Turns a raw JSON response string into an APIResponse wrapping UploadMediaResponse. A Moshi
 * adapter built with the reflective KotlinJsonAdapterFactory decodes the payload type, and
 * ApiResponseAdapter wraps it so that parse only has to delegate.
 */
package media

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.media.model.UploadMediaResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class UploadMediaResponseParser: ResponseParser<UploadMediaResponse> {

    private val adapter: JsonAdapter<UploadMediaResponse> =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(UploadMediaResponse::class.java)

    /**
     * Built once from the adapter above, so both are reused for every parse on this instance.
     */
    private val responseAdapter = ApiResponseAdapter(adapter)

    override fun parse(input: String): APIResponse<UploadMediaResponse> {
        return responseAdapter.fromJson(input)
    }
}
