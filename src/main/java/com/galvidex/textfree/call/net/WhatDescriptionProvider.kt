/*
 * Maps an integer message code to the matching TFMessages field name through MessageHelper, or
 * null.
 */
package com.galvidex.textfree.call.net

import com.galvidex.common.messaging.MessageHelper
import com.galvidex.textfree.call.messaging.TFMessages
import javax.inject.Inject

class WhatDescriptionProvider @Inject constructor() {
    fun getFieldName(i: Int): String? =
        MessageHelper.getFieldNameForMessage(TFMessages::class.java, i)
}
