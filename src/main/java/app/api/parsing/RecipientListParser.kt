/*
 * Parses a JSON string into an APIResponse wrapping a GetRecipientListResponseObject. The init
 * block builds a Moshi adapter for the payload type once, with KotlinJsonAdapterFactory so Kotlin
 * classes can be read by reflection, and wraps it in ApiResponseAdapter. Each parse call hands the
 * whole input to that wrapper.
 */
package app.api.parsing

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.broadcast.list.model.GetRecipientListResponseObject
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class RecipientListParser : ResponseParser<GetRecipientListResponseObject> {

    private val adapter: JsonAdapter<GetRecipientListResponseObject>
    private val apiAdapter: ApiResponseAdapter<GetRecipientListResponseObject>

    init {
        // Building Moshi here means each parser instance pays the setup cost once and then reuses
        // the same adapter for every parse.
        adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(GetRecipientListResponseObject::class.java)
        apiAdapter = ApiResponseAdapter(adapter)
    }

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetRecipientListResponseObject>
        = apiAdapter.fromJson(input)
}
