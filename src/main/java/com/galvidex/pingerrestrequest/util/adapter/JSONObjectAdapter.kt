/*
 * Lets Moshi read and write org.json JSONObject values, accepting only JSON objects on input.
 */
package com.galvidex.pingerrestrequest.util.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

class JSONObjectAdapter : JsonAdapter<JSONObject>() {

    @FromJson
    override fun fromJson(reader: JsonReader): JSONObject? = (reader.readJsonValue() as? Map<*, *>)?.let {
        try {
            JSONObject(it)
        } catch (e: JSONException) {
            null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, obj: JSONObject?) {
        // The object's text is written as raw JSON, not as a quoted string; a null object becomes
        // JSON null.
        if (null != obj) writer.value(Buffer().writeUtf8(obj.toString())) else writer.value(null as String?)
    }


}
