package com.galvidex.pingerrestrequest.userlinks.model

import app.network.error.RequestError
import com.squareup.moshi.Json

/**
 * Response of the payment links request, holding the links it returned.
 */
data class PaymentLinksResponse(@Json(name = "paymentLinks") val paymentLinks: List<PaymentLink>) : RequestError()
