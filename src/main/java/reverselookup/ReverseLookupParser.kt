/*
 * Parses a reverse-lookup response whose result is a JSON object keyed by phone, then rebuilds the
 * envelope so the result becomes a ReverseLookupResult list, copying every other envelope field
 * unchanged.
 */
package reverselookup

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.phone.model.PhoneInfo
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupResult
import app.network.ResponseParser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ReverseLookupParser : ResponseParser<ReverseLookupResult> {
    /**
     * Reads result as Map<String, PhoneInfo> because the entries arrive keyed rather than listed;
     * KotlinJsonAdapterFactory lets Moshi build PhoneInfo values by reflection.
     */
    private val resultAdapter = Moshi
        .Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter<Map<String, PhoneInfo>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                PhoneInfo::class.java
            )
        )
    private val apiResponseAdapter = ApiResponseAdapter(resultAdapter)
    override fun parse(input: String): APIResponse<ReverseLookupResult> {
        with(apiResponseAdapter.fromJson(input)) {
            // Each map key becomes the phone of a new PhoneInfo. A null result stays null
            // rather than becoming an empty list.
            val newResult = result?.map {
                // For a result of {"k": {name: "n", type: "t"}} this yields PhoneInfo(phone="k",
                // name="n", type="t"); any phone inside the value is ignored, and an empty map
                // gives an empty list.
                PhoneInfo(
                    phone = it.key,
                    name = it.value.name,
                    type = it.value.type
                )
            }?.let {
                ReverseLookupResult(it)
            }
            return APIResponse(
                result = newResult,
                success = success,
                errNo = errNo,
                errMsg = errMsg,
                sysError = sysError,
                retry = retry
            )
        }
    }
}
