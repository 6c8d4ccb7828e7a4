package com.galvidex.pingerrestrequest.userlinks.model

import com.squareup.moshi.Json

/**
 * Object which serves as a container for the payment links.
 */
data class PaymentLinks(@Json(name = "paymentLinks") val paymentLinks: List<PaymentLink>)
