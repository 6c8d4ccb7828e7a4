/*
 * Parses JSON text into an APIResponse by walking its top-level object key by key. Only the result
 * value goes to the optional adapter for T. Unknown keys are skipped, and absent keys keep the
 * same defaults as APIResponse. Moshi data errors are rethrown as ParseException, and writing is
 * not supported.
 */
package com.galvidex.pingerrestrequest.bean

import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

import java.io.IOException

import okio.buffer
import okio.source

class ApiResponseAdapter<T> constructor(
    private val resultAdapter: JsonAdapter<T>?) {
    @Throws(IOException::class)
    fun readResult(input: JsonReader): T? {
        // Without a result adapter, the value is still consumed so the reader moves on to the next
        // name, and the result stays null.
        return if (resultAdapter == null) {
            input.skipValue()
            null
        } else {
            resultAdapter.fromJson(input)
        }
    }

    @FromJson
    @Throws(ParseException::class)
    fun fromJson(input: String): APIResponse<T> {
        val reader = JsonReader.of(input.byteInputStream().source().buffer())
        // beginObject runs before the try block, so its JsonDataException, for example when the
        // input is a JSON array, is not wrapped in ParseException.
        reader.beginObject()
        var result: T? = null
        var success: String = ""
        var errNo: Int = -1
        var errMsg: String = ""
        var sysError: String = ""
        var retry: Int = 0
        var reason: String = ""
        return try {
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "result" -> {
                        result = readResult(reader)
                    }
                    "success" -> {
                        success = reader.nextString()
                    }
                    "errNo" -> {
                        errNo = reader.nextInt()
                    }
                    "errMsg" -> {
                        errMsg = reader.nextString()
                    }
                    "sysError" -> {
                        sysError = reader.nextString()
                    }
                    "retry"-> {
                        retry = reader.nextInt()
                    }
                    "reason" -> {
                        reason = reader.nextString()
                    }
                    else -> reader.skipValue()
                }
            }

            APIResponse(result, success,
                errNo, errMsg,
                sysError, retry,
                reason)
        } catch (jsonDataException: JsonDataException) {
            // Covers type mismatches inside the loop, such as errNo given as a non-numeric string;
            // IOException from malformed JSON passes through unwrapped.
            throw ParseException(jsonDataException)
        }
    }


    /**
     * Serialization is not supported; always returns an empty string.
     */
    @ToJson
    fun toJson(apiResponse: APIResponse<T>): String {
        return ""
    }

}
