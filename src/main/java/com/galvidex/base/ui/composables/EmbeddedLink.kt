package com.galvidex.base.ui.composables

import androidx.annotation.StringRes

/**
 * A linked phrase inside a longer text: the phrase's string id and the string id of its url.
 */
data class EmbeddedLink(
    @StringRes val textId: Int,
    @StringRes val urlId: Int,
)
