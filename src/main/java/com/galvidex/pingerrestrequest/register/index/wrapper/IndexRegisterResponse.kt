package com.galvidex.pingerrestrequest.register.index.wrapper

import com.galvidex.pingerrestrequest.register.index.model.IndexRegisterResponseData
import com.squareup.moshi.Json
import app.network.error.RequestError
import se.ansman.kotshi.JsonSerializable

// Kotshi
@JsonSerializable
internal data class IndexRegisterResponse(@Json(name = "data") val data: IndexRegisterResponseData) : RequestError()
