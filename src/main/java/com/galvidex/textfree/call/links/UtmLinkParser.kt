package com.galvidex.textfree.call.links

import android.net.Uri
import utm.UtmParameter
import javax.inject.Inject

/**
 * Reads the UTM tags of a deep or universal link.
 */
class UtmLinkParser @Inject constructor() {

    /**
     * Returns every UTM parameter with its value (null where the link lacks it), or an empty list
     * when the link carries no UTM tag at all.
     */
    fun parse(uri: Uri): List<Pair<UtmParameter, String?>> {
        if (!uri.isHierarchical) return emptyList()
        val values = UtmParameter.values().map { it to uri.getQueryParameter(it.tag) }
        return if (values.any { it.second != null }) values else emptyList()
    }
}
